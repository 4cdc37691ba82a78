package com.lordenor.wxrd.util;

import android.net.Uri;

/**
 * File types from names and urls.
 */
public class FileTypeUtil {

    /** The suffix of the url's path with its dot (".apk"), or "" when it has none. */
    public static String getSuffixFromUrl(String url) {
        String path = url == null ? null : Uri.parse(url).getPath();
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot).toLowerCase();
    }
}
