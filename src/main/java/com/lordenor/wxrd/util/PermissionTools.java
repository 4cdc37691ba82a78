package com.lordenor.wxrd.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Whether the app holds the runtime permissions the ad SDKs and the H5 pages need.
 */
public class PermissionTools {

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Context context) {
        return granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasPhoneStatePermission(Context context) {
        return granted(context, Manifest.permission.READ_PHONE_STATE);
    }

    /** Both the phone-state and the storage permission. */
    public static boolean hasPermissions(Context context) {
        return hasPhoneStatePermission(context) && hasStoragePermission(context);
    }
}
