/*
 * Owns the swipe layout of one activity. init prepares the window, then inflates and wires the
 * layout, and attachToActivity later hands the activity to it. init must run first: until then
 * getSwipeBackLayout returns null and findViewById returns null.
 */
package com.lordenor.wxrd.widget.swipeback.app;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.swipeback.SwipeBackLayout;
import com.lordenor.wxrd.widget.swipeback.Utils;

public class SwipeBackActivityHelper {
    private Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void init() {

        // Colour 0 is fully transparent, and the decor view's own background is removed as well,
        // so neither draws behind the layout.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        activity.getWindow().getDecorView().setBackgroundDrawable(null);

        // Inflated without a parent; the layout joins the activity only in attachToActivity.
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(activity)
                                                          .inflate(R.layout.swipeback_layout, null);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollOverThreshold() {
            }

            @Override
            public void onScrollStateChange(int state) {
                // Each change of scroll state converts the activity to translucent through Utils.
                Utils.convertActivityToTranslucent(activity);
            }

            @Override
            public void onScroll(int position,
                                                    float positionOffset) {
            }
        });
    }

    public void attachToActivity() {

        swipeBackLayout.attachToActivity(activity);
    }

    public View findViewById(int id) {
        if (swipeBackLayout != null) {
            return swipeBackLayout.findViewById(id);
        }
        return null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
