/*
 * Registers for accelerometer updates at the game delay on resume and unregisters on pause, so no
 * readings arrive while paused. The sensor manager and the default accelerometer are looked up
 * once, in the constructor.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer while the activity is resumed.
 */
public class SensorHandler implements SensorEventListener {
	private final SensorManager mSensorManager;
	private final Sensor mAccelerometer;

	public SensorHandler(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	public void resume() {
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
	}

	public void pause() {
		// Removes this listener from every sensor it was registered for.
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
