package com.lordenor.wxrd.preference.preference;

import android.content.Context;

import java.io.File;

/**
 * The app's storage places: cache directories, saved files and temporary files.
 */
public class PreferenceManager {

    public static File appCacheDir;
    public static File webCacheDir;
    public static File imageCacheDir;
    public static File fileCacheDir;
    public static File dataCacheDir;
    /** saved pictures */
    public static File imageDir;
    public static File textDir;
    /** downloaded apks */
    public static File downloadDir;
    /** a picture picked for upload */
    public static File tempImageFile;
    /** a new avatar before upload */
    public static File coverTempFile;

    /** the apk downloaded last */
    private static String apkPath;

    /** Called by the Application at start: the places lie in its own directories. */
    public static void init(Context context) {
        File cache = context.getCacheDir();
        File files = context.getExternalFilesDir(null);
        if (files == null) {
            files = context.getFilesDir();
        }
        appCacheDir = dir(cache, "app");
        webCacheDir = dir(cache, "web");
        imageCacheDir = dir(cache, "image");
        fileCacheDir = dir(cache, "file");
        dataCacheDir = dir(cache, "data");
        imageDir = dir(files, "image");
        textDir = dir(files, "text");
        downloadDir = dir(files, "download");
        tempImageFile = new File(cache, "temp_image.jpg");
        coverTempFile = new File(cache, "cover_temp.jpg");
    }

    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir;
    }

    public static void setApkPath(String path) {
        apkPath = path;
    }
}
