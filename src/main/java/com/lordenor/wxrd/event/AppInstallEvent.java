/*
 * Carries the package name of a newly installed app to event subscribers.
 */
package com.lordenor.wxrd.event;

/**
 * An app was installed.
 */
public class AppInstallEvent {
    public String packageName;

    public AppInstallEvent(String packageName) {
        this.packageName = packageName;
    }
}
