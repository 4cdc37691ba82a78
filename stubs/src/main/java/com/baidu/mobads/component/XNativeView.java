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

    // The list drives the video with these; the stand-in has no video, so there is nothing to
    // start, pause, resume or follow while the list scrolls.
    public void render() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void onScroll() {
    }

    public void onScrollStateChanged(int scrollState) {
    }
}
