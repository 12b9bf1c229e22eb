package com.belmebex.gravityalarm;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.Toast;

/**
 * Sends one mail when the service is created, on a thread of its own. sendGood is set to 1 after a
 * send finishes without an exception, and PluggedChargeService checks it to skip further sends.
 */
public class SendMailService extends Service {

    SharedPreferences sharedPref;
    
    private final Handler handler = new Handler();
    
    String buffAddress = "recipient@mail.example";
    
	protected static String fileNamePhoto;
	
	protected static volatile int sendGood = 0;
	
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
        
		mailSender.setFrom("alarm-sender@mail.example");
		mailSender.setSubject("email sent using my Mail JavaMail wrapper from an Android device.");
		mailSender.setBody("Email body.");

        buffAddress =  sharedPref.getString("security_email_address", "");
        
		String[] toArr = {buffAddress}; 
		mailSender.setTo(toArr);

		// The send waits on the network, so it runs off the main thread, one send at a time
		new Thread(new Runnable() {
			public void run() {
				synchronized (mailSender) {
					// The path in fileNamePhoto, which PluggedChargeService sets from PhotoHandler, is
					// for this mail only, so the next arming waits for its own
					String photo = fileNamePhoto;
					fileNamePhoto = null;
					if((sendGood != 1)&&(checkSendPhoto)){
						try {
							mailSender.addAttachment(photo);
							mailSender.send();
							sendGood = 1;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if(sendGood != 1){
						try {
							if (mailSender.send()) {
								toast("Email was sent successfully.");
							} else {
								toast("Email was not sent.");
							}
							// Set even when send() returns false, so a failed send that throws nothing is not
							// retried.
							sendGood = 1;
						}catch (Exception e) {
							e.printStackTrace();
							toast("Email was not sent.");
						}		
					}
				}
			}}).start();
	}
	
	// Shows the text from the main thread
	private void toast(final String text) {
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(SendMailService.this, text, Toast.LENGTH_LONG).show();
			}});
	}
	
	@Override
	public void onDestroy(){
		sendGood = 0;
	};
	
}
