package com.lordenor.wxrd.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Runs in the ad process (manifest android:process, same as MoreAdActivity) so the process is
 * already up when an ad page opens there.
 */
public class PlaceholderService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
