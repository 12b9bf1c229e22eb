package com.belmebex.gravityalarm;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.widget.Toast;

/**
 * Sends one mail while the service is being created. sendGood is set to 1 after a send finishes
 * without an exception, and PluggedChargeService checks it to skip further sends.
 */
public class SendMailService extends Service {

    SharedPreferences sharedPref;
    
    String buffAddress = "recipient@mail.example";
    
	protected static String fileNamePhoto;
	
	protected static int sendGood = 0;
	
	static boolean checkSendPhoto;
	
	protected static SendMailLibraryAuthenticator mailSender = 
			new SendMailLibraryAuthenticator("alarm-sender@mail.example","YOUR_MAIL_PASSWORD");
			
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
public int onStartCommand(Intent intent, int flags, int startId) {

		return START_STICKY;
	}
	
	@Override
	public void onCreate() {
		
		sendGood = 0;
		
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);        
        
        checkSendPhoto = sharedPref.getBoolean("security_email_send_photo", false);
        
		// Lets the network send below run on the main thread in onCreate, where it would otherwise
		// raise NetworkOnMainThreadException.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		mailSender.setFrom("alarm-sender@mail.example");
		mailSender.setSubject("email sent using my Mail JavaMail wrapper from an Android device.");
		mailSender.setBody("Email body.");

        buffAddress =  sharedPref.getString("security_email_address", "");
        
		String[] toArr = {buffAddress}; 
		mailSender.setTo(toArr);

		if((sendGood != 1)&&(checkSendPhoto)){
			try {
				// Attaches the path in fileNamePhoto, which PluggedChargeService sets from
				// PhotoHandler.
				mailSender.addAttachment(fileNamePhoto);
				mailSender.send();
				sendGood = 1;
				// Each photo goes out once, so the next arming waits for its own
				fileNamePhoto = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(sendGood != 1){
			try {
				if (mailSender.send()) {
					Toast.makeText(this, "Email was sent successfully.", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, "Email was not sent.", Toast.LENGTH_LONG).show();
				}
				// Set even when send() returns false, so a failed send that throws nothing is not
				// retried.
				sendGood = 1;
			}catch (Exception e) {
				e.printStackTrace();
			}		
		}
	}
	
	@Override
	public void onDestroy(){
		sendGood = 0;
	};
	
}
