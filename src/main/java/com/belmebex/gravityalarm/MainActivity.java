/*
 * Runs the single screen of an alarm that the user arms and disarms with one toggle. Tapping the
 * toggle posts a runnable that counts down once a second on a Handler. When the count runs out, it
 * raises the music volume, can lock the screen through device admin, starts the background
 * services enabled in settings, hands them flags and a start delay through their static fields,
 * and turns the screen red. onResume reloads every setting from the default SharedPreferences into
 * static fields, so the values it reads are the ones the next arming uses. deactivateAlarm
 * reverses the arming, and a slide-in menu leads to settings, rating, sharing and uninstall.
 */
package com.belmebex.gravityalarm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity {

	/**
	 * Application context saved in onCreate; the static deactivateAlarm needs it for resources and
	 * stopService, so calling that method before any onCreate has run would find it null.
	 */
	private static Context context;
	
	static RelativeLayout mainLayout;
	static RelativeLayout topBarLayout;
	TextView tvDesc;
	static ImageView launcherIconApp;
	static ViewGroup.LayoutParams launcherIconAppParams;
	
	static ToggleButton tggBtn;
	Button menuBtn;
	ImageView bgTggAnimateClick;
	TableLayout menuLayout;
	View menuLine;
	StringBuilder builder = new StringBuilder();
	RelativeLayout actionBar;
	ActivityManager activityManager;
	private InterstitialAd interstitial;
	boolean checkSendPhoto;
	Intent sharingIntent;
	Intent uninstallIntent;

PackageManager app;
	
	GestureDetector gestureDetector;

	static AudioManager audioManager;
	
	int setVolume = 100;
	static int currVolume;
	int maxVolume;
	double oneProc;
	double proc100 = 0.01;
	int sbGetProcents;
	TextView menuTitle;
	
	protected static TextView tv;
	protected static TextView tv2;
	Animation animationTggButton;
	Animation animationMenu;
	Animation animationTvDesc;
	
    static Handler handler = new Handler();
    static Handler mHandler = new Handler();
	
	/**
	 * True from the moment the countdown finishes arming until deactivateAlarm; onResume and the
	 * menu handlers branch on it.
	 */
	protected static boolean tggSwt = false;
	
	protected static String getSound = "alarm.wav";
	/**
	 * "0" lets the toggle itself disarm; any other value keeps the alarm running when the toggle
	 * is tapped. onResume maps an empty preference to "0".
	 */
	static String methodDeactivate = "0";
	
	/**
	 * Starts at 3.0 and keeps its current value when the stored preference is none of "0", "1" or
	 * "2" (see onResume).
	 */
	protected static double sensVar = 3.0;
	
	SharedPreferences sPref;
	
	protected static boolean prefTakePhoto = true;
	protected static boolean checkPluggedCharging = false;
	protected static boolean swtCheckPlugged = false;
	protected static boolean checkGravityChange = true;
	protected static boolean checkPasswordUnlock = true;
	
	protected static boolean activityRun = false;
	protected static boolean checkSendSmsCheckbox = false;
	protected static boolean checkLight = false;
	protected static boolean sendSmsSwt = false;
	
	protected static boolean checkEmail = false;
	
	boolean securityLockPhone;
	DevicePolicyManager mDPM;
	ComponentName mAdminName;

	Intent intent;
	Intent intentUnlock;
	PendingIntent pendingIntent;
	
	/**
	 * Makes sure the device-admin request is shown at most once per activity instance; onResume
	 * sets it to 1 after asking.
	 */
	public int countShowAdminPre = 0;
	
	public static Runnable tggBtnRunnable;
	/**
	 * Set when the countdown reaches its end so the runnable stops reposting itself;
	 * deactivateAlarm clears it so the next arming counts down again.
	 */
	static boolean mStopHandler = false;
	/**
	 * Countdown length in seconds, refreshed from "manual_delay_activate" in onResume.
	 */
	static int delayActivate = 5;
	static int delayActivateHandler;
	protected static String sendSms_phoneNumber;
	protected static String sendSms_textMessage ;
	/**
	 * Milliseconds, because onResume multiplies the stored seconds by 1000; the services receive
	 * it when the alarm arms.
	 */
	private int delayStartAlarm = 0;
	  String TAG;
	String getSens;
	/**
	 * Request code for the device-admin prompt, matched in onActivityResult.
	 */
	static final int RESULT_ENABLE = 1;
	
	Uri packageURI;
	boolean checkStartAnimateTgg = false;
	
    /**
     * Finds the widgets, fills in preference defaults, and prepares the ad, share intent,
     * device-policy handles and volume scale. It then wires the toggle, background, swipe and menu
     * listeners. The static widget fields set here are the ones deactivateAlarm later works on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the user interface layout for this Activity
        setContentView(R.layout.activity_main);
        // Register the UI widgets with their appropriate IDs
        sPref = PreferenceManager.getDefaultSharedPreferences(this);
       
        bgTggAnimateClick = findViewById(R.id.bgTggAnimateClick);
        tggBtn = findViewById(R.id.toggleButton1);
        menuBtn = findViewById(R.id.menuBtn);
        menuLayout = findViewById(R.id.container);
        mainLayout = findViewById(R.id.mainLayout);
        tvDesc = findViewById(R.id.tvDescription);
        topBarLayout = findViewById(R.id.dropdownContainer);
        launcherIconApp = findViewById(R.id.launcherIconApp);
        launcherIconAppParams = launcherIconApp.getLayoutParams();
        
        // With readAgain true, the XML defaults are applied on every create; values the user
        // already stored are kept.
        PreferenceManager.setDefaultValues(this, R.xml.pref_others, true);
        PreferenceManager.setDefaultValues(this, R.xml.pref_sound, true);
        
        // Typeface for Desc
        Typeface tfDesc = Typeface.createFromAsset(getAssets(), "fonts/Jura-Light.ttf");
       
        tvDesc.setTypeface(tfDesc);
		
       AppRater.app_launched(this);
        context = getApplicationContext();
        
		// Loads the interstitial as soon as the screen is built; the listener near the end shows
		// it the moment loading finishes.
		this.interstitial = new InterstitialAd(this);
	    this.interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	    AdRequest adRequest = new AdRequest.Builder().build();
	    this.interstitial.loadAd(adRequest);
        


		// Built once and reused by each share tap in onClick.
		sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/html");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT , Html.fromHtml(
				"<p>"+context.getString(R.string.shareTextMsg)+ " - https://play.google.com/store/apps/details?id=com.belmebex.gravityalarm"+ "</p>"
				));
        
        mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
    	activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Names this app's admin receiver; isAdminActive, lockNow and removeActiveAdmin all refer
		// to it.
		mAdminName = new ComponentName(this, MyAdmin.class);
	
    	
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// One percent of the music stream's maximum, used in onResume to turn the stored volume
		// percentage into a stream index.
		oneProc = maxVolume*proc100;
		
        // Checked means arm, with a countdown. Unchecked means disarm, or refuse to disarm,
        // depending on methodDeactivate.
        tggBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				animationTggButtonClick();

				if (tggBtn.isChecked()){
				
					tggBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.circlebtngreen));

					// Remembered so deactivateAlarm can put the music volume back to what it was
					// before arming.
					currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					
					// Set delay activate
					delayActivateHandler = delayActivate;
					
					// One tick per second. With delayActivate 5 the counter becomes 4, 3, 2, 1, 0,
					// -1 over six runs, the first run immediate, so the button reads 5 down to 0.
					// Then the runnable arms the alarm and shows the stop text. Each tick also
					// starts the ringtone service.
					Runnable tggBtnRunnable = new Runnable()
					{

					    public void run() 
					    {
					    	
					    	startService(new Intent(MainActivity.this, PlayRingtoneService.class));
					    	
					    	delayActivateHandler--;
					    	
					    	// Change text on ToggleBtn
					    	tggBtn.setText(String.valueOf(delayActivateHandler+1));
					    	
					    	// If delay reach 0 sec reduce handler
					    	if (delayActivateHandler == -1) {

						    	// Stops further reposting. Everything below runs exactly once per
						    	// arming.
						    	mStopHandler = true;
						    	tggSwt = true;
						    	tggBtn.setText(getResources().getString(R.string.btn_stop));
						    	// setVolume was derived in onResume from the stored percentage.
						    	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, setVolume, AudioManager.FLAG_PLAY_SOUND);
								
						    	
						    	// If setting connect devicePolicyManager
						    	if (sPref.getBoolean("security_lock_phone_checkbox", false)) {
						    		// Locking needs active admin rights; without them this step is
						    		// skipped silently and the alarm still arms.
						    		if (mDPM.isAdminActive(mAdminName)) {
						    			mDPM.lockNow();
										mDPM.setMaximumTimeToLock(mAdminName, 0);
						    		}
						    	}										
								
								// Start check plugged device
								if (checkPluggedCharging) {
									startService(new Intent(MainActivity.this, PluggedChargeService.class));
								}
								
								// Start check accelerometer device
								if (checkGravityChange) {
									startService(new Intent(MainActivity.this, AccelerometerService.class));
									AccelerometerService.checkGravityLocalABS = true;
								}
								
								// Check password for unlock 
								if (checkPasswordUnlock) {
									AccelerometerService.checkPasswordLocalABS = true;
									PluggedChargeService.checkPasswordLocalPC = true;
									LightSensorService.checkPasswordLocalLSS = true;
								}
								
								// Start check light sensor service
								if (checkLight) {
									startService(new Intent(MainActivity.this, LightSensorService.class));
									LightSensorService.checkLightLocal = true;
								}
								
								// Start send SMS service
								if (checkSendSmsCheckbox) {
									startService(new Intent(MainActivity.this, SendSmsService.class));
								}
								
								// Start take a photo
								if (prefTakePhoto) {
									startService(new Intent(MainActivity.this, PhotoMakerService.class));
									AccelerometerService.checkTakePhoto = true;
									PluggedChargeService.checkTakePhoto = true;
									LightSensorService.checkTakePhoto = true;
								}
								
								// Pass delay to Services
								AccelerometerService.delayStartAlarm = delayStartAlarm;
								// Every service gets the same delay in milliseconds that onResume
								// computed.
								PluggedChargeService.delayStartAlarm = delayStartAlarm;
								LightSensorService.delayStartAlarm = delayStartAlarm;
								
								
								// Red while armed; deactivateAlarm restores the teal colour.
								mainLayout.setBackgroundColor(Color.rgb(205, 100, 101));
								topBarLayout.setBackgroundColor(Color.rgb(205, 100, 101));
								
								tggBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.circlebtnred));
								launcherIconApp.setImageResource(R.drawable.ic_launcher_red);
						    	
					    	}
					    	
							// Keep counting down every second until the alarm is armed
					        if (!mStopHandler) {
					            // Reposting the same runnable makes the one-second loop; it ends
					            // once mStopHandler is set.
					            mHandler.postDelayed(this, 1000);
					        }	    		    
					    }
					};
					
					// Runs the first tick immediately rather than after one second.
					mHandler.post(tggBtnRunnable); 
					
				// If toogleBtn setChecked = false
				} else {
					// Current setting method deactivate alarm
					if (methodDeactivate.equals("0")) {
						
						deactivateAlarm();
					
					// Keep play alarm and change text in tggBtn 
					} else {

						// Re-checks the toggle the user just unchecked, so the alarm stays armed
						// until something else calls deactivateAlarm.
						tggBtn.setChecked(true);
						tggBtn.setText(getResources().getString(R.string.btn_stop));
					}
				}
			}
		});
        
        
		// A tap on the background closes an open menu and then always toggles the description
		// text.
		mainLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if(menuLayout.getVisibility() == View.VISIBLE) {
					menuLayout.setVisibility(View.INVISIBLE);
					animateCloseMenu();
				} 
					if (tvDesc.getVisibility() == View.VISIBLE) {
						animationTvDescHide();
					} else {
						animationTvDescShow();
					}

			}
		});
		
		
        // Every swipe direction is consumed with no further action.
        mainLayout.setOnTouchListener(new OnSwipeTouchListener() {
        	
        	
            public boolean onSwipeRight() {
            	return true;
            }
            public boolean onSwipeLeft() {
            	return true;
            }


            public boolean onSwipeTop() {
                return true;
            }
            public boolean onSwipeBottom() {
                return true;
            }
        });
        
        
		// Flips the menu between visible and invisible, playing the matching animation.
		menuBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (menuLayout.getVisibility() == View.VISIBLE) {
					
					animateCloseMenu();
					menuLayout.setVisibility(View.INVISIBLE);
					

				} else if (menuLayout.getVisibility() == View.INVISIBLE) {

					animateOpenMenu();
					menuLayout.setVisibility(View.VISIBLE);
					
				}
			}
		});
			
		
	        // Shows the interstitial as soon as it finishes loading, which is right after the
	        // screen is created.
	        interstitial.setAdListener(new AdListener() {
	            public void onAdLoaded() {
	                displayInterstitial();
	            }
	        });
		
    }
    
	/**
	 * Shared click handler for the menu rows and their icons and labels. Each group of ids maps to
	 * one action, and most actions close the menu first.
	 */
	public void onClick(View v) {

		switch (v.getId())
		{
			case R.id.row_settings:
			case R.id.ac_settings_tv:
			case R.id.ac_settings_imgv:
				
				// If alarm on first disable it then pass to settings
				if (tggSwt) {
					// Disarms before opening settings, so the settings screen never opens on an
					// armed alarm.
					deactivateAlarm();
				}
				
				animateCloseMenu();
				menuLayout.setVisibility(View.INVISIBLE);
				startActivity(new Intent(MainActivity.this, SettingsActivity.class));
				break;
		
			case R.id.row_uninstall:
				case R.id.ac_uninstall_tv:
				case R.id.ac_uninstall_imgv:
					// While armed, this entry only resets the ringtone player and does not start
					// an uninstall.
					if (tggSwt) {
						PlayRingtoneService.resetMP();
						
					// Remove adminSettings and delete app
					} else {
						// Android refuses to uninstall an app whose device admin is active, so
						// admin rights are dropped before the delete intent is sent.
						mDPM.removeActiveAdmin(mAdminName);
						packageURI = Uri.parse("package:com.belmebex.gravityalarm");
						Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,packageURI);
						    			 		
				        animateCloseMenu();
				        menuLayout.setVisibility(View.INVISIBLE);
					    startActivity(uninstallIntent);
					}
				break;
				
			case R.id.row_rate:
				case R.id.ac_rate_imgv:
				case R.id.ac_rate_tv:

				animateCloseMenu();
				menuLayout.setVisibility(View.INVISIBLE);
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.belmebex.gravityalarm"));
					startActivity(intent);
				break;
				
			case R.id.row_share:
				case R.id.ac_share_imgv:
				case R.id.ac_share_tv:
				
				animateCloseMenu();
				menuLayout.setVisibility(View.INVISIBLE);		
					startActivity(Intent.createChooser(sharingIntent, "Share using"));
				break;
				
		}
	}   
	
    /**
     * Re-reads every setting each time the screen returns, including after leaving the settings
     * screen, so a change applies on the next arming.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	
        // Button text reflects whether the alarm is armed
        if (!tggSwt) {
        	tggBtn.setText(getResources().getString(R.string.btn_start));
        } else {
        	tggBtn.setText(getResources().getString(R.string.btn_stop));
        }

        getSens = sPref.getString("pref_sens", "");
        
        // Maps "0", "1" and "2" to 1.5, 2.0 and 3.5. An empty or unknown value leaves sensVar
        // unchanged.
        if (getSens.equals("0")) {
        	sensVar = 1.5;
        } else {
        	if (getSens.equals("1")) {
        		sensVar = 2.0;
        	} else {
        	if (getSens.equals("2")) {
        		sensVar = 3.5;
        	}
        }
        }

        
        // get Value of delay Alarm
        delayStartAlarm = (sPref.getInt("manual_delay_start", 0)*1000);
        
        // An empty choice falls back to the ringtone bundled in the app's raw resources.
        getSound = sPref.getString("alarm_ringtone", "");
        if (getSound.length() == 0) {
        	getSound = "android.resource://com.belmebex.gravityalarm/" + R.raw.alarm;
        }  

        // Starts the ringtone service when the chosen sound differs from the one that service
        // currently holds.
        if (!getSound.equals(PlayRingtoneService.getSoundLocal)) {
		        	    startService(new Intent(this, PlayRingtoneService.class));

        }
        
        // Nothing is stored until the volume dialog's OK: full volume until then
        sbGetProcents = sPref.getInt("manual_volume", 100);
        // For example, with a music stream maximum of 15, oneProc is 0.15; a stored 50 gives 7.5,
        // which truncates to 7.
        setVolume = (int) (oneProc * sbGetProcents);
        
        // Ask once for device admin rights when locking the phone is enabled
        if (countShowAdminPre < 1) {
        	if (sPref.getBoolean("security_lock_phone_checkbox", false)) {
        		// The system prompt appears only when the lock option is on and admin rights are
        		// not yet granted; the result arrives in onActivityResult with RESULT_ENABLE.
        		if (!mDPM.isAdminActive(mAdminName)) {
					intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
					intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mAdminName);
					intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
							"Is locked");
					intent.putExtra("force-locked", 3);
					startActivityForResult(intent, RESULT_ENABLE);				
					countShowAdminPre = 1;
        		}
        	}
		}
       // Stored setting for how the toggle may disarm; blank becomes "0", the toggle-disarms mode.
       methodDeactivate = sPref.getString("method_deactivate", "");
       	if (methodDeactivate.equals("")){
       		methodDeactivate = "0";
       	}
       
       // These booleans choose which services the countdown starts when it finishes.
       prefTakePhoto = sPref.getBoolean("security_take_photo", false);
       
	// get checkbox plugged device or not, and set variable - checkPluggedChange
       checkPluggedCharging = sPref.getBoolean("security_check_charging", false);
       
       
       // If check gravity change
       checkGravityChange = sPref.getBoolean("security_check_gravity", true);  
       
       // If check passwordUnlok
       checkPasswordUnlock = sPref.getBoolean("security_use_password", false);
       
       // Close menu
       if (menuLayout.getVisibility() == View.VISIBLE) {
    	   menuLayout.setVisibility(View.INVISIBLE);
    	   animateCloseMenu();
       }
       
       // The SMS number and text are read only when SMS sending is enabled; otherwise the previous
       // values stay in place.
       checkSendSmsCheckbox = sPref.getBoolean("security_setting_sendsms_checkbox", false);
       if (checkSendSmsCheckbox) {
    	   sendSms_phoneNumber = sPref.getString("sendSms.numberPhone", null);
    	   sendSms_textMessage = sPref.getString("sendSms.textMessage", null);
       }
       
       // Used as the countdown length the next time the toggle is armed.
       delayActivate = sPref.getInt("manual_delay_activate", 5);
       // Check light
       checkLight = sPref.getBoolean("security_check_light", false);
       
    }
    
    protected void onPause() {
    	super.onPause();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	countShowAdminPre = 0;
    }

	
	/**
	 * The Menu key toggles the slide-in menu. Back closes the menu if it is open, or finishes the
	 * activity otherwise. Both keys are consumed.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU)
	    {   
	        if(menuLayout.getVisibility() == View.INVISIBLE)
	        {
	        	menuLayout.setVisibility(View.VISIBLE);
	        	animateOpenMenu();
	        }
	        else if(menuLayout.getVisibility() == View.VISIBLE)
	        {
	        	menuLayout.setVisibility(View.INVISIBLE);
	        	animateCloseMenu();

	        }
	        
	        return true;
	    }

	    if(keyCode == KeyEvent.KEYCODE_BACK)
	    {   
	    	// If menuLay open, not exit from app
	    	// If menuLay close, exit from app
	    	if (menuLayout.getVisibility() == View.VISIBLE) {
		    	menuLayout.setVisibility(View.INVISIBLE);
		    	animateCloseMenu();
		    	
	    	} else {
	    		finish();
	    	}
	        return true;
	    }
		return super.onKeyUp(keyCode, event);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handle volume down key events.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && tggBtn.isChecked()) {
        	int getVolumeLocal = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        	audioManager.setStreamVolume(AudioManager.STREAM_RING, getVolumeLocal+1, AudioManager.FLAG_SHOW_UI);
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}
        
        
    /**
     * Loads the open animation fresh on each call and attaches it to the menu container; callers
     * change the menu's visibility themselves.
     */
    public void animateOpenMenu() {
    	animationMenu =  null;
    	animationMenu = AnimationUtils.loadAnimation(this,
                R.animator.animation_actionbar_open_menu);
    	menuLayout.setAnimation(animationMenu);
    	
    	animationMenu.start();

    }
    public void animateCloseMenu() {
    	animationMenu =  null;
    	animationMenu = AnimationUtils.loadAnimation(this,
                R.animator.animation_actionbar_close_menu);

    	menuLayout.setAnimation(animationMenu);
    	
    	animationMenu.start();

    }
    
    /**
     * Clears any animation still running on the highlight behind the toggle, then reloads and
     * restarts the click effect so quick repeated taps each replay it.
     */
    public void animationTggButtonClick() {
        
        if (animationTggButton != null) {
        	bgTggAnimateClick.clearAnimation();
        	animationTggButton = AnimationUtils.loadAnimation(this,
            R.animator.animation_tgg_button_click);
        	bgTggAnimateClick.setAnimation(animationTggButton);
        } else { 
        	bgTggAnimateClick.clearAnimation();
        	animationTggButton = AnimationUtils.loadAnimation(this,
            R.animator.animation_tgg_button_click);
        	bgTggAnimateClick.setAnimation(animationTggButton);
        }
        
        // This is add any kind effect of animation
        animationTggButton.start();
        
    }
    
    /**
     * The view is made invisible right after the fade-out starts; the animation attached to it
     * still plays.
     */
    public void animationTvDescHide() {
    	tvDesc.clearAnimation();
    	
        animationTvDesc = AnimationUtils.loadAnimation(this,
                R.animator.animation_hide_main_layout_desc);
        tvDesc.setAnimation(animationTvDesc);
        
        // This is add any kind effect of animation
        animationTvDesc.start();
        
        // Hide textView
        tvDesc.setVisibility(View.INVISIBLE);

    }
    
    public void animationTvDescShow() {
        tvDesc.clearAnimation();
        
        animationTvDesc = AnimationUtils.loadAnimation(this,
                R.animator.animation_show_main_layout_desc);
        tvDesc.setAnimation(animationTvDesc);
        
        // This is add any kind effect of animation
        animationTvDesc.start();

        // Show textView
        tvDesc.setVisibility(View.VISIBLE);

    }
    
    /**
     * RESULT_ENABLE only logs whether admin rights were granted. A request code of -1 whose result
     * carries the "rightkey" extra disarms the alarm. Every code except RESULT_ENABLE also reaches
     * the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RESULT_ENABLE:
                if (resultCode == Activity.RESULT_OK) {
                    Log.i("DeviceAdminSample", "Admin enabled!");
                } else {
                    Log.i("DeviceAdminSample", "Admin enable FAILED!");
                }
                return;  
            case -1: 
                if (data.hasExtra("rightkey")) {
                	
                	// Stop play alarm
                	deactivateAlarm();
                }

        }
        super.onActivityResult(requestCode, resultCode, data);    
    }
    
    
    /**
     * Static so other classes can disarm. It depends on the context, widgets and audioManager that
     * onCreate stored in static fields. It restores the look, cancels the pending handler
     * callbacks, stops the player and every alarm service, and clears the shared flags.
     */
    protected static void deactivateAlarm() {

    	tggBtn.setChecked(false);
    	tggBtn.setText(context.getResources().getString(R.string.btn_start));
    	
    	mainLayout.setBackgroundColor(Color.rgb(22, 160, 163));
    	topBarLayout.setBackgroundColor(Color.rgb(22, 160, 163));
    	
		tggBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circlebtngreen));
		launcherIconApp.setImageResource(R.drawable.ic_launcher);

    	// Cleared so that the next arming's runnable keeps reposting itself.
    	mStopHandler = false;
    	mHandler.removeCallbacksAndMessages(tggBtnRunnable);
    	// Drops the trigger's pending alarm and photo
    	PluggedChargeService.handler.removeCallbacksAndMessages(null);
    	
		// Stops the player directly before its service is stopped below.
		PlayRingtoneService.mediaPlayer.stop();
		
		// Stop services
		context.stopService(new Intent(context, AccelerometerService.class));
		context.stopService(new Intent(context, PluggedChargeService.class));
		context.stopService(new Intent(context, PlayRingtoneService.class));
		context.stopService(new Intent(context, LightSensorService.class));
		context.stopService(new Intent(context, PhotoMakerService.class));
		context.stopService(new Intent(context, SendMailService.class));
		context.stopService(new Intent(context, SendSmsService.class));
		
		// The next arming sets these again from the settings
		AccelerometerService.checkPasswordLocalABS = false;
		PluggedChargeService.checkPasswordLocalPC = false;
		LightSensorService.checkPasswordLocalLSS = false;
		AccelerometerService.checkTakePhoto = false;
		PluggedChargeService.checkTakePhoto = false;
		LightSensorService.checkTakePhoto = false;
		
    	// Marked unarmed before the volume is restored. onResume and the menu read this to decide
    	// the button text and whether to disarm.
    	tggSwt = false;
    	
    	// Return Volume to current value before running Alarm
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0);
    	
    }
        /**
         * Shows the ad only when loading has finished; otherwise the call does nothing.
         */
        public void displayInterstitial() {
            if (interstitial.isLoaded()) {
              interstitial.show();
            }
          }
    
    
}
