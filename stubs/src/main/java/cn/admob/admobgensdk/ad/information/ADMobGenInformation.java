// Stand-in for the AdMobGen SDK's information-flow ad, cn.admob.admobgensdk.ad.information.ADMobGenInformation.
// No network: loadAd hands the listener, on the main thread, this ad as a plain one built from
// the two ids passed in. Its view is a TextView with the title (a click reports onADClick and
// opens the click url with an ACTION_VIEW intent) plus, when asked for, a close "×" that reports
// onADClose; render() reports the exposure.
package cn.admob.admobgensdk.ad.information;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.admob.admobgensdk.ad.listener.SimpleADMobGenInformationAdListener;

public class ADMobGenInformation implements IADMobGenInformation {
    private final Activity activity;
    private final String adId;
    private boolean showClose;
    private SimpleADMobGenInformationAdListener listener;

    public ADMobGenInformation(Activity activity, int adIndex, int adType) {
        this.activity = activity;
        this.adId = adIndex + "-" + adType;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public void setListener(SimpleADMobGenInformationAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onADReceiv(this));
    }

    @Override
    public View getInformationAdView() {
        LinearLayout layout = new LinearLayout(activity);
        TextView title = new TextView(activity);
        title.setText("AdMobGen ad " + adId);
        title.setOnClickListener(v -> {
            listener.onADClick(this);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://ad.example/admobgen/" + adId)));
        });
        layout.addView(title);
        if (showClose) {
            TextView close = new TextView(activity);
            close.setText("×");
            close.setOnClickListener(v -> listener.onADClose(this));
            layout.addView(close);
        }
        return layout;
    }

    @Override
    public void render() {
        listener.onADExposure(this);
    }
}
