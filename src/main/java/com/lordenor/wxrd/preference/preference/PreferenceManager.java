package com.lordenor.wxrd.preference.preference;

import android.content.Context;

import com.solvatia.core.BaseApp;

import java.io.File;

/**
 * The app's storage places: cache directories, saved files and temporary files.
 */
public class PreferenceManager {

    public static final File appCacheDir;
    public static final File webCacheDir;
    public static final File imageCacheDir;
    public static final File fileCacheDir;
    public static final File dataCacheDir;
    /** saved pictures */
    public static final File imageDir;
    public static final File textDir;
    /** downloaded apks */
    public static final File downloadDir;
    /** a picture picked for upload */
    public static final File tempImageFile;
    /** a new avatar before upload */
    public static final File coverTempFile;

    /** the apk downloaded last */
    private static String apkPath;

    static {
        Context context = BaseApp.getApplication();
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
