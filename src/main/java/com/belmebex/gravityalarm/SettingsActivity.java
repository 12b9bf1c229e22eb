/*
 * Builds one screen from two preference resources on top of PreferenceActivity's default handling;
 * the order of the two calls sets their order on screen.
 */
package com.belmebex.gravityalarm;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen. Its entries store into the default preferences that MainActivity and the
 * services read; the SMS entry opens SendSms through the intent it holds.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_others);
		addPreferencesFromResource(R.xml.pref_sound);
	}
}
