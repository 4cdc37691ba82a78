/*
 * Adds swipe-to-dismiss to an activity by handing the work to a SwipeBackActivityHelper. onCreate
 * builds the helper and runs its init, and onPostCreate attaches the helper's layout. The other
 * methods reach that layout through getSwipeBackLayout, so they rely on onCreate having run;
 * before then mHelper is null.
 */
package com.lordenor.wxrd.widget.swipeback.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import com.lordenor.wxrd.activity.MyActivity;
import com.lordenor.wxrd.widget.swipeback.SwipeBackLayout;
import com.lordenor.wxrd.widget.swipeback.Utils;

public class SwipeBackActivity extends MyActivity implements
        SwipeBackActivityBase {
    private SwipeBackActivityHelper mHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.init();

        getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollOverThreshold() {

            }

            @Override
            public void onScrollStateChange(int state) {

            }

            @Override
            public void onScroll(int position,
                                                    float positionOffset) {

            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has finished, so any content view a subclass set in its own onCreate
        // already exists when the layout is attached.
        mHelper.attachToActivity();
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // Views that the normal activity lookup misses are searched for in the swipe layout. The
        // mHelper check covers lookups made before onCreate has created the helper.
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setEnableGesture2(boolean enable) {

        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinish() {
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    protected void vibrate2(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern {0, ms} means no initial wait, then vibrate for the given time. Repeat index
        // -1 plays the pattern once.
        long pattern[] = {0L, milliseconds};
        vibrator.vibrate(pattern, -1);
    }

}
