// Stand-in for the Baidu mobads SDK's native ad loader, com.baidu.mobad.feeds.BaiduNative.
// No network: makeRequest answers on the main thread with one plain ad built from the position
// id, or onNativeFail when the position id is empty.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class BaiduNative {
    private final String posId;
    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String posId, BaiduNativeNetworkListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void makeRequest() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNativeFail(NativeErrorCode.NO_AD);
            } else {
                listener.onNativeLoad(Collections.singletonList(new NativeResponse(posId)));
            }
        });
    }

    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(NativeErrorCode errorCode);
    }

    public interface VideoCacheListener extends BaiduNativeNetworkListener {
        void onLpClosed();

        void onAdClick();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }
}
