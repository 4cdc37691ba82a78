package com.lordenor.wxrd.event;

/**
 * A news list finished loading.
 */
public class ListLoadCompleteEvent {
    public boolean success;

    public ListLoadCompleteEvent(boolean success) {
        this.success = success;
    }
}
