/*
 * Supplies a guide-mask overlay from layer_mask_article_share with fixed anchor, fit position and
 * a -10 y-offset for the guide view. It has no state or click handling.
 */
package com.lordenor.wxrd.ui.maskComponent;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.guideview.Component;

public class ArticleShareComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated with no parent, so a new view is returned on each call.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layer_mask_article_share, null);
        return layout;
    }
    @Override
    public int getAnchor() {
        return 1;
    }

    @Override
    public int getFitPosition() {
        return 48;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return -10;
    }
}
