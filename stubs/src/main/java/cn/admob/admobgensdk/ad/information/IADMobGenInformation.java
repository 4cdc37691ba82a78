// Stand-in for the AdMobGen SDK's loaded information-flow ad, cn.admob.admobgensdk.ad.information.IADMobGenInformation.
package cn.admob.admobgensdk.ad.information;

import android.view.View;

public interface IADMobGenInformation {
    View getInformationAdView();

    void render();
}
