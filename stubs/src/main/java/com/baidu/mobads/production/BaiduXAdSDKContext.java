// Stand-in for the Baidu mobads SDK context; only its static exit() is used (the stand-in ads
// hold nothing to release).
package com.baidu.mobads.production;

public class BaiduXAdSDKContext {

    public static void exit() {
    }
}
