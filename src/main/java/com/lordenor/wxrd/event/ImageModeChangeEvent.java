package com.lordenor.wxrd.event;

/**
 * The image loading mode changed; delay is how long to wait before applying it, in ms.
 */
public class ImageModeChangeEvent {
    public long delay;

    public ImageModeChangeEvent(long delay) {
        this.delay = delay;
    }
}
