// Stand-in for MNImageBrowser (com.maning.imagebrowserlibrary.ImageEngine), which no registry serves: the app's image
// loader for the browser's pages.
package com.maning.imagebrowserlibrary;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public interface ImageEngine {

    /** Loads url into imageView; progressView is the page's loading view, for the engine to hide when done. */
    void loadImage(Context context, String url, ImageView imageView, View progressView);
}
