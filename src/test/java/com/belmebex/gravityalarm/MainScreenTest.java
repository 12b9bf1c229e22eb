/*
 * Each test launches MainActivity through AppHost and drives it with clicks, keys, touches or a
 * battery broadcast. It then checks the screen and the app's statics, the services AppHost runs,
 * the audio volumes and the intents the app starts. The @After hook hands teardown to
 * AppHost.stop, so every test begins unarmed.
 */
package com.belmebex.gravityalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	AppHost host = new AppHost();
	/**
	 * The tests read and set volumes through this directly to check the ones the app changes.
	 */
	AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);

	@After
	public void stop() throws Exception {
		host.stop();
	}

	int background() {
		// The main layout's background is a plain color, so the armed and idle states can be told
		// apart by its value.
		return ((ColorDrawable) MainActivity.mainLayout.getBackground()).getColor();
	}

	Intent clickMenu(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		// Returns the next activity intent the click started, or null when it started none.
		return shadowOf(host.app).getNextStartedActivity();
	}

	@Test
	public void launchShowsTheToggleTheDescriptionAndTheAd() throws Exception {
		MainActivity activity = host.launch();
		assertEquals("Start", MainActivity.tggBtn.getText().toString());
		TextView description = activity.findViewById(R.id.tvDescription);
		assertEquals(View.VISIBLE, description.getVisibility());
		// The description uses a custom typeface, so it must differ from the default.
		assertNotEquals(Typeface.DEFAULT, description.getTypeface());
		// Launch has written at least one log line under the tag Ads.
		assertFalse(ShadowLog.getLogsForTag("Ads").isEmpty());
	}

	@Test
	public void armingCountsDownThenTurnsRedAndStartsTheChosenServices() throws Exception {
		// Sets a 3 s delay, 40% volume and the charging check. The AC broadcast is sent before
		// launch, so the plug state is already known.
		host.prefs().putInt("manual_delay_activate", 3).putInt("manual_volume", 40)
				.putBoolean("security_check_charging", true).commit();
		host.plug(BatteryManager.BATTERY_PLUGGED_AC);
		host.launch();
		MainActivity.tggBtn.performClick();
		host.settle();
		// Right after the tap the toggle shows the countdown's first number, 3; three seconds
		// later it reads Stop.
		assertEquals("3", MainActivity.tggBtn.getText().toString());
		host.advance(3000);
		assertEquals("Stop", MainActivity.tggBtn.getText().toString());
		assertEquals(Color.rgb(205, 100, 101), background());
		// 40% of the 15 music volume steps
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The accelerometer and charging services run, but the light service, left off in the
		// settings, does not.
		assertTrue(host.services.containsKey(AccelerometerService.class.getName()));
		assertTrue(host.services.containsKey(PluggedChargeService.class.getName()));
		assertFalse(host.services.containsKey(LightSensorService.class.getName()));
	}

	@Test
	public void tappingAgainDisarmsAndRestoresTheVolume() throws Exception {
		host.launch();
		// Volume 4 before arming is what disarming must bring back. With no volume set, arming
		// raises music to its maximum of 15.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
		host.arm();
		assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		MainActivity.tggBtn.performClick();
		host.settle();
		assertEquals("Start", MainActivity.tggBtn.getText().toString());
		assertEquals(Color.rgb(22, 160, 163), background());
		// Disarming stops every service AppHost was running.
		assertTrue(host.services.isEmpty());
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void withThePasswordMethodTappingAgainKeepsTheAlarmArmed() throws Exception {
		// With method_deactivate set to "1", a second tap leaves the toggle checked, the label at
		// Stop and the accelerometer service running.
		host.prefs().putString("method_deactivate", "1").commit();
		host.launch();
		host.arm();
		MainActivity.tggBtn.performClick();
		host.settle();
		assertTrue(MainActivity.tggBtn.isChecked());
		assertEquals("Stop", MainActivity.tggBtn.getText().toString());
		assertTrue(host.services.containsKey(AccelerometerService.class.getName()));
	}

	@Test
	public void settingsFromTheMenuDisarmsFirst() throws Exception {
		MainActivity activity = host.launch();
		host.arm();
		Intent settings = clickMenu(activity, R.id.row_settings);
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		// Opening settings from the menu turns the alarm off as well as starting SettingsActivity.
		assertFalse(MainActivity.tggSwt);
		assertEquals("Start", MainActivity.tggBtn.getText().toString());
	}

	@Test
	public void lockPhoneAsksForTheAdminAndArmingLocksTheScreen() throws Exception {
		host.prefs().putBoolean("security_lock_phone_checkbox", true).commit();
		host.launch();
		ComponentName admin = new ComponentName(host.app, MyAdmin.class);
		// With lock phone on, launch first starts the admin request, which names MyAdmin.
		Intent request = shadowOf(host.app).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
		assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

		// Activates the admin in the shadow as if the user had accepted, so that arming may lock
		// the screen.
		shadowOf((DevicePolicyManager) host.app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
		host.arm();
		assertTrue(((KeyguardManager) host.app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
	}

	@Test
	public void menuOpensAndClosesByItsButtonTheMenuKeyAndBack() throws Exception {
		MainActivity activity = host.launch();
		View menu = activity.findViewById(R.id.container);
		activity.findViewById(R.id.menuBtn).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		activity.findViewById(R.id.menuBtn).performClick();
		assertEquals(View.INVISIBLE, menu.getVisibility());
		activity.onKeyUp(KeyEvent.KEYCODE_MENU, null);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// The first back only closes the open menu; the second, with the menu closed, finishes the
		// activity.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, null);
		assertEquals(View.INVISIBLE, menu.getVisibility());
		assertFalse(activity.isFinishing());
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, null);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Drags along y=80 in three events over 100 ms. From 20 to 20 it is a tap; from 20 to 300 it
	 * is a 280 px drag, past OnSwipeTouchListener's 100 px threshold.
	 */
	void touch(View view, float fromX, float toX) throws Exception {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 80, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 80, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, 80, 0));
		host.settle();
	}

	@Test
	public void aTapOnTheBackgroundClosesTheMenuAndTogglesTheDescriptionButASwipeDoesNot() throws Exception {
		MainActivity activity = host.launch();
		View menu = activity.findViewById(R.id.container);
		View description = activity.findViewById(R.id.tvDescription);
		activity.findViewById(R.id.menuBtn).performClick();
		// The first tap both closes the menu and hides the description. The swipe then leaves it
		// hidden, and the next tap shows it again.
		touch(MainActivity.mainLayout, 20, 20);
		assertEquals(View.INVISIBLE, menu.getVisibility());
		assertEquals(View.INVISIBLE, description.getVisibility());
		touch(MainActivity.mainLayout, 20, 300);
		assertEquals(View.INVISIBLE, description.getVisibility());
		touch(MainActivity.mainLayout, 20, 20);
		assertEquals(View.VISIBLE, description.getVisibility());
	}

	@Test
	public void uninstallRemovesTheAdminAndAsksToUninstallOrWhileArmedSoundsTheAlarm() throws Exception {
		MainActivity activity = host.launch();
		DevicePolicyManager dpm = (DevicePolicyManager) host.app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName admin = new ComponentName(host.app, MyAdmin.class);
		// An active admin lets the test see that the uninstall entry removes it before asking to
		// uninstall.
		shadowOf(dpm).setActiveAdmin(admin);
		Intent uninstall = clickMenu(activity, R.id.ac_uninstall_tv);
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.belmebex.gravityalarm", uninstall.getDataString());
		assertFalse(dpm.isAdminActive(admin));

		host.arm();
		// While armed, the uninstall row starts no activity, and the alarm sound plays instead.
		assertNull(clickMenu(activity, R.id.row_uninstall));
		assertTrue(PlayRingtoneService.mediaPlayer.isPlaying());
	}

	@Test
	public void rateOpensTheStorePage() throws Exception {
		MainActivity activity = host.launch();
		Intent rate = clickMenu(activity, R.id.ac_rate_imgv);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.belmebex.gravityalarm", rate.getDataString());
	}

	@Test
	public void shareOpensTheChooserWithTheShareText() throws Exception {
		MainActivity activity = host.launch();
		// The chooser wraps the real share intent in EXTRA_INTENT, whose text only has to begin
		// with shareTextMsg.
		Intent chooser = clickMenu(activity, R.id.row_share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
				.startsWith(activity.getString(R.string.shareTextMsg)));
	}

	@Test
	public void volumeDownWhileArmedRaisesTheRingVolume() throws Exception {
		MainActivity activity = host.launch();
		host.arm();
		audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
		// A true result means the key was consumed; the ring volume goes from 3 up to 4 instead of
		// down.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_RING));
	}
}
