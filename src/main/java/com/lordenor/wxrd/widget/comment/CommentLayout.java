package com.lordenor.wxrd.widget.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Container of one reply row under a comment.
 */
public class CommentLayout extends LinearLayout {

    public CommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
