package com.lordenor.wxrd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordenor.wxrd.listener.OnCheckListener;

/**
 * A row of options (its children) of which one is checked (View.setSelected). Tapping an option
 * checks it and tells the listener its index and value (its tag, or else its text).
 */
public class OptionGroup extends LinearLayout {
    private OnCheckListener checkListener;

    public OptionGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(v -> onOptionClick(index, v));
        }
    }

    private void onOptionClick(int index, View option) {
        setCheck(index);
        if (checkListener != null) {
            Object tag = option.getTag();
            String value = tag != null ? tag.toString()
                    : option instanceof TextView ? ((TextView) option).getText().toString() : String.valueOf(index);
            checkListener.onCheck(index, value);
        }
    }

    public void setOnCheckListener(OnCheckListener listener) {
        checkListener = listener;
    }

    /** Checks the option at index without telling the listener. */
    public void setCheck(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
