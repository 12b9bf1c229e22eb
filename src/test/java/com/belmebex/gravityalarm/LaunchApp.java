/*
 * Uses the same AppHost launch as the tests, then reads the title, the toggle's text, the
 * description and the menu button's text from the launched screen.
 */
package com.belmebex.gravityalarm;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: launches its launcher activity in Robolectric and prints the main screen.
 * Run it with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		// Nothing is asserted; the output is there to be read.
		MainActivity activity = new AppHost().launch();
		System.out.println("Title:  " + activity.getString(R.string.app_name));
		System.out.println("Toggle: " + MainActivity.tggBtn.getText());
		System.out.println("Text:   " + ((TextView) activity.findViewById(R.id.tvDescription)).getText());
		System.out.println("Menu:   " + ((TextView) activity.findViewById(R.id.menuBtn)).getText());
	}
}
