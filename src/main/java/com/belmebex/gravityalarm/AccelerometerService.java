/*
 * Supplies the accelerometer's trigger rule to SensorTriggerService and hands a trigger on to
 * PluggedChargeService with this service's own alert flags.
 */
package com.belmebex.gravityalarm;

import android.hardware.Sensor;

/**
 * Watches the accelerometer: a change from its first reading of more than MainActivity.sensVar
 * (m/s^2) is a trigger.
 */
public class AccelerometerService extends SensorTriggerService {

	protected static boolean checkGravityLocalABS = false;
	protected static boolean checkPasswordLocalABS = false;
	protected static boolean checkTakePhoto = false;
	protected static int delayStartAlarm = 0;

	int sensorType() {
		return Sensor.TYPE_ACCELEROMETER;
	}

	/**
	 * Measures the straight-line distance between the two readings: from (0, 0, 9.8) to (3, 0,
	 * 9.8) it is 3, a trigger only if sensVar is below 3 and checkGravityLocalABS is set.
	 */
	boolean isTrigger(float[] firstValues, float[] values) {
		double dx = values[0] - firstValues[0];
		double dy = values[1] - firstValues[1];
		double dz = values[2] - firstValues[2];
		return checkGravityLocalABS && Math.sqrt(dx * dx + dy * dy + dz * dz) > MainActivity.sensVar;
	}

	void alarmTriggered() {
		PluggedChargeService.alarmTriggered(this, checkPasswordLocalABS, checkTakePhoto, delayStartAlarm);
	}
}
