// Stand-in for the Xiaomi MiMo ad SDK's ad worker, com.miui.zeus.mimo.sdk.ad.IAdWorker.
package com.miui.zeus.mimo.sdk.ad;

import android.view.View;

public interface IAdWorker {
    void load(String posId);

    View updateAdView(View convertView, int index);

    /** Releases the worker's ad; the stand-in holds nothing to release. */
    void recycle();
}
