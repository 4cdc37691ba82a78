// Stand-in for the KuaiYou SDK's splash ad callbacks, com.kuaiyou.loader.loaderInterface.AdViewSpreadListener.
package com.kuaiyou.loader.loaderInterface;

public interface AdViewSpreadListener {
    void onAdClicked();

    void onAdDisplayed();

    void onAdReceived();

    void onAdFailedReceived(String error);

    void onAdClosed();

    void onAdSpreadPrepareClosed();

    void onAdClosedByUser();

    void onAdNotifyCustomCallback(int type, int value);
}
