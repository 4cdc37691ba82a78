// Stand-in for the app's JsBridge fork com.github.lzyzsd.myjsbridge.BridgeWebView (no registry serves it): a web view
// whose pages call the app's registered handlers by name and get their answers back, and which the app can call.
// Page side, through the JavaScript interface "jsBridge":
//   jsBridge.callHandler(handlerName, data, callbackId)   calls a handler; callbackId (may be empty) names the answer
//   jsBridge.respond(callbackId, data)                    answers a call the app made to the page
// App side, the page's function window.jsBridgeDispatch(message) receives {"responseId", "responseData"} for answers
// and {"handlerName", "data", "callbackId"} for the app's calls.
package com.github.lzyzsd.myjsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.github.lzyzsd.myjsbridge.video.SSWebView;
import com.lordenor.wxrd.network.NetWorkConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends SSWebView {

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long uniqueId;
    private String serverUrl;
    private String baidu_appid;
    private View pullToRefreshBase;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsBridge(), "jsBridge");
    }

    /** Registers the handler a page reaches under handlerName. */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /** Loads url, signed with the app's user params when needParam is set. */
    public void loadUrl(String url, boolean needParam) {
        loadUrl(needParam ? NetWorkConfig.buildSignedUrl(url) : url);
    }

    /** Calls the page's handler handlerName with data; the page's answer goes to callback when one is given. */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callback != null) {
                String callbackId = "native_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            return;
        }
        dispatch(message);
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setBaidu_appid(String baidu_appid) {
        this.baidu_appid = baidu_appid;
    }

    public void setPullToRefreshBase(View pullToRefreshBase) {
        this.pullToRefreshBase = pullToRefreshBase;
    }

    private void dispatch(final JSONObject message) {
        mainHandler.post(() -> evaluateJavascript(
                "window.jsBridgeDispatch && window.jsBridgeDispatch(" + message + ");", null));
    }

    /** The object pages reach as window.jsBridge; calls arrive on a background thread and run on the main one. */
    private class JsBridge {

        @JavascriptInterface
        public void callHandler(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(() -> {
                BridgeHandler handler = handlers.get(handlerName);
                if (handler != null) {
                    handler.handler(data, answer -> respondToPage(callbackId, answer));
                }
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            mainHandler.post(() -> {
                CallBackFunction callback = responseCallbacks.remove(callbackId);
                if (callback != null) {
                    callback.onCallBack(data);
                }
            });
        }
    }

    private void respondToPage(String callbackId, String data) {
        if (callbackId == null || callbackId.isEmpty()) {
            return;
        }
        JSONObject message = new JSONObject();
        try {
            message.put("responseId", callbackId);
            message.put("responseData", data);
        } catch (JSONException e) {
            return;
        }
        dispatch(message);
    }
}
