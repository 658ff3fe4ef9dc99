/*
 * start registers this object for the accelerometer at game rate and resets lastUpdateTime, stop
 * unregisters it, and onSensorChanged works on each reading in between. The last reading and its
 * time are kept across calls, so each sample is compared with the previous accepted one. A shake
 * is reported through the single OnShakeListener set by setOnShakeListener; with none set,
 * readings are still tracked but nothing is reported.
 */
package com.gallalin.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer between start() and stop() and reports a shake: a change of
 * acceleration faster than SPEED_SHRESHOLD, measured at most every UPTATE_INTERVAL_TIME ms.
 */
public class ShakeListener implements SensorEventListener {

	private static final int SPEED_SHRESHOLD = 3000;
	private static final int UPTATE_INTERVAL_TIME = 70;

	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private float lastX, lastY, lastZ;
	private long lastUpdateTime;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * When the device has no sensor service or no accelerometer, nothing is registered and no
	 * shake is ever reported.
	 */
	public void start() {
		if (sensorManager != null) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				lastUpdateTime = 0;
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;
		// Readings closer together than 70 ms are dropped without updating the stored state, so
		// the next accepted reading is compared across the full gap.
		if (timeInterval < UPTATE_INTERVAL_TIME) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// After start the time is 0, so the first reading passes the interval check and only
		// records a baseline; without this, stale or zero values would count as a shake.
		boolean first = lastUpdateTime == 0;
		float deltaX = x - lastX, deltaY = y - lastY, deltaZ = z - lastZ;
		lastUpdateTime = currentUpdateTime;
		lastX = x;
		lastY = y;
		lastZ = z;
		if (first) {
			return;
		}
		// The change vector's length per millisecond is scaled by 10000. Example: a change of
		// length 21 over 70 ms gives 21 / 70 * 10000 = 3000, which just reaches the threshold.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Callback invoked on the sensor thread's listener call for each detected shake.
	 */
	public interface OnShakeListener {
		void onShake();
	}
}
