/*
 * Shows a fixed-size popup holding one message line, where the whole popup is a single click
 * target. Clicks are passed to the listener registered through setOnClickLitener.
 */
package com.lordenor.wxrd.ui.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ldzs.walkmoney.R;
import com.solvatia.core.control.util.UnitUtils;

/**
 * 文章不喜欢设置popupWindow
 */
public class DislikePopupWindow extends PopupWindow {
    private OnClickListener clickListener;

    public DislikePopupWindow(Context context, String message) {
        super(LayoutInflater.from(context).inflate(R.layout.article_delete_layout, null));
        View view = getContentView();
        if (view != null) {
            ((TextView) view.findViewById(R.id.tv_alert_like)).setText(message);
            // The click handler is on the root view, so a tap anywhere in the popup is reported,
            // not just a tap on the text.
            view.setOnClickListener(this::handleClick);
        }
        // The 94 dp by 34 dp size is turned into pixels for this context's screen density.
        setWidth(UnitUtils.dip2px(context, 94.0F));
        setHeight(UnitUtils.dip2px(context, 34.0F));
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Unlike the comment menu, this handler does not dismiss the popup, so the listener must close
     * it if that is needed.
     */
    private void handleClick(View clickView) {
        if (clickListener != null) {
            clickListener.onClick(clickView);
        }
    }

    /**
     * 设置点击事件Litener
     */
    public void setOnClickLitener(OnClickListener listener) {
        clickListener = listener;
    }

}
