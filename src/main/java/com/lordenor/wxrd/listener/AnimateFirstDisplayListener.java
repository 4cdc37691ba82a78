package com.lordenor.wxrd.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Fades an image in the first time its url is shown (later displays come from the memory cache
 * and appear at once); with a progress bar, shows the bar while the image loads.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
    private static final Set<String> DISPLAYED = Collections.synchronizedSet(new HashSet<String>());
    private final ProgressBar progressBar;

    public AnimateFirstDisplayListener() {
        this(null);
    }

    public AnimateFirstDisplayListener(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (loadedImage != null && view instanceof ImageView && DISPLAYED.add(imageUri)) {
            FadeInBitmapDisplayer.animate(view, 500);
        }
    }
}
