// Stand-in for the app's JsBridge fork com.github.lzyzsd.myjsbridge (no registry serves it): a native handler that a
// page calls by name through BridgeWebView.
package com.github.lzyzsd.myjsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
