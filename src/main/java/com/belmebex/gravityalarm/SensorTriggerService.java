/*
 * onCreate registers for the subclass's sensorType at the normal rate. Each reading then goes to
 * onSensorChanged, which keeps the first one as the baseline and afterwards, while
 * MainActivity.tggBtn is checked, asks isTrigger about each new one. A reading that passes calls
 * alarmTriggered, and this happens again on every such event, not just once. onDestroy unregisters
 * the listener.
 */
package com.belmebex.gravityalarm;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * Listens to one sensor while started. Its first reading is the phone at rest; while the alarm is
 * armed, a reading that a subclass finds too far from it is a trigger.
 */
abstract class SensorTriggerService extends Service implements SensorEventListener {

	private SensorManager sensorManager;
	/**
	 * Set once per service instance and never reset, so only a new instance takes a new baseline.
	 */
	private float[] firstValues;

	abstract int sensorType();

	abstract boolean isTrigger(float[] firstValues, float[] values);

	abstract void alarmTriggered();

	@Override
	public void onCreate() {
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(sensorType()),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on every start, including a sticky restart.
		PluggedChargeService.readAlertSettings(PreferenceManager.getDefaultSharedPreferences(this));
		return START_STICKY;
	}

	public void onSensorChanged(SensorEvent event) {
		if (firstValues == null) {
			firstValues = event.values.clone();
		} else if (MainActivity.tggBtn.isChecked() && isTrigger(firstValues, event.values)) {
			alarmTriggered();
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onDestroy() {
		sensorManager.unregisterListener(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
