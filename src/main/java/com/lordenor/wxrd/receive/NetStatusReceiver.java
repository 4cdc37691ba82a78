package com.lordenor.wxrd.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.RunUtils;

/**
 * Registered for CONNECTIVITY_CHANGE: posts a NetEvent on the bus for each change of the network,
 * and for the sticky broadcast the system delivers at registration while a network is up. The event
 * goes out after what the main thread does now, so MainFragment, created with the receiver, has it.
 */
public class NetStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        RunUtils.post(() -> BusProvider.post(new NetEvent()));
    }
}
