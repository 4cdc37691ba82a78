package com.lordenor.wxrd.event;

import com.lordenor.wxrd.bean.ChannelItem;

/**
 * A channel was subscribed (subscribed true) or unsubscribed.
 */
public class ChannelSubscribeEvent {
    public ChannelItem item;
    public boolean subscribed;
}
