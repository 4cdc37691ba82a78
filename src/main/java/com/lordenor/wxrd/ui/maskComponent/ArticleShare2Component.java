/*
 * Supplies a guide-mask overlay from layer_mask_article_share_2 whose image_1 view runs an
 * optional Runnable when tapped. It also returns fixed anchor, fit position and a 40 x-offset for
 * placement.
 */
package com.lordenor.wxrd.ui.maskComponent;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.guideview.Component;

public class ArticleShare2Component implements Component {
    Runnable action;

    public ArticleShare2Component(Runnable action) {
        this.action = action;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layer_mask_article_share_2, null);
        // Each call inflates a new view and attaches the click handler to that view's image_1.
        layout.findViewById(R.id.image_1).setOnClickListener(this::onImageClick);
        return layout;
    }

    private void onImageClick(View view) {
        // When action is null, tapping image_1 does nothing.
        if (action != null) {
            action.run();
        }
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }

    @Override
    public int getXOffset() {
        return 40;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
