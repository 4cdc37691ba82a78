package com.lordenor.wxrd.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Adds an image file already saved on disk to the system gallery (ImageUtils.saveBitmap).
 */
public class CapturePhotoUtils {

    /**
     * Inserts a gallery row for the JPEG at imagePath, dated now. Returns the row's uri as text,
     * null when the insert fails.
     */
    public static String insertImage(ContentResolver cr, String imagePath, String title, String description) {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, now);
        values.put(MediaStore.Images.Media.DATA, imagePath);
        Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return uri != null ? uri.toString() : null;
    }
}
