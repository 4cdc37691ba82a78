package com.ldzs.stepcount.step.accelerometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.ldzs.stepcount.step.UpdateUiCallBack;

import java.util.Locale;

/**
 * Counts steps from accelerometer values (a step is a peak of the acceleration magnitude that
 * rises far enough above the last valley, at least 250 ms after the previous step) and tells the
 * step listener the new count. Also turns a step count into distance, walking time and calories.
 */
public class StepCount implements SensorEventListener {
    /** Metres per step. */
    private static final double STRIDE = 0.7;
    /** Steps per minute of walking. */
    private static final int STEPS_PER_MINUTE = 100;
    /** Kilocalories per step. */
    private static final double KCAL_PER_STEP = 0.04;
    private static final float PEAK_RISE = 2.0f;
    private static final long MIN_STEP_INTERVAL = 250L;

    private final UpdateUiCallBack listener;
    private int steps;
    private float lastValue;
    private float valley = Float.MAX_VALUE;
    private boolean rising;
    private long lastStepTime;

    public StepCount(UpdateUiCallBack listener) {
        this.listener = listener;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float[] v = event.values;
        countStep((float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]), event.timestamp / 1000000L);
    }

    /** Feeds one acceleration magnitude (m/s²) taken at timeMillis. */
    public void countStep(float value, long timeMillis) {
        if (value > lastValue) {
            rising = true;
        } else if (rising) {
            // lastValue was a peak
            rising = false;
            if (lastValue - valley >= PEAK_RISE && timeMillis - lastStepTime >= MIN_STEP_INTERVAL) {
                lastStepTime = timeMillis;
                steps++;
                if (listener != null) {
                    listener.updateUi(steps);
                }
            }
            valley = value;
        }
        if (value < valley) {
            valley = value;
        }
        lastValue = value;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** Distance in km with the given number of decimals. */
    public static String getDistance(int step, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f", step * STRIDE / 1000);
    }

    /** Walking time as "H时M分". */
    public static String getWalkTime(int step) {
        int minutes = step / STEPS_PER_MINUTE;
        return minutes / 60 + "时" + minutes % 60 + "分";
    }

    /** Kilocalories with the given number of decimals. */
    public static String getCalorie(int step, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f", step * KCAL_PER_STEP);
    }
}
