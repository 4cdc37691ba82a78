// Stand-in for MNImageBrowser (com.maning.imagebrowserlibrary.listeners.OnLongClickListener), which no registry serves: told
// when the image of a browser page is long-clicked.
package com.maning.imagebrowserlibrary.listeners;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

public interface OnLongClickListener {

    void onLongClick(FragmentActivity activity, ImageView view, int position, String url);
}
