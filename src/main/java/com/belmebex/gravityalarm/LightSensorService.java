/*
 * Supplies the light sensor's trigger rule to SensorTriggerService and hands a trigger on to
 * PluggedChargeService with this service's own alert flags.
 */
package com.belmebex.gravityalarm;

import android.hardware.Sensor;

/**
 * Watches the light sensor: a marked change of light from its first reading, as when the phone is
 * taken out of a pocket or bag, is a trigger.
 */
public class LightSensorService extends SensorTriggerService {

	// The change in lux that counts as marked
	private static final float LIGHT_CHANGE = 50;

	protected static boolean checkLightLocal = false;
	protected static boolean checkPasswordLocalLSS = false;
	protected static boolean checkTakePhoto = false;
	protected static int delayStartAlarm = 0;

	int sensorType() {
		return Sensor.TYPE_LIGHT;
	}

	/**
	 * Compares only values[0], the lux. From 10 lux, a reading of 70 lux is a change of 60 and
	 * triggers, but 55 lux is a change of 45 and does not.
	 */
	boolean isTrigger(float[] firstValues, float[] values) {
		return checkLightLocal && Math.abs(values[0] - firstValues[0]) > LIGHT_CHANGE;
	}

	void alarmTriggered() {
		PluggedChargeService.alarmTriggered(this, checkPasswordLocalLSS, checkTakePhoto, delayStartAlarm);
	}
}
