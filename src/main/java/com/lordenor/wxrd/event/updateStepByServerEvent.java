package com.lordenor.wxrd.event;

/**
 * The server's step count of today is higher; the step counter takes it.
 */
public class updateStepByServerEvent {
    public int step;

    public updateStepByServerEvent(int step) {
        this.step = step;
    }
}
