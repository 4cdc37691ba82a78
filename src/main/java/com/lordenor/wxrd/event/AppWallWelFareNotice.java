package com.lordenor.wxrd.event;

/**
 * Shows or hides the badge of the app wall's welfare tab.
 */
public class AppWallWelFareNotice {
    public boolean showBadge;

    public AppWallWelFareNotice(boolean showBadge) {
        this.showBadge = showBadge;
    }
}
