package com.solvatia.core.control.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Helpers around downloaded and installed apps.
 */
public class ApkController {

    /**
     * The apk's name taken from its download url: "http://h/x/game.apk?v=1" gives "game".
     */
    public static String getApkName(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null) {
            path = url;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int end = name.lastIndexOf(".apk");
        return end > 0 ? name.substring(0, end) : name;
    }

    /**
     * Opens the app that has just been installed, when it has a launcher entry.
     */
    public static void onAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
