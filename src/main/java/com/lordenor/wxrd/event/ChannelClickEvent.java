package com.lordenor.wxrd.event;

import com.lordenor.wxrd.bean.ChannelItem;

/**
 * A channel was picked in the channel editor; the news home shows its tab.
 */
public class ChannelClickEvent {
    public ChannelItem item;

    public ChannelClickEvent(ChannelItem item) {
        this.item = item;
    }
}
