// Stand-in for MNImageBrowser (com.maning.imagebrowserlibrary.listeners.OnClickListener), which no registry serves: told
// when the image of a browser page is clicked.
package com.maning.imagebrowserlibrary.listeners;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

public interface OnClickListener {

    void onClick(FragmentActivity activity, ImageView view, int position, String url);
}
