package com.lordenor.wxrd.event;

/**
 * Asks the news home to show the tab of channel channelId.
 */
public class ChannelSelectedEvent {
    public int channelId;

    public ChannelSelectedEvent(int channelId) {
        this.channelId = channelId;
    }
}
