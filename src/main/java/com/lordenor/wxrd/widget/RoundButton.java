package com.lordenor.wxrd.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.roundview.RoundTextView;

/**
 * A button drawn with a rounded background, styled through its RoundViewDelegate.
 */
public class RoundButton extends RoundTextView {

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
