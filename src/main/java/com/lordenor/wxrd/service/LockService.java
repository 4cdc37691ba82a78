package com.lordenor.wxrd.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.lordenor.wxrd.activity.LockScreenActivity;

import cn.callerio.news.utils.SP2Util;

/**
 * While the lock screen is switched on ("lock_screen_state"), opens LockScreenActivity when the
 * screen goes off, so it is there when the user wakes the phone.
 */
public class LockService extends Service {
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SP2Util.getBoolean("lock_screen_state", false)) {
                LockScreenActivity.start(context);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }
}
