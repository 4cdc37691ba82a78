/*
 * Wraps the loaded bitmap in a RoundedBitmapDrawable set to circular and hands that drawable to
 * the ImageAware in place of the plain bitmap.
 */
package com.lordenor.wxrd.widget.drawable;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Universal Image Loader displayer that shows the loaded bitmap as a circle.
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        android.view.View view = imageAware.getWrappedView();
        // Takes the Resources from the wrapped view when it is still available; otherwise it
        // passes null.
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(
                view != null ? view.getResources() : null, bitmap);
        // Circular mode clips the drawable to a circle based on its smaller side.
        drawable.setCircular(true);
        imageAware.setImageDrawable(drawable);
    }
}
