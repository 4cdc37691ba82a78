package com.lordenor.wxrd.widget.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A view a guide shows next to its highlighted target: on which side (anchor), aligned to which
 * end of that side (fit position), moved by the offsets (dp).
 */
public interface Component {
    int ANCHOR_LEFT = 1;
    int ANCHOR_RIGHT = 2;
    int ANCHOR_BOTTOM = 3;
    int ANCHOR_TOP = 4;
    int ANCHOR_OVER = 5;
    int FIT_START = 16;
    int FIT_END = 32;
    int FIT_CENTER = 48;

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
