package com.lordenor.wxrd.event;

/**
 * An article was collected (isCollect) or uncollected; isSelf when the page itself changed it.
 */
public class FavoriteEvent {
    public boolean isSelf;
    public boolean isCollect;

    public FavoriteEvent(boolean isSelf, boolean isCollect) {
        this.isSelf = isSelf;
        this.isCollect = isCollect;
    }
}
