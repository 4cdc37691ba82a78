/*
 * Registers a default notification channel when constructed on Android O or later, and builds
 * simple auto-cancelling notifications that post to that channel. The constructor and
 * buildNotification share one NotificationManager, fetched lazily and cached in a field. Construct
 * the helper before building notifications so the channel already exists on O and later.
 */
package com.lordenor.wxrd.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;

import com.ldzs.walkmoney.R;

/**
 * Helper class to manage notification channels, and create notifications.
 */
public class NotificationHelper extends ContextWrapper {

    public static final String CHANNEL_DEFAULT_ID = "default";

    /**
     * Cached system service; it stays null until the first getNotificationManager call.
     */
    private NotificationManager notificationManager;

    public static final String CHANNEL_SECOND_ID = "second";

    /**
     * Registers notification channels, which can be used later by individual notifications.
     *
     * @param base The application context
     */
    public NotificationHelper(Context base) {
        super(base);

        // Any failure during channel setup is printed and swallowed, so the constructor never
        // throws.
        try {

            //Notification channels exist from Android O on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Create channel to show notifications.
                NotificationChannel defaultChannel = new NotificationChannel(CHANNEL_DEFAULT_ID, CHANNEL_DEFAULT_ID, NotificationManager.IMPORTANCE_DEFAULT);
                defaultChannel.setLightColor(Color.GREEN);
                // VISIBILITY_PRIVATE shows the notification on a secure lock screen but hides its
                // contents.
                defaultChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                // Creating a channel whose id already exists does not reset settings the user has
                // changed, so constructing the helper more than once is harmless.
                getNotificationManager().createNotificationChannel(defaultChannel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public Notification buildNotification(String title, String body) {
        Notification.Builder builder = null;

        // From O on, a notification must name a channel, so the builder uses CHANNEL_DEFAULT_ID;
        // earlier versions use the constructor that takes only a context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(getApplicationContext(), CHANNEL_DEFAULT_ID).setContentTitle(title).setContentText(body).setSmallIcon(getSmallIconResId()).setAutoCancel(true);
        } else {
            builder = new Notification.Builder(getApplicationContext()).setContentTitle(title).setContentText(body).setSmallIcon(getSmallIconResId()).setAutoCancel(true);
        }


        return (builder != null) ? builder.build() : null;
    }

    /**
     * Looked up on the first call and reused afterwards.
     */
    public NotificationManager getNotificationManager() {
        if( notificationManager == null){
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }


    private int getSmallIconResId() {
        return R.drawable.notification_small_icon;
    }
}
