// Stand-in for the GDT SDK's native ad data, com.qq.e.ads.nativ.NativeADDataRef: a plain web ad
// (not an app download) whose texts and urls come from the position id; a click opens the click
// url with an ACTION_VIEW intent.
package com.qq.e.ads.nativ;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class NativeADDataRef {
    private final String posId;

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
        return false;
    }

    /** 0: no app download started (this ad has none). */
    public int getAPPStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public void onExposured(View view) {
    }

    public void onClicked(View view) {
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://ad.example/gdt/" + posId))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
