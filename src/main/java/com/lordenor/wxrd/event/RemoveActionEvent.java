package com.lordenor.wxrd.event;

/**
 * Cancels the pending refresh of the list of channel id.
 */
public class RemoveActionEvent {
    public int id;

    public RemoveActionEvent(int id) {
        this.id = id;
    }
}
