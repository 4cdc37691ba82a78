// Stand-in for the Uniplay SDK's splash ad callbacks, com.uniplay.adsdk.SplashAdListener.
package com.uniplay.adsdk;

public interface SplashAdListener {
    void onSplashAdShow();

    void onSplashAdClick();

    void onSplashAdFailed(String reason);

    void onSplashAdDismiss();
}
