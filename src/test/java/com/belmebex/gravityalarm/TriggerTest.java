/*
 * Drives the alarm app under Robolectric through each kind of trigger (movement, unplugging the
 * charger, light) and each response (sound, unlock screen, photo, mail and text message). Every
 * test writes preferences, launches through the shared host, arms, feeds fake sensor or power
 * events, and moves the clock with host.advance. It then checks the shadow media player, the
 * started activities, the shadow SMS manager or a local GreenMail SMTP server. Both sensors are
 * registered in the constructor, before any test launches, and stop() tears the host down after
 * each test.
 */
package com.belmebex.gravityalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TriggerTest {

	/**
	 * JUnit builds a new TriggerTest for every test, so each test gets its own host and its own
	 * pair of shadow sensors.
	 */
	AppHost host = new AppHost();
	/**
	 * Added to the shadow SensorManager in the constructor; sense() passes one of these to say
	 * which sensor an event comes from.
	 */
	Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);

	/**
	 * Runs before any test calls launch, so both sensors are already known to the SensorManager
	 * when the app starts.
	 */
	public TriggerTest() {
		SensorManager sensors = (SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(accelerometer);
		shadowOf(sensors).addSensor(light);
	}

	@After
	public void stop() throws Exception {
		host.stop();
	}

	/**
	 * Sends one event with the given readings to every listener registered with the shadow
	 * SensorManager, then settles the host so the checks that follow see its effects.
	 */
	void sense(Sensor sensor, float... values) throws Exception {
		SensorManager sensors = (SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
				.setValues(values).setTimestamp(1).build());
		host.settle();
	}

	// Arms, then moves the phone from rest by 3 m/s^2, more than the default sensitivity of 2
	void armAndMove() throws Exception {
		host.arm();
		sense(accelerometer, 0, 0, 9.8f);
		sense(accelerometer, 3, 0, 9.8f);
	}

	/**
	 * Reads the static player of PlayRingtoneService, so no reference to the service instance is
	 * needed.
	 */
	boolean playing() {
		return PlayRingtoneService.mediaPlayer.isPlaying();
	}

	@Test
	public void aMoveBeyondTheSensitivitySoundsTheAlarmAfterTheStartDelay() throws Exception {
		host.prefs().putInt("manual_delay_start", 2).commit();
		host.launch();
		host.arm();
		// Moving from rest to (1, 1) is a change of 1 on two axes, under the sensitivity of 2, so
		// nothing sounds even after 3 s; the later move to (0, 3) is a change of 3 on y.
		sense(accelerometer, 0, 0, 9.8f);
		sense(accelerometer, 1, 1, 9.8f);
		host.advance(3000);
		assertFalse(playing());
		sense(accelerometer, 0, 3, 9.8f);
		// With manual_delay_start at 2, the test expects silence 1 s after the trigger and sound
		// by 2 s.
		host.advance(1000);
		assertFalse(playing());
		host.advance(1000);
		assertTrue(playing());
	}

	@Test
	public void unplugginTheChargerSoundsTheAlarmStartedOnAcOrUsb() throws Exception {
		host.prefs().putBoolean("security_check_charging", true).putBoolean("security_check_gravity", false)
				.putInt("manual_delay_start", 1).commit();
		host.launch();
		// Both plug types run through the same arm, unplug and disarm cycle, so the second run
		// also proves that the first disarm left nothing behind.
		for (int power : new int[] {BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_PLUGGED_USB}) {
			// The power source is set before arming; plug(0) afterwards is the unplug that
			// triggers.
			host.plug(power);
			host.arm();
			host.plug(0);
			host.advance(500);
			assertFalse(playing());
			host.advance(500);
			assertTrue(playing());
			MainActivity.tggBtn.performClick();
			host.settle();
			assertFalse(playing());
			// After disarming, no receiver for ACTION_BATTERY_CHANGED may remain registered.
			assertTrue(shadowOf(host.app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
		}
	}

	@Test
	public void aMarkedChangeOfLightSoundsTheAlarm() throws Exception {
		host.prefs().putBoolean("security_check_light", true).putBoolean("security_check_gravity", false).commit();
		host.launch();
		host.arm();
		// A change from 5 to 40 must not sound within 100 ms, but a change from 40 to 300 must;
		// the exact threshold between them is not pinned.
		sense(light, 5);
		sense(light, 40);
		host.advance(100);
		assertFalse(playing());
		sense(light, 300);
		host.advance(100);
		assertTrue(playing());
	}

	@Test
	public void theAlarmPlaysTheBuiltInOrTheChosenSoundLooping() throws Exception {
		host.launch();
		// Launching alone loads the built-in raw resource into the player.
		assertEquals(DataSource.toDataSource("android.resource://com.belmebex.gravityalarm/" + R.raw.alarm),
				shadowOf(PlayRingtoneService.mediaPlayer).getDataSource());
		host.prefs().putString("alarm_ringtone", "content://media/internal/audio/media/7").commit();
		// The new ringtone preference is picked up once the main activity pauses and resumes.
		host.main.pause().resume();
		host.settle();
		assertEquals(DataSource.toDataSource("content://media/internal/audio/media/7"),
				shadowOf(PlayRingtoneService.mediaPlayer).getDataSource());
		armAndMove();
		host.advance(100);
		assertTrue(playing());
		assertTrue(PlayRingtoneService.mediaPlayer.isLooping());
	}

	@Test
	public void theRightPasswordDisarmsAndAWrongOrEmptyOneDoesNot() throws Exception {
		host.prefs().putBoolean("security_use_password", true).putString("security_password", "1234")
				.putString("method_deactivate", "1").putInt("manual_delay_start", 2).commit();
		host.launch();
		armAndMove();
		// With a password set, the trigger starts UnlockActivity with startKey "stateChange".
		Intent unlock = shadowOf(host.app).getNextStartedActivity();
		assertEquals(UnlockActivity.class.getName(), unlock.getComponent().getClassName());
		assertEquals("stateChange", unlock.getStringExtra("startKey"));
		ActivityController<UnlockActivity> screen = Robolectric.buildActivity(UnlockActivity.class, unlock).setup();
		// A second move while the unlock screen is up must start no second unlock screen.
		sense(accelerometer, 0, 4, 9.8f);
		assertNull(shadowOf(host.app).getNextStartedActivity());

		EditText password = screen.get().findViewById(R.id.etPassword);
		// Both the empty and the partial password leave the alarm armed.
		for (String typed : new String[] {"", "12"}) {
			password.setText(typed);
			screen.get().findViewById(R.id.btnUnlock).performClick();
			assertTrue(MainActivity.tggSwt);
		}
		password.setText("1234");
		screen.get().findViewById(R.id.btnUnlock).performClick();
		host.settle();
		// The right password clears the armed flag, resets the toggle text to "Start", leaves no
		// service running in the host and finishes the unlock screen.
		assertFalse(MainActivity.tggSwt);
		assertEquals("Start", MainActivity.tggBtn.getText().toString());
		assertTrue(host.services.isEmpty());
		assertTrue(screen.get().isFinishing());
		screen.destroy();
		// The start delay is the owner's time to disarm: no alarm follows it
		host.advance(2000);
		assertFalse(playing());
		host.prefs().putBoolean("security_use_password", false).commit();
		host.main.pause().resume();
		armAndMove();
		// Without a password, the same trigger starts no activity at all.
		assertNull(shadowOf(host.app).getNextStartedActivity());
	}

	@Test
	public void aTriggerSavesAPhoto() throws Exception {
		host.prefs().putBoolean("security_take_photo", true).putString("security_delay_take_photo", "1").commit();
		host.launch();
		armAndMove();
		// With a photo delay of "1", the photo file must exist after 1000 ms, at the .jpg path
		// kept in PhotoHandler.filename.
		host.advance(1000);
		assertTrue(PhotoHandler.filename.endsWith(".jpg"));
		assertTrue(new File(PhotoHandler.filename).exists());
	}

	// Waits for the mail service that the trigger starts from its own thread, then for the photo
	void awaitMail() throws Exception {
		// Polls up to 50 times at 100 ms, about 5 s, and stops early once a started service is
		// queued or the host already runs SendMailService; peek leaves the queue as it is.
		for (int i = 0; i < 50 && shadowOf(host.app).peekNextStartedService() == null
				&& !host.services.containsKey(SendMailService.class.getName()); i++) {
			Thread.sleep(100);
		}
		host.settle();
		host.advance(2000);
	}

	// The mail goes from the service's own thread
	void awaitSent(GreenMail smtp, int mails) throws Exception {
		assertTrue(smtp.waitForIncomingEmail(5000, mails));
		// After the server has the mail, this waits up to about 5 s more for the service to record
		// success in sendGood, so the next step does not overlap the send.
		for (int i = 0; i < 50 && SendMailService.sendGood != 1; i++) {
			Thread.sleep(100);
		}
	}

	@Test
	public void eachArmingMailsOnceAndWithSendPhotoTheMailCarriesThePhoto() throws Exception {
		// GreenMail listens on its test SMTP port with authentication off; the system properties
		// below send the mail there with STARTTLS off.
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP)
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		smtp.start();
		System.setProperty("mail.smtp.host", ServerSetupTest.SMTP.getBindAddress());
		System.setProperty("mail.smtp.port", String.valueOf(ServerSetupTest.SMTP.getPort()));
		System.setProperty("mail.smtp.starttls.enable", "false");
		try {
			host.prefs().putBoolean("security_email_send_main", true)
					.putString("security_email_address", "owner@mail.example").commit();
			host.launch();
			armAndMove();
			awaitMail();
			awaitSent(smtp, 1);
			// A second move within the same arming must send no second mail: the count stays at 1
			// after 2 s.
			sense(accelerometer, 0, 4, 9.8f);
			host.advance(2000);
			assertEquals(1, smtp.getReceivedMessages().length);
			assertEquals("owner@mail.example", smtp.getReceivedMessages()[0].getAllRecipients()[0].toString());

			// With photo and send-photo on, each of the next two armings must add exactly one mail
			// whose body names the latest photo file as an attachment.
			host.prefs().putBoolean("security_take_photo", true).putBoolean("security_email_send_photo", true).commit();
			host.main.pause().resume();
			for (int mails = 2; mails <= 3; mails++) {
				// The toggle disarms the previous arming before armAndMove arms again.
				MainActivity.tggBtn.performClick();
				armAndMove();
				awaitMail();
				awaitSent(smtp, mails);
				assertEquals(mails, smtp.getReceivedMessages().length);
				assertTrue(GreenMailUtil.getWholeMessage(smtp.getReceivedMessages()[mails - 1])
						.contains("filename=" + new File(PhotoHandler.filename).getName()));
			}
		} finally {
			smtp.stop();
		}
	}

	@Test
	public void aMailServerThatDoesNotAnswerHoldsUpNeitherTheAlarmNorTheScreen() throws Exception {
		// The socket on a free port never accepts or answers, so an SMTP client waits for a
		// greeting until mail.smtp.timeout, 10 s.
		try (ServerSocket silent = new ServerSocket(0)) {
			System.setProperty("mail.smtp.host", "127.0.0.1");
			System.setProperty("mail.smtp.port", String.valueOf(silent.getLocalPort()));
			System.setProperty("mail.smtp.timeout", "10000");
			host.prefs().putBoolean("security_email_send_main", true)
					.putString("security_email_address", "owner@mail.example").commit();
			host.launch();
			long start = System.currentTimeMillis();
			armAndMove();
			awaitMail();
			assertTrue(playing());
			// Both checks pass within 5 s of arming, half the timeout, so neither the alarm nor
			// the test thread waited on the mail.
			assertTrue(System.currentTimeMillis() - start < 5000);
		} finally {
			System.clearProperty("mail.smtp.timeout");
		}
	}

	@Test
	public void theSavedTextGoesToTheSavedNumberOncePerArming() throws Exception {
		host.prefs().putBoolean("security_setting_sendsms_checkbox", true)
				.putString("sendSms.numberPhone", "5551234").putString("sendSms.textMessage", "Stolen").commit();
		host.launch();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		for (int arming = 0; arming < 2; arming++) {
			armAndMove();
			assertEquals("5551234", sms.getLastSentTextMessageParams().getDestinationAddress());
			assertEquals("Stolen", sms.getLastSentTextMessageParams().getText());
			// Clearing the last message lets the next check tell whether the second move sent
			// again; null means it did not.
			sms.clearLastSentTextMessageParams();
			sense(accelerometer, 0, 4, 9.8f);
			assertNull(sms.getLastSentTextMessageParams());
			// The toggle disarms, so the next run of the loop is a fresh arming that must send
			// once more.
			MainActivity.tggBtn.performClick();
			host.settle();
		}
	}
}
