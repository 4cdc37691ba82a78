/*
 * Watches the accelerometer between start and stop and calls the listener when the acceleration
 * magnitude, measured in g, exceeds 2.5, at most once per second. start registers this object at
 * game rate and stop unregisters it; onSensorChanged runs the test and keeps the time of the last
 * accepted shake.
 */
package com.lordenor.wxrd.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects that the phone is shaken (an acceleration above 2.5 g) while started, at most once a
 * second.
 */
public class ShakeUtils implements SensorEventListener {
    private static final float SHAKE_G = 2.5f;
    private static final long MIN_INTERVAL = 1000L;
    private final SensorManager sensorManager;
    private OnShakeListener listener;
    private long lastShake;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeUtils(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Without a sensor manager or an accelerometer, start does nothing and raises no error.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each axis is divided by standard gravity so the magnitude is in g; at rest it reads
        // about 1 g. Example: axes 20, 10 and 5 m/s² give about 2.34 g, which is no shake.
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        // lastShake starts at 0, so the first strong reading passes the interval test; it is
        // updated even when no listener is set.
        if (Math.sqrt(x * x + y * y + z * z) > SHAKE_G && now - lastShake > MIN_INTERVAL) {
            lastShake = now;
            if (listener != null) {
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
