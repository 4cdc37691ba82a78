// Stand-in for the Baidu mobads SDK's ad view class; only its static app id setter is used
// (the stand-in ads need no app id).
package com.baidu.mobads;

import android.content.Context;

public class AdView {

    public static void setAppSid(Context context, String appSid) {
    }
}
