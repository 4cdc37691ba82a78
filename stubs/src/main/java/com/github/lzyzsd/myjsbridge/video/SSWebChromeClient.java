// Stand-in for the app's JsBridge fork com.github.lzyzsd.myjsbridge.video.SSWebChromeClient (no registry serves it):
// plays a page's full-screen video in the given video layout in place of the web view, and reports the switch.
package com.github.lzyzsd.myjsbridge.video;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.github.lzyzsd.myjsbridge.BridgeWebChromeClient;

public class SSWebChromeClient extends BridgeWebChromeClient {

    private final ViewGroup videoLayout;
    private final WebView webView;
    private View videoView;
    private CustomViewCallback videoViewCallback;
    private ToggledFullscreenCallback toggledFullscreenCallback;

    public SSWebChromeClient(ViewGroup videoLayout, WebView webView) {
        this.videoLayout = videoLayout;
        this.webView = webView;
    }

    /** Sets the callback told when the video enters or leaves full screen. */
    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        toggledFullscreenCallback = callback;
    }

    /** Whether a video is playing full screen. */
    public boolean isVideoFullscreen() {
        return videoView != null;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (videoView != null) {
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoViewCallback = callback;
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (webView != null) {
            webView.setVisibility(View.INVISIBLE);
        }
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (videoView == null) {
            return;
        }
        videoLayout.removeView(videoView);
        videoLayout.setVisibility(View.GONE);
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
        videoView = null;
        if (videoViewCallback != null) {
            videoViewCallback.onCustomViewHidden();
            videoViewCallback = null;
        }
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    public interface ToggledFullscreenCallback {

        void toggledFullscreen(boolean fullscreen);
    }
}
