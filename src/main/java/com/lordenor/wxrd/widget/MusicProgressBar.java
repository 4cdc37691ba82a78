package com.lordenor.wxrd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The slider of the reading settings (screen brightness): a SeekBar the user drags.
 */
public class MusicProgressBar extends SeekBar {

    public MusicProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
