/*
 * On each tap of the unlock button it reads the stored password afresh and compares it with the
 * typed one. A match disarms through MainActivity.deactivateAlarm and closes the screen; a miss
 * clears the field and shows a toast. activityRun is true from onCreate to onDestroy.
 */
package com.belmebex.gravityalarm;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The password screen the services open on a trigger when security_use_password is on. The
 * password kept in settings disarms; a wrong or empty one leaves the alarm sounding.
 */
public class UnlockActivity extends Activity {

	// True while the screen is open, so the services don't open a second one.
	protected static boolean activityRun = false;

	EditText etPassword;
	Button btnUnlock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unlock_layout);
		activityRun = true;

		etPassword = findViewById(R.id.etPassword);
		btnUnlock = findViewById(R.id.btnUnlock);

		btnUnlock.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String password = PreferenceManager.getDefaultSharedPreferences(UnlockActivity.this)
						.getString("security_password", "");
				String typed = etPassword.getText().toString();

				// Because the entry must not be empty, an empty stored password never matches.
				// Stored "1234" with typed "1234" disarms, but both empty does not.
				if (!typed.isEmpty() && typed.equals(password)) {
					MainActivity.deactivateAlarm();
					finish();
				} else {
					etPassword.setText("");
					Toast.makeText(UnlockActivity.this, R.string.wrong_password, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityRun = false;
	}
}
