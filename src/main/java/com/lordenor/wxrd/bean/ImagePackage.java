package com.lordenor.wxrd.bean;

import android.graphics.Bitmap;

/**
 * An image picked from the gallery or taken with the camera.
 */
public class ImagePackage {
    private Bitmap bitmap;

    public ImagePackage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
