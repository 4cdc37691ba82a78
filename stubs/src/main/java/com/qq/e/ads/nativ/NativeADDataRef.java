// Stand-in for the GDT SDK's native ad data, com.qq.e.ads.nativ.NativeADDataRef: a plain web ad
// whose texts and urls come from the position id; a click opens the click url with an ACTION_VIEW
// intent. A position id naming a DOWNLOAD gives an app ad instead: its first click starts the
// app's download, which advances 1% every 10 ms of the app's clock (no network).
package com.qq.e.ads.nativ;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class NativeADDataRef {
    private final String posId;
    private long downloadStart = -1;

    NativeADDataRef(String posId) {
        this.posId = posId;
    }

    public String getTitle() {
        return "GDT ad " + posId;
    }

    public String getDesc() {
        return "Ad for position " + posId;
    }

    public String getImgUrl() {
        return "http://ad.example/gdt/" + posId + ".png";
    }

    public String getIconUrl() {
        return getImgUrl();
    }

    public List<String> getImgList() {
        return Collections.singletonList(getImgUrl());
    }

    /** 1: one image with text. */
    public int getAdPatternType() {
        return 1;
    }

    public boolean isAPP() {
        return posId.contains("DOWNLOAD");
    }

    /** 0: no app download started, 4: downloading, 8: downloaded, ready to install. */
    public int getAPPStatus() {
        return downloadStart < 0 ? 0 : getProgress() < 100 ? 4 : 8;
    }

    public int getProgress() {
        return downloadStart < 0 ? 0 : (int) Math.min(100, (SystemClock.uptimeMillis() - downloadStart) / 10);
    }

    public void onExposured(View view) {
    }

    public void onClicked(View view) {
        if (isAPP()) {
            if (downloadStart < 0) {
                downloadStart = SystemClock.uptimeMillis();
            }
            return;
        }
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://ad.example/gdt/" + posId))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
