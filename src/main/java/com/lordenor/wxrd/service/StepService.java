/*
 * Keeps today's step count. The step-counter sensor delivers a running total, and each reading
 * above the stored previous one adds the difference to currentStep. The count and its day go to
 * SP2Util on every update, so a new service instance picks up today's figure, and a new day starts
 * from zero. Bound clients reach the service through StepBinder. They can set a callback that
 * receives each new count and can show or hide an ongoing notification that is redrawn on each
 * update while shown.
 */
package com.lordenor.wxrd.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.ldzs.stepcount.step.UpdateUiCallBack;
import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.activity.SplashActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.callerio.news.utils.SP2Util;
import cn.callerio.news.utils.SPK;

/**
 * Counts today's steps from the step-counter sensor (total since boot): each reading adds its
 * difference to the last one. The count starts again each day and is kept in SP2Util; the
 * notification shows it while it is on.
 */
public class StepService extends Service implements SensorEventListener {
    private static final int NOTIFICATION_ID = 100;
    private static final String CHANNEL_ID = "step";
    /** Today's steps. */
    public static int currentStep;
    private UpdateUiCallBack stepCallback;
    /**
     * True between showNotification and hideNotification; updateStep redraws the notification only
     * while it is set.
     */
    private boolean notificationShown;

    /**
     * Returned by onBind, so a client bound in this process can call the service directly.
     */
    public class StepBinder extends Binder {
        public StepService getService() {
            return StepService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Restores the saved count only if it was saved today; a count from another day is
        // dropped.
        currentStep = today().equals(SP2Util.getString("step_day")) ? SP2Util.getInt("step_today", 0) : 0;
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // On devices without a step counter nothing is registered, so the count changes only
        // through updateStep.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new StepBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed, so counting goes on.
        return START_STICKY;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int counter = (int) event.values[0];
        // -1 means no reading is stored yet. The new reading is stored before the check, so it
        // becomes the reference in every case.
        int previous = SP2Util.getInt(SPK.KEY_PREVIOUS_STEP_COUNT, -1);
        SP2Util.putInt(SPK.KEY_PREVIOUS_STEP_COUNT, counter);
        // The counter restarts at boot; the first reading after that only sets the reference.
        if (previous >= 0 && counter > previous) {
            // For example, previous 1000 and counter 1250 add 250 to today's count. If the saved
            // day is not today, the new day starts at 0 + 250. A counter at or below previous adds
            // nothing.
            updateStep((today().equals(SP2Util.getString("step_day")) ? currentStep : 0) + counter - previous);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public int getStepCount() {
        return currentStep;
    }

    /**
     * Holds one callback; a new one replaces the last, and null stops UI updates.
     */
    public void setStepCallback(UpdateUiCallBack stepCallback) {
        this.stepCallback = stepCallback;
    }

    /** Sets today's count (from the sensor, or the server's count when that is ahead). */
    public void updateStep(int step) {
        // Stamps the count with today's date, so onCreate and onSensorChanged can tell a stale
        // day.
        currentStep = step;
        SP2Util.putString("step_day", today());
        SP2Util.putInt("step_today", step);
        if (notificationShown) {
            showNotification();
        }
        if (stepCallback != null) {
            stepCallback.updateUi(step);
        }
    }

    public void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android 8.0; creating an existing channel again keeps
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "计步", NotificationManager.IMPORTANCE_LOW));
        }
        // Tapping the notification opens SplashActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, SplashActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("今日步数 " + currentStep)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build();
        // The fixed id makes each call replace the shown notification instead of adding another.
        manager.notify(NOTIFICATION_ID, notification);
        notificationShown = true;
    }

    public void hideNotification() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        notificationShown = false;
    }

    /**
     * Stops sensor readings when the service ends; the saved count and the reference reading stay
     * in SP2Util.
     */
    @Override
    public void onDestroy() {
        ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
        super.onDestroy();
    }

    private static String today() {
        // Day key in the device's default time zone, so the day turns at local midnight; the
        // locale does not change the zone.
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }
}
