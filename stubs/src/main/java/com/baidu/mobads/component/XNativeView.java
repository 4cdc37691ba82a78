// Stand-in for the Baidu mobads SDK's native video ad view, com.baidu.mobads.component.XNativeView:
// a plain FrameLayout that shows the ad title (no video); a click goes to the ad's handleClick.
package com.baidu.mobads.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;

public class XNativeView extends FrameLayout {

    public XNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeItem(NativeResponse response) {
        TextView title = new TextView(getContext());
        title.setText(response.getTitle());
        title.setOnClickListener(response::handleClick);
        removeAllViews();
        addView(title);
    }
}
