// Stand-in for the GDT SDK's template ad size, com.qq.e.ads.nativ.ADSize (the stand-in ad view
// does not use it).
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
