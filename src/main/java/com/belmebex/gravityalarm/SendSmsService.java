package com.belmebex.gravityalarm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.util.Log;

public class SendSmsService extends Service {

	private static final String TAG = "SendSMSService";

	private static String sendSmsPhoneNumberLocal;
	private static String sendSmsTextMessageLocal;
	
	protected static boolean sendSmsSwt = false;		
	protected static boolean serviceRun = false;		 
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		Log.d(TAG, "Service start!");
		
		serviceRun = true;
		// Each arming creates the service anew and may send one SMS again
		sendSmsSwt = false;
		
		// Number and text are copied once when the service is created. Later changes in
		// MainActivity take effect only after the service is created again.
		sendSmsPhoneNumberLocal = MainActivity.sendSms_phoneNumber;
		sendSmsTextMessageLocal = MainActivity.sendSms_textMessage;
	}

	public void onDestroy() {
		
		serviceRun = false;		
	}

	static void sendSMS() {

		SmsManager smsManager = SmsManager.getDefault();  
		smsManager.sendTextMessage(sendSmsPhoneNumberLocal, null, sendSmsTextMessageLocal, null, null);
		
		// PluggedChargeService skips sending while this is true, so at most one SMS goes out
		// for each arming.
		sendSmsSwt = true;		

	}

}
