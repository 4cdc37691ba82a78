// Stand-in for the iFlytek SDK's native ad data, com.iflytek.voiceads.conn.NativeDataRef: a plain
// one-image ad whose urls come from the ad unit id; a click opens the click url with an
// ACTION_VIEW intent.
package com.iflytek.voiceads.conn;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class NativeDataRef {
    private final String adUnitId;

    public NativeDataRef(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getImgUrl() {
        return "http://ad.example/iflytek/" + adUnitId + ".png";
    }

    public List<String> getImgList() {
        return Collections.singletonList(getImgUrl());
    }

    public void onExposure(View view) {
    }

    public void onClick(View view) {
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://ad.example/iflytek/" + adUnitId))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
