package com.lordenor.wxrd.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.provider.BusProvider;

/**
 * Registered for CONNECTIVITY_CHANGE: posts a NetEvent on the bus for each change of the network
 * (not for the sticky broadcast delivered at registration).
 */
public class NetStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (isInitialStickyBroadcast()) {
            return;
        }
        BusProvider.post(new NetEvent());
    }
}
