/*
 * Shows a small article-comment menu as a popup: the constructor inflates the menu layout and
 * sends clicks on every direct child of the comment row to one handler. That handler passes the
 * clicked view to the listener registered through setOnClickLitener, then closes the popup.
 */
package com.lordenor.wxrd.ui.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ldzs.walkmoney.R;

/**
 * 文章评论菜单菜单popupWindow
 */
public class CommentPopupWindow extends PopupWindow {

    private OnClickListener clickListener;

    @SuppressLint("InflateParams")
    public CommentPopupWindow(Context context) {
        // The layout is inflated with no parent, so its root layout params are not applied; the
        // width and height are set below instead.
        super(LayoutInflater.from(context).inflate(R.layout.article_comment_layout, null));
        View view = getContentView();
        if (view != null) {
            ViewGroup layout = (ViewGroup) view.findViewById(R.id.ll_comment_layout);
            int len = layout.getChildCount();
            for (int i = 0; i < len; i++) {
                // Only direct children get the handler, so views nested deeper in those children
                // are not wired.
                layout.getChildAt(i).setOnClickListener(this::handleClick);
            }
        }
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with focusable and outside-touchable lets a touch outside
        // the popup close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * The popup is dismissed after every click, even when no listener has been set.
     */
    private void handleClick(View clickView) {
        if (clickListener != null) {
            clickListener.onClick(clickView);
        }
        dismiss();
    }

    /**
     * 获取子view
     *
     * @param id 此View的ID
     */
    public View findChildView(int id) {
        // Returns null when there is no content view or no view with that id.
        View view = getContentView();
        if (view != null) {
            return view.findViewById(id);
        }
        return null;
    }

    /**
     * 设置点击事件Litener
     */
    public void setOnClickLitener(OnClickListener listener) {
        clickListener = listener;
    }

}
