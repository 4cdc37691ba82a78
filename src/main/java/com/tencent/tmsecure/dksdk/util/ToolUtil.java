/*
 * Static helpers for logging, a device identifier, package queries, MD5 hex digests, a random
 * number, file checks and device checks. getImei falls back to getOrCreateUuid. That method stores
 * a random UUID under the "UUID" key of the SharedPreferences wrapper, so the fallback value stays
 * the same across calls and restarts.
 */
package com.tencent.tmsecure.dksdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ToolUtil {
    public static final String ENCODING = "UTF-8";
    private static final String LOG_TAG = "adManage";

    public static void logDebug(String value) {
        Log.d(LOG_TAG, value);
    }

    public static void logDebugTagged(String tag, String value) {
        android.util.Log.d(tag, value);
    }

    // 设备ID为空时使用本地保存的UUID
    public static String getImei(Context mContext) {
        // An empty device ID, or any exception such as a missing permission, falls back to the
        // stored UUID.
        try {
            TelephonyManager tm = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();

            if (TextUtils.isEmpty(tm.getDeviceId())) {
                imei = getOrCreateUuid(mContext);
            }

            // The chosen identifier is logged at error level under the tag "TAG".
            Log.e("TAG", "IMEI  =" + imei);

            return imei;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getOrCreateUuid(mContext);
    }

    public static String getOrCreateUuid(Context context) {
        // An absent or empty "UUID" entry makes this generate a random UUID and commit it. Later
        // calls return that same value until the key is removed, for example by clear2 or
        // remove2("UUID").
        String uuid = SharedPreferences.getInstance(context).getString("UUID", "");
        if (TextUtils.isEmpty(uuid)) {
            UUID uuid2 = UUID.randomUUID();

            uuid = uuid2.toString();

            SharedPreferences.getInstance(context).putString2("UUID", uuid);
        }


        return uuid;
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            // The version code stays 0 if the app's own package cannot be found.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getPackageName(Context context) {
        String packagename = "";

        // Any exception returns null rather than the empty initial value.
        // DialogUtil.openAppSettings puts the result into its settings URI.
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            packagename = pi.packageName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }

        return packagename;
    }

    public static String getNonSystemPackageNames(Context mContext) {
        // Builds a comma-terminated list of packages without FLAG_SYSTEM. For example, two such
        // apps a and b give "a,b,", and none gives "". Updated system apps still carry FLAG_SYSTEM
        // and are left out.
        PackageManager pManager = mContext.getPackageManager();// 获得PackageManager对象
        // 非系统应用的PackageInfo列表
        List<PackageInfo> pinfo = new ArrayList<PackageInfo>();
        String packageAll = "";

        List<PackageInfo> packs = pManager.getInstalledPackages(0);
        for (PackageInfo p : packs) {
            ApplicationInfo applicationInfo = p.applicationInfo;

            if ((applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) <= 0) {
                pinfo.add(p);
                packageAll += (applicationInfo.packageName + ",");
            }
        }
        Log.e("TAG", "applicationInfo.PachNameAll->" + packageAll);

        return packageAll;
    }

    public static String md5(String string) {
        byte[] hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which is UTF-8 on Android, so it matches
            // ENCODING there.
            digest.update(string.getBytes());
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            Log.e("adManage", "getMD5 (NoSuchAlgorithmException)", e);
        }

        // Signum 1 keeps the 16-byte digest non-negative. toString(16) drops leading zeros, so the
        // loop pads to 32 hex digits. For example, a digest starting with byte 0x0a gives 31
        // digits, and one "0" is prepended.
        BigInteger bi = new BigInteger(1, hash);
        StringBuilder hex = new StringBuilder(bi.toString(16));

        while (hex.length() < 32) {
            hex.insert(0, "0");
        }
        return hex.toString();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // Null or empty names return false without asking the package manager. A name that is not
        // found also returns false.
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    public static int randomNumber() {
        // Math.random is in [0, 1), so the result ranges from 0 to 9999 inclusive.
        return (int) (Math.random() * 10000);
    }

    public static boolean fileExists(String strFile) {
        boolean blnSuccess = false;
        Log.e("adManage", " ---- Environment.getExternalStorageState() strFile =" + strFile);
        // Any exception, such as the NullPointerException from new File(null), returns false.
        try {
            File newFile = new java.io.File(strFile);
            blnSuccess = newFile.exists();
        } catch (Exception e) {

            return false;
        }

        if (blnSuccess == false) {
            return false;
        }

        return true;
    }

    public static boolean isDownloadManagerEnabled(Context context) {
        final String downloadProviderPackageName = "com.android.providers.downloads";

        try {
            // Reports the enabled flag of the platform download provider app, and false if that
            // package is not installed.
            return context.getPackageManager().getApplicationInfo(downloadProviderPackageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isMeizuDevice() {
        // The match on Build.MANUFACTURER is exact and case-sensitive.
        if ("Meizu".equals(Build.MANUFACTURER)) {
            return true;
        } else {
            return false;
        }
    }
}
