// Stand-in for MNImageBrowser (com.maning.imagebrowserlibrary.listeners.OnPageChangeListener), which no registry
// serves: told which page the browser shows after each page change.
package com.maning.imagebrowserlibrary.listeners;

public interface OnPageChangeListener {

    void onPageSelected(int position);
}
