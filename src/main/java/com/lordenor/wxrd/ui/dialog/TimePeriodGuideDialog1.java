/*
 * Builds a guide dialog that shows a title, a coin line, one row per item and a confirm button,
 * then sends the user on through CustomDialog.handleJumpType. The constructor only stores the
 * texts, the reward id, count and extra, and the item list. Views exist only after onCreate has
 * set the layout and ButterKnife has bound them, so every view access happens in onCreate or
 * later. Both buttons close the dialog, and dismiss is routed through RunUtils.runOnUiThread.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.ItemModel;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.StringUtils;

import java.util.ArrayList;

/**
 * <p>描述：   时段奖励引导框
 */
public class TimePeriodGuideDialog1 extends Dialog {
    ImageView ivDismiss;
    TextView timePeriodGuideTitle;
    TextView todayMakeCoinText;
    LinearLayout contentLayout;
    TextView button;
    private Activity activity;
    private String title;
    private String coinText;

    private String rewardId;
    private int rewardCount;
    private String rewardExtra;
    private String buttonText;
    private ArrayList<ItemModel> items;

    public TimePeriodGuideDialog1(Activity activity, String title, String coinText, String buttonText
            , String rewardId, ArrayList<ItemModel> items, int rewardCount, String rewardExtra) {
        super(activity, R.style.dialog_Theme);
        this.activity = activity;
        this.title = title;
        this.rewardId = rewardId;
        this.rewardCount = rewardCount;
        this.rewardExtra = rewardExtra;
        this.coinText = coinText;
        this.buttonText = buttonText;
        this.items = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_period_guide_1);
        ButterKnife.bind(this);
        //设置dialog左右间距
        int widthPixels = App.getAppResources().getDisplayMetrics().widthPixels;
        getWindow().setLayout((int) (widthPixels * 0.80), ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // An empty or null title keeps the fixed default text. A non-empty one may carry markup,
        // so it goes through StringUtils.toSpannedSafe.
        if (!TextUtils.isEmpty(title)) {
            timePeriodGuideTitle.setVisibility(View.VISIBLE);
            timePeriodGuideTitle.setText(StringUtils.toSpannedSafe(title));
        } else {
            timePeriodGuideTitle.setText("您已获得本次时段奖励");
        }
        // The button follows the same fallback rule: an empty or null buttonText gives the default
        // label.
        if (!TextUtils.isEmpty(buttonText)) {
            button.setText(buttonText);
        } else {
            button.setText("去赚钱");
        }
        todayMakeCoinText.setText(StringUtils.toSpannedSafe(coinText));

        // Rows are appended to contentLayout in list order. A null or empty item list leaves
        // contentLayout as the layout defines it.
        if (!ListUtils.isEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                ItemModel itemModel = items.get(i);
                // Each row is inflated with no parent and added afterwards. Its left text is the
                // item title and its right text is the item des.
                View inflate = View.inflate(activity, R.layout.item_time_dialog_task, null);
                TextView leftTextView = inflate.findViewById(R.id.left_textView);
                TextView rightTextView = inflate.findViewById(R.id.right_textView);
                leftTextView.setText(StringUtils.toSpannedSafe(itemModel.title));
                rightTextView.setText(StringUtils.toSpannedSafe(itemModel.des));
                contentLayout.addView(inflate);
            }
        }

        button.setOnClickListener(this::onConfirmClicked);
        // This replaces the debounced listener that ButterKnife.bind put on ivDismiss, so taps on
        // it now reach onDismissClicked instead of onViewClicked.
        ivDismiss.setOnClickListener(this::onDismissClicked);
    }

    /**
     * Closes the dialog first, then passes activity, reward id, count and extra to
     * CustomDialog.handleJumpType.
     */
    private void onConfirmClicked(View v) {
        dismiss();
        CustomDialog.handleJumpType(activity, rewardId, rewardCount, rewardExtra);
    }

    private void onDismissClicked(View v) {
        dismiss();
    }

    /**
     * Defers Dialog.dismiss to RunUtils.runOnUiThread. Calling super.dismiss through the qualified
     * reference avoids re-entering this override.
     */
    @Override
    public void dismiss() {
        RunUtils.runOnUiThread(() -> TimePeriodGuideDialog1.super.dismiss());
    }

    /**
     * Called by the binding's debounced listener on ivDismiss. It only dismisses, like
     * onDismissClicked.
     */
    public void onViewClicked() {
        dismiss();
    }
}
