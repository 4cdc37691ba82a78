// Stand-in for the app's JsBridge fork com.github.lzyzsd.myjsbridge.video.SSWebView (no registry serves it): a
// WebView that reports each scroll step to a callback.
package com.github.lzyzsd.myjsbridge.video;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SSWebView extends WebView {

    private OnScrollChangedCallback onScrollChangedCallback;

    public SSWebView(Context context) {
        super(context);
    }

    public SSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        this.onScrollChangedCallback = onScrollChangedCallback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedCallback != null) {
            onScrollChangedCallback.onScroll(l - oldl, t - oldt);
        }
    }

    public interface OnScrollChangedCallback {

        /** The horizontal and vertical distance of this scroll step, in pixels. */
        void onScroll(int dx, int dy);
    }
}
