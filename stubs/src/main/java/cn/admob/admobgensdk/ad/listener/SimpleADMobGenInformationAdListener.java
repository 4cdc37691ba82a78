// Stand-in for the AdMobGen SDK's information-flow ad callbacks with empty defaults,
// cn.admob.admobgensdk.ad.listener.SimpleADMobGenInformationAdListener.
package cn.admob.admobgensdk.ad.listener;

import cn.admob.admobgensdk.ad.information.IADMobGenInformation;

public class SimpleADMobGenInformationAdListener {
    public void onADReceiv(IADMobGenInformation info) {
    }

    public void onADExposure(IADMobGenInformation info) {
    }

    public void onADClick(IADMobGenInformation info) {
    }

    public void onADFailed(String message) {
    }

    public void onADClose(IADMobGenInformation info) {
    }
}
