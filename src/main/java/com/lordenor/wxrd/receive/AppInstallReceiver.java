package com.lordenor.wxrd.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordenor.wxrd.event.AppInstallEvent;
import com.lordenor.wxrd.provider.BusProvider;

/**
 * Registered for PACKAGE_ADDED: posts an AppInstallEvent with the installed app's package name.
 */
public class AppInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BusProvider.post(new AppInstallEvent(intent.getData().getSchemeSpecificPart()));
    }
}
