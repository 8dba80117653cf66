/*
 * Between startGravity and endGravity it listens to the accelerometer, converts each reading into
 * x and y control values, and, when a RockerView was given, moves that knob to match. endGravity
 * unregisters the listener and puts both values and the knob back at the centre.
 */
package com.cymelio.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.cymelio.utils.RockerView;

/**
 * 重力感应: 开启时监听加速度计, 把手机(横屏)的倾斜换算成与摇杆相同的控制值 0~128, 中心64,
 * 并用给定摇杆的按钮显示倾斜.
 */
public class GravitySensor implements SensorEventListener {

	// 倾斜约30度时(重力分量为g/2)为满舵
	private static final float FULL_TILT = SensorManager.GRAVITY_EARTH / 2;
	private final SensorManager sensorManager;
	private RockerView rocker;
	/**
	 * volatile so readers on other threads see the latest reading.
	 */
	private volatile int xv = RockerView.CENTER;
	private volatile int yv = RockerView.CENTER;

	public GravitySensor(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void startGravity(RockerView rockerView) {
		rocker = rockerView;
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public void endGravity() {
		sensorManager.unregisterListener(this);
		xv = RockerView.CENTER;
		yv = RockerView.CENTER;
		if (rocker != null) {
			rocker.setValues(RockerView.CENTER, RockerView.CENTER);
			rocker = null;
		}
	}

	public int getXV() {
		return xv;
	}

	public int getYV() {
		return yv;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// 横屏时: 设备y轴指向屏幕左侧, x轴指向屏幕上方
		xv = RockerView.toValue(event.values[1] / FULL_TILT);
		// Example: values[1] = -g/2 gives toValue(-1) = 0, and values[0] = -2.45 gives
		// toValue(0.5) = 96; tilts beyond g/2 clamp to 0 or 128.
		yv = RockerView.toValue(-event.values[0] / FULL_TILT);
		if (rocker != null) {
			rocker.setValues(xv, yv);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
