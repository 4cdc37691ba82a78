/*
 * Passes the user's changed channel list to subscribers; the constructor keeps the given list
 * itself rather than a copy.
 */
package com.lordenor.wxrd.event;

import com.lordenor.wxrd.bean.ChannelItem;

import java.util.List;

/**
 * The user's channel list changed.
 */
public class NotifyChannelEvent {
    public List<ChannelItem> channels;

    public NotifyChannelEvent(List<ChannelItem> channels) {
        this.channels = channels;
    }
}
