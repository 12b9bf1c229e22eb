/*
 * A test builds one AppHost, calls launch, then drives the app through plug, arm and advance. Each
 * of these ends in settle, which plays the system's role for the services the app has started or
 * stopped. The services map, keyed by class name, holds at most one running controller per
 * service, and stop tears down whatever remains.
 */
package com.belmebex.gravityalarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/**
 * Does the system's part for the app under Robolectric: launches it through its launcher intent
 * and runs the services it starts and stops, as a device would.
 */
class AppHost {

	final Application app = RuntimeEnvironment.getApplication();
	final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	ActivityController<MainActivity> main;

	/**
	 * The second MediaInfo argument is a preparation delay of 0, so prepare completes at once.
	 */
	AppHost() {
		// Any sound the app chooses plays for ten seconds
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(10000, 0));
	}

	@SuppressWarnings("unchecked")
	MainActivity launch() throws Exception {
		// The launcher is looked up from the manifest rather than named, so the test follows
		// whatever activity the manifest declares.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<MainActivity> launcher = (Class<MainActivity>) Class.forName(launch.getComponent().getClassName());
		main = Robolectric.buildActivity(launcher, launch).setup();
		settle();
		return main.get();
	}

	SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app).edit();
	}

	// The battery's state, as the device broadcasts it
	void plug(int plugged) throws Exception {
		// Sent sticky, so code that registers for battery changes later still receives this state.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
		settle();
	}

	// Taps the toggle and waits out the arming delay, 5 s unless set
	void arm() throws Exception {
		MainActivity.tggBtn.performClick();
		// 6000 ms covers the 5 s default with a margin for the countdown's last step.
		advance(6000);
	}

	// Lets the given time pass on the main thread, running the services started meanwhile.
	void advance(long millis) throws Exception {
		// idleFor runs the messages that fall due within that time, such as the arming countdown's
		// ticks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		settle();
	}

	void settle() throws Exception {
		ShadowApplication shadow = shadowOf(app);
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		// Stopped intents are handled first, so a service that was stopped and then started again
		// is rebuilt rather than reused.
		while ((intent = shadow.getNextStoppedService()) != null) {
			ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
			if (service != null) {
				service.destroy();
			}
		}
		while ((intent = shadow.getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			if (!services.containsKey(name)) {
				// A service is created only on its first start; later starts reuse it and only
				// deliver the command, as the system does.
				services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
			}
			services.get(name).withIntent(intent).startCommand(0, 1);
			// Idling after each start lets the work the service posted run, and the loop then
			// picks up any service it started in turn.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	// Ends what a test left running, since the app keeps its state in statics
	void stop() throws Exception {
		if (MainActivity.tggSwt) {
			MainActivity.deactivateAlarm();
		}
		settle();
		for (ServiceController<? extends Service> service : services.values()) {
			service.destroy();
		}
		services.clear();
	}
}
