/*
 * Covers screens besides the main one: the SMS settings reached from SettingsActivity, a seek-bar
 * preference dialog, and the rate prompt over repeated launches through AppHost. The tests read
 * results back from the default preferences and the apprater file, and find dialogs through
 * ShadowAlertDialog.
 */
package com.belmebex.gravityalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	AppHost host = new AppHost();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.app);

	@After
	public void stop() throws Exception {
		host.stop();
	}

	@Test
	public void smsSettingsSaveTheNumberAndTextAndWarnOfTextWithNoNumber() throws Exception {
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		// Clicking the entry fires its intent, which the shadow records for the test to read back.
		settings.findPreference("security_setting_sendsms").performClick(settings.getPreferenceScreen());
		Intent open = shadowOf(host.app).getNextStartedActivity();
		assertEquals(SendSms.class.getName(), open.getComponent().getClassName());

		SendSms sms = Robolectric.buildActivity(SendSms.class, open).setup().get();
		// A first open with no number or text saved shows no warning.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		((EditText) sms.findViewById(R.id.etPhoneNumber)).setText("5551234");
		((EditText) sms.findViewById(R.id.etTextMessage)).setText("Stolen");
		sms.findViewById(R.id.btnOkSendSms).performClick();
		assertEquals("5551234", prefs.getString("sendSms.numberPhone", null));
		assertEquals("Stolen", prefs.getString("sendSms.textMessage", null));
		assertTrue(sms.isFinishing());

		// A saved text with an empty number is what brings the warning dialog up on the next open.
		prefs.edit().putString("sendSms.numberPhone", "").commit();
		sms = Robolectric.setupActivity(SendSms.class);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Up leads to the parent that the manifest names
		assertTrue(sms.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		assertEquals(SettingsActivity.class.getName(), NavUtils.getParentActivityIntent(sms).getComponent().getClassName());
	}

	@Test
	public void aSeekBarDialogStoresItsValueOnOkAndNotOnCancel() throws Exception {
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		PreferenceDialogSeekBar volume = (PreferenceDialogSeekBar) settings.findPreference("manual_volume");
		// The same dialog is opened twice, first with OK at 40 and then with Cancel at 10, so only
		// the first value may be stored.
		for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
			volume.performClick(settings.getPreferenceScreen());
			AlertDialog dialog = (AlertDialog) volume.getDialog();
			assertEquals("100", ((TextView) dialog.findViewById(R.id.max_value)).getText().toString());
			((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(button == DialogInterface.BUTTON_POSITIVE ? 40 : 10);
			dialog.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The stored 40 survives the cancelled 10, and the summary is rebuilt from the stored
		// value.
		assertEquals(40, prefs.getInt("manual_volume", 0));
		assertEquals("Alarm volume 40%", volume.getSummary().toString());
	}

	@Test
	public void theRatePromptComesAfterEnoughLaunchesOverDaysAndNoThanksEndsIt() throws Exception {
		SharedPreferences rater = host.app.getSharedPreferences("apprater", 0);
		// Five launches at the same moment reach the count but not the 3-day wait, so no prompt
		// appears.
		for (int launch = 1; launch <= 5; launch++) {
			host.launch();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Moving the first launch four days back makes the sixth launch pass both limits.
		rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
		host.launch();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		// The negative button sets dontshowagain, so the counter stops and later launches never
		// prompt.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.settle();
		// Forgets the old dialog so that getLatestAlertDialog can show whether a new one appeared.
		ShadowAlertDialog.reset();
		for (int launch = 1; launch <= 5; launch++) {
			host.launch();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
