package com.belmebex.gravityalarm;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Watches battery broadcasts and, once power is lost while the toggle is on, starts the alarm, the
 * optional unlock screen, e-mail, SMS and a delayed photo. The plug state seen at start decides
 * whether it arms at all.
 */
public class PluggedChargeService extends Service {

	private static final String TAG = "Check Charge";

	static Ringtone ringtone;

	SharedPreferences sPref;
	
	Intent intent;

	private int checkPlugged = 0;
	static Handler handler = new Handler();
	
	
	protected static boolean checkPasswordLocalPC = false;
	protected static boolean checkTakePhoto = false;
	protected static int delayStartAlarm = 0;
	
	static int		delayTakePhoto = 2000;
	static boolean 	checkSendEmail = false;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Records the plug state at start in checkPlugged, which the receiver compares against.
		// This runs on every start command.
		isConnected(this);
		
		readAlertSettings(sPref);
		
		// The preference holds whole seconds, as MainActivity reads it.
		delayStartAlarm = sPref.getInt("manual_delay_start", 0)*1000;
				
		return START_STICKY;
	}

	// Also called by the sensor services, which alert by the same steps.
	static void readAlertSettings(SharedPreferences sPref) {
		// The preference holds whole seconds as a string, so "2" gives 2000 ms. A non-numeric
		// value throws NumberFormatException here.
		delayTakePhoto = Integer.parseInt(sPref.getString("security_delay_take_photo", "2"))*1000;
		
		checkSendEmail = sPref.getBoolean("security_email_send_main", false);
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "Service check unplugged charge start!");

		sPref = PreferenceManager.getDefaultSharedPreferences(this);

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state right after
		// registering, not only on later changes.
		registerReceiver(receiver, intentFilter);
	}
	
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			
			// EXTRA_PLUGGED 0 means running on battery. A start on AC or USB arms the trigger.
			if((plugged == 0) && (MainActivity.tggBtn.isChecked()) && ((checkPlugged == BatteryManager.BATTERY_PLUGGED_USB)
					|| (checkPlugged == BatteryManager.BATTERY_PLUGGED_AC))){
				alarmTriggered(PluggedChargeService.this, checkPasswordLocalPC, checkTakePhoto, delayStartAlarm);
			}
		}
	};

	/**
	 * The steps of a trigger, shared by the services that watch the phone, each with its own flags:
	 * e-mail, the unlock screen, the alarm after the start delay, the SMS and the delayed photo.
	 */
	static void alarmTriggered(final Service service, boolean checkPasswordLocal, final boolean checkTakePhoto,
			int delayStartAlarm) {

		Intent intentUnlock = new Intent();
		intentUnlock.setClass(service, UnlockActivity.class);
		intentUnlock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentUnlock.putExtra("startKey", "stateChange");

		Runnable runSendEmail = new Runnable() {
			public void run() {
				service.startService(new Intent(service, SendMailService.class));
			}};

		// send an e-mail in the background, if authorized
		if((SendMailService.sendGood != 1)&&(checkSendEmail)){
			Thread thread = new Thread(null, runSendEmail, "SendEmailBackground");
			thread.start();
		}
		
		// allow you to use the password, if set to use
		if((checkPasswordLocal)&&(!UnlockActivity.activityRun)){
			// Skipped while UnlockActivity is already running, so repeated battery
			// broadcasts don't stack unlock screens.
			service.getApplication().startActivity(intentUnlock);
		}
		// turn on the alarm after the start delay
		Runnable runAlarmPlay = new Runnable() {
			public void run() {
				// Plays only when the player exists and is idle, so later broadcasts
				// don't restart a sound already playing.
				if((PlayRingtoneService.mediaPlayer != null)&&
						(!PlayRingtoneService.mediaPlayer.isPlaying())){
					PlayRingtoneService.resetMP();
				}}};
		handler.postDelayed(runAlarmPlay, delayStartAlarm);
		
		// send messages, if authorized
		if((!SendSmsService.sendSmsSwt)&&(SendSmsService.serviceRun))
			SendSmsService.sendSMS();
		// taking a photograph, if authorized
		Runnable runTakePicture = new Runnable() {
			public void run() {
				if(checkTakePhoto){
					// send a photo attachment, if authorized; the mail is sent in onCreate,
					// so the service is created anew
					Runnable runSendPhoto = new Runnable() {
						public void run() {
							if((SendMailService.sendGood != 1)&&(checkSendEmail)){
								service.stopService(new Intent(service, SendMailService.class));
								service.startService(new Intent(service, SendMailService.class));
								SendMailService.fileNamePhoto = PhotoHandler.filename;
								
							}
						}};
					
					if(PhotoMakerService.inPreview) {
						// The camera saves the picture later; its mail waits for it
						PhotoMakerService.camera.takePicture(null, null,
								new PhotoHandler(service.getApplicationContext(), runSendPhoto));
						PhotoMakerService.inPreview = false;
					} else {
						runSendPhoto.run();
					}
				}
				}};
		// The photo waits delayTakePhoto ms, 2000 by default.
		handler.postDelayed(runTakePicture, delayTakePhoto);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public void onDestroy() {
		checkPlugged = 0;
		unregisterReceiver(receiver);

		super.onDestroy();
	}

	public boolean isConnected(Context context) {
		// With a null receiver nothing is registered; the call just returns the last sticky
		// battery intent. -1 is used if the extra is absent.
		Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		checkPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		
		return checkPlugged == BatteryManager.BATTERY_PLUGGED_AC || checkPlugged == BatteryManager.BATTERY_PLUGGED_USB;
		
	}
	
}
