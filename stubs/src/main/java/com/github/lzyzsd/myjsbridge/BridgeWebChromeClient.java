// Stand-in for the app's JsBridge fork com.github.lzyzsd.myjsbridge (no registry serves it): the chrome client that
// bridge web views are given; the bridge itself runs through BridgeWebView's JavaScript interface.
package com.github.lzyzsd.myjsbridge;

import android.webkit.WebChromeClient;

public class BridgeWebChromeClient extends WebChromeClient {
}
