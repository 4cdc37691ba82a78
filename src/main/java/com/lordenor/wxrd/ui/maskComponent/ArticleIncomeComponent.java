/*
 * Supplies a guide-mask overlay inflated from layer_mask_article_income, along with fixed anchor,
 * fit-position and offset constants that the guide view reads to place it. It has no state or
 * click handling.
 */
package com.lordenor.wxrd.ui.maskComponent;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.guideview.Component;

public class ArticleIncomeComponent implements Component {
    public ArticleIncomeComponent() {
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // Inflating with a null parent means the root's layout params from XML are not applied.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layer_mask_article_income, null);

        return layout;
    }

    @Override
    public int getAnchor() {
        return 3;
    }

    @Override
    public int getFitPosition() {
        return 16;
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
