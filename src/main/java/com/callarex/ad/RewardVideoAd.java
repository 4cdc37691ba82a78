/*
 * Sets up a reward video ad on top of the shared AdManager2 singleton. The constructor configures
 * the manager, and once READ_PHONE_STATE is granted it passes on the device ID and starts the ad
 * load. If that permission is missing, the constructor reports a failure and asks the user for it,
 * and the host activity must pass the result to handlePermissionResult to resume. loadVideo then
 * downloads the ad's video into a folder on external storage, and a VideoStateListener bound to
 * this object receives the cache events.
 */
package com.callarex.ad;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.callarex.ad.exception.AdException;
import com.callarex.ad.core.AdManager2;
import com.callarex.ad.listener.IRewardVideoAdListener;

import java.io.File;
import java.util.HashMap;

import static android.content.Context.TELEPHONY_SERVICE;

public class RewardVideoAd {

    private static final String TAG = "RewardVideoAd";

    private IRewardVideoAdListener adListener;
    private Context appContext;
    /**
     * Created only by loadVideo, so it is null until that call succeeds.
     */
    private VideoCache videoCache;

    /**
     * Set only after READ_PHONE_STATE is granted, and null otherwise.
     */
    private String deviceId;



    /**
     * The context must be an Activity, because it is cast at once and later used to request
     * permissions. Any other Context throws ClassCastException before any callback. The manager is
     * configured first so that it already holds the ids and listener when loadAd runs.
     */
    public RewardVideoAd(Context context, String appId, String adSpotId, String token, IRewardVideoAdListener adListener) {
        this.appContext = context;
        final Activity activity = (Activity) context;
        AdManager2.getInstance().init(context).configure(appId,adSpotId,token, adListener);
        this.adListener = adListener;

        String[] permissions = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(TELEPHONY_SERVICE); // 取出TelephonyManager

        // Without the permission, onAdFailed fires first and then the request is made. Loading
        // resumes only if the activity forwards a grant to handlePermissionResult.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            this.adListener.onAdFailed("没有权限，无法获取到设备号");
            ActivityCompat.requestPermissions(activity, permissions, 100);
        } else {
            if (telephonyManager != null) {
                deviceId = telephonyManager.getDeviceId(); // 取出设备号
                AdManager2.getInstance().setDeviceId(deviceId);
                registerListener();
            } else {
                // With no TelephonyManager, no load is started and only the failure callback
                // fires.
                this.adListener.onAdFailed("无法获取到设备号");
            }
        }
    }

    /**
     * Starts the ad load in the manager, which reports to the listener given at construction.
     */
    public void registerListener() {
        AdManager2.getInstance().loadAd(adListener);
    }

    /**
     * Only request code 100 is handled, and only the first result is checked: READ_PHONE_STATE for
     * the request made when the ad is created, WRITE_EXTERNAL_STORAGE for requestStoragePermission.
     * A denial or any other code does nothing and sends no callback.
     */
    public void handlePermissionResult(int code, String[] permission, int[] result) {
        if (code == 100 && result.length > 0 && result[0] == PackageManager.PERMISSION_GRANTED) {
            // 刚才已通过之前的获取到了权限，可进行相关操作
            TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(TELEPHONY_SERVICE); // 取出TelephonyManager
            deviceId = telephonyManager.getDeviceId(); // 取出设备号
            AdManager2.getInstance().setDeviceId(deviceId);
            registerListener();
        }
    }

    public void setPlacementId(String placementId) {
        AdManager2.getInstance().setPlacementId(placementId);
    }


    /**
     * Call this only after the manager's ad data holds a "video" entry, since that entry's string
     * is the address passed to the cache.
     */
    public void loadVideo() {
        try {
            File cacheDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "MOBADVIDEO");
            if (!cacheDirectory.exists()) {
                cacheDirectory.mkdir();
            }
            videoCache = new VideoCache.Builder(appContext).cacheDirectory(cacheDirectory).build();
        } catch (AdException e) {
            e.printStackTrace();
            adListener.onAdFailed(e.getMessage());
            return;
        }
        // The listener is attached before caching starts.
        videoCache.setListener(new VideoStateListener(this));
        HashMap adData = AdManager2.getInstance().getAdData();
        videoCache.cache(adData.get("video").toString());
    }



    public boolean isAdReady() { return AdManager2.getInstance().isAdReady(); }

    // 未获得存储写入权限时发起权限请求
    public void requestStoragePermission() {
        // Runtime permissions exist only from API 23, so on older versions nothing is requested.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(appContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) appContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // The toast shows only when the system says a rationale is due, and the
                    // request follows either way.
                    Toast.makeText(appContext,"Please grant the permission this time",Toast.LENGTH_LONG).show();
                }
                ActivityCompat.requestPermissions((Activity) appContext,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        100);
            }
        }
    }


}
