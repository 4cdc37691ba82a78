package com.lordenor.wxrd.event;

/**
 * Sets the enabled state of a button; type 1 is the comment dialog's send button.
 */
public class ButtonStateEvent {
    public int type;
    public boolean enabled;

    public ButtonStateEvent(int type, boolean enabled) {
        this.type = type;
        this.enabled = enabled;
    }
}
