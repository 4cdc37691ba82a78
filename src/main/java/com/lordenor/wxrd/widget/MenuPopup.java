/*
 * A PopupWindow that inflates a menu layout, runs an optional setup task on its root, and makes
 * each direct child a menu item. A click on an item goes to the caller's listener, and the popup
 * closes itself 100 ms later. The four constructors all chain to the six-argument one; the default
 * width is 200 dip and the show callback is optional. The show callback runs from the
 * three-argument showAsDropDown.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.solvatia.core.control.util.UnitUtils;
import com.solvatia.core.listener.Task;

/**
 * Popup Window
 */
public class MenuPopup extends PopupWindow implements View.OnClickListener {

    private View.OnClickListener clickListener;
    private ViewGroup contentLayout;
    private Runnable showCallback;

    /**
     * Constructor
     */
    public MenuPopup(Context context, int resId, View.OnClickListener clickListener, Task<View> task, Runnable showCallback) {
        // Width is 200 dip converted to pixels with UnitUtils.
        this(context, resId, UnitUtils.dip2px(context, 200f), clickListener, task, showCallback);
    }

    /**
     * Constructor
     */
    public MenuPopup(Context context, int resId, View.OnClickListener clickListener, Task<View> task) {
        this(context, resId, UnitUtils.dip2px(context, 200f), clickListener, task, null);
    }

    /**
     * 构造方法：菜单弹窗
     */
    public MenuPopup(Context context, int resId, int popWindowWidth, View.OnClickListener clickListener, Task<View> task) {
        this(context, resId, popWindowWidth, clickListener, task, null);
    }

    /**
     * 构造方法：菜单弹窗
     */
    public MenuPopup(Context context, int resId, int popWindowWidth, View.OnClickListener clickListener, Task<View> task, Runnable showCallback) {
        // The popup's width is fixed and its height wraps the content.
        super(View.inflate(context, resId,
                null), popWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable plus outside-touchable with a transparent background lets a touch outside the
        // popup dismiss it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0));

        this.clickListener = clickListener;
        this.showCallback = showCallback;

        // The layout's root must be a ViewGroup, or this cast throws.
        contentLayout = (ViewGroup) this.getContentView();
        //Settings
        if (task != null) {
            // The task runs before the click listeners are attached, so any listener it sets on a
            // direct child is replaced below.
            task.run(contentLayout);
        }
        //OnClickListener
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            // Only direct children get this listener; deeper views are not wired as menu items.
            contentLayout.getChildAt(i).setOnClickListener(this);
        }
    }

    /**
     * Getter
     */
    public View getContentLayout() {
        return contentLayout;
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        // The callback runs after the popup is shown.
        if (showCallback != null) showCallback.run();
    }

    @Override
    public void onClick(View v) {

        //Callback
        if (this.clickListener != null) this.clickListener.onClick(v);
        //Delayed, close popup
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                MenuPopup.this.dismiss();
            }

        }, 100);
    }
}
