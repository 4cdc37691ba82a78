// Stand-in for the GDT SDK's template ad view, com.qq.e.ads.nativ.NativeExpressADView: a plain
// TextView showing the ad title; a click opens the click url with an ACTION_VIEW intent.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class NativeExpressADView extends TextView {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setText("GDT ad " + posId);
        setOnClickListener(v -> {
            listener.onADClicked(this);
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://ad.example/gdt/" + posId))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        });
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onRenderSuccess(this);
            listener.onADExposure(this);
        });
    }
}
