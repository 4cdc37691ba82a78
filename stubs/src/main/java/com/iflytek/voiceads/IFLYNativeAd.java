// Stand-in for the iFlytek (voiceads) SDK's native ad loader, com.iflytek.voiceads.IFLYNativeAd.
// No network: loadAd answers on the main thread with one plain ad built from the ad unit id, or
// onAdFailed when the id is empty. Parameters are not used.
package com.iflytek.voiceads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.voiceads.config.AdError;
import com.iflytek.voiceads.conn.NativeDataRef;
import com.iflytek.voiceads.listener.IFLYNativeListener;

public class IFLYNativeAd {
    private final String adUnitId;
    private final IFLYNativeListener listener;

    public IFLYNativeAd(Context context, String adUnitId, IFLYNativeListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void setParameter(String key, String value) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onAdFailed(new AdError(0, "no ad"));
            } else {
                listener.onAdLoaded(new NativeDataRef(adUnitId));
            }
        });
    }
}
