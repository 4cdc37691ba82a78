package com.tencent.tmsecure.dksdk.Bean;

/**
 * DianKe display settings as DataParseComm reads them: whether to show the ad and the transfer
 * dialog, and the two alert texts.
 */
public class SetInfo {
    private int showAd;
    private int show_transfer_dialog;
    private String alertTxtOne;
    private String alertTxtSecond;

    public void setShowAd(int showAd) {
        this.showAd = showAd;
    }

    public void setShow_transfer_dialog(int show_transfer_dialog) {
        this.show_transfer_dialog = show_transfer_dialog;
    }

    public void setAlertTxtOne(String alertTxtOne) {
        this.alertTxtOne = alertTxtOne;
    }

    public void setAlertTxtSecond(String alertTxtSecond) {
        this.alertTxtSecond = alertTxtSecond;
    }
}
