/*
 * Supplies a guide-mask overlay from layer_mask_article_list_item_click, with fixed anchor, fit
 * position and a 20 y-offset for the guide view. It has no state or click handling.
 */
package com.lordenor.wxrd.ui.maskComponent;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.guideview.Component;

public class ArticleListItemClickComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        // A fresh overlay view is inflated on every call, with no parent.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layer_mask_article_list_item_click, null);
        return layout;
    }
    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 20;
    }
}
