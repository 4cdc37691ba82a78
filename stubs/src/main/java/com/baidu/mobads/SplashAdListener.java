// Stand-in for the Baidu mobads SDK's splash ad callbacks, com.baidu.mobads.SplashAdListener.
package com.baidu.mobads;

public interface SplashAdListener {
    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdPresent();

    void onAdClick();
}
