package com.lordenor.wxrd.listener;

import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * Item click listener of a popup list; it gets the popup so that a click can close it.
 */
public abstract class ItemListener implements AdapterView.OnItemClickListener {
    protected PopupWindow popupWindow;

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }
}
