// Stand-in for the app's JsBridge fork com.github.lzyzsd.myjsbridge (no registry serves it): carries the answer to a
// bridge call back to the other side.
package com.github.lzyzsd.myjsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
