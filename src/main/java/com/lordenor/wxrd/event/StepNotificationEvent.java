package com.lordenor.wxrd.event;

/**
 * Shows (enabled) or hides the step count notification.
 */
public class StepNotificationEvent {
    public boolean enabled;

    public StepNotificationEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
