/*
 * Wires WechatPayFragment's fields to its layout views and routes taps on five of them to fragment
 * methods. The constructor looks up each view and assigns it to a field. For the clickable views
 * it also keeps the view in a binding field and installs a debouncing listener that calls
 * onViewClicked or toRealNameHelp on the fragment. unbind nulls the fragment's fields, then
 * removes each listener and drops the kept views. Construct once after inflation and unbind once
 * at teardown; a second unbind throws.
 */
package com.lordenor.wxrd.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.FixedGridLayout;

public class WechatPayFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is what makes a repeated unbind throw.
     */
    private WechatPayFragment target;
    /**
     * These five fields keep the clickable views so unbind can still detach their listeners after
     * the fragment's own fields have been nulled.
     */
    private View withdrawalsDesView;
    private View nickNameView;
    private View toBindView;
    private View accountLayoutView;
    private View realNameHelpView;

    /**
     * The fragment parameter is final because the anonymous listeners capture it; each listener
     * therefore holds the fragment for as long as it stays set on its view.
     */
    public WechatPayFragment_ViewBinding(final WechatPayFragment wechatPayFragment, View view) {
        this.target = wechatPayFragment;
        wechatPayFragment.mTabLayout = Utils.findRequiredViewAsType(view, R.id.tl_cold, "field 'mTabLayout'", FixedGridLayout.class);
        wechatPayFragment.mOk = Utils.findRequiredViewAsType(view, R.id.tv_ok, "field 'mOk'", Button.class);
        // The description names both the field and the click method, so a missing-id error reports
        // what the view would have fed.
        View findRequiredView = Utils.findRequiredView(view, R.id.tv_withdrawals_des, "field 'withdrawalsDes' and method 'onViewClicked'");
        // castView checks the already-found view against TextView and throws if it is another
        // class.
        wechatPayFragment.withdrawalsDes = Utils.castView(findRequiredView, R.id.tv_withdrawals_des, "field 'withdrawalsDes'", TextView.class);
        this.withdrawalsDesView = findRequiredView;
        // Butter Knife's DebouncingOnClickListener filters rapid repeat taps before doClick runs.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                // This tap calls the no-argument onViewClicked, while the other three
                // onViewClicked listeners pass the tapped view, so two overloads are in play.
                wechatPayFragment.onViewClicked();
            }
        });
        wechatPayFragment.need_score_text = Utils.findRequiredViewAsType(view, R.id.need_score_text, "field 'need_score_text'", TextView.class);
        wechatPayFragment.mAccount1Editor = Utils.findRequiredViewAsType(view, R.id.et_account1_editor, "field 'mAccount1Editor'", EditText.class);
        wechatPayFragment.bindPhone = Utils.findRequiredView(view, R.id.rl_bind_phone, "field 'bindPhone'");
        wechatPayFragment.coldView = Utils.findRequiredViewAsType(view, R.id.tv_gold_value, "field 'coldView'", TextView.class);
        View findRequiredView2 = Utils.findRequiredView(view, R.id.wechat_nick_name, "field 'wechat_nick_name' and method 'onViewClicked'");
        wechatPayFragment.wechat_nick_name = Utils.castView(findRequiredView2, R.id.wechat_nick_name, "field 'wechat_nick_name'", TextView.class);
        this.nickNameView = findRequiredView2;
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                // Passing view lets the fragment tell apart taps on the nick name, the bind text
                // and the account layout, which share this handler.
                wechatPayFragment.onViewClicked(view);
            }
        });
        View findRequiredView3 = Utils.findRequiredView(view, R.id.to_bing_text, "field 'to_bing_text' and method 'onViewClicked'");
        wechatPayFragment.to_bing_text = Utils.castView(findRequiredView3, R.id.to_bing_text, "field 'to_bing_text'", TextView.class);
        this.toBindView = findRequiredView3;
        findRequiredView3.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                wechatPayFragment.onViewClicked(view);
            }
        });
        View findRequiredView4 = Utils.findRequiredView(view, R.id.wechat_account_layout, "field 'wechat_account_layout' and method 'onViewClicked'");
        // No cast here: the field is a plain View, so any view class is accepted for this id.
        wechatPayFragment.wechat_account_layout = findRequiredView4;
        this.accountLayoutView = findRequiredView4;
        findRequiredView4.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                wechatPayFragment.onViewClicked(view);
            }
        });
        wechatPayFragment.avatar_image = Utils.findRequiredViewAsType(view, R.id.avatar_image, "field 'avatar_image'", ImageView.class);
        wechatPayFragment.withdrawal_hint_bottom_layout = Utils.findRequiredView(view, R.id.withdrawal_hint_bottom_layout, "field 'withdrawal_hint_bottom_layout'");
        wechatPayFragment.withdrawal_hint_bottom_title = Utils.findRequiredViewAsType(view, R.id.withdrawal_hint_bottom_title, "field 'withdrawal_hint_bottom_title'", TextView.class);
        wechatPayFragment.withdrawal_hint_bottom_desc = Utils.findRequiredViewAsType(view, R.id.withdrawal_hint_bottom_desc, "field 'withdrawal_hint_bottom_desc'", TextView.class);
        View findRequiredView5 = Utils.findRequiredView(view, R.id.wechat_real_name_help_image, "field 'wechat_read_name_help_image' and method 'toRealNameHelp'");
        wechatPayFragment.wechat_read_name_help_image = Utils.castView(findRequiredView5, R.id.wechat_real_name_help_image, "field 'wechat_read_name_help_image'", ImageView.class);
        this.realNameHelpView = findRequiredView5;
        findRequiredView5.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                // The help image goes to toRealNameHelp rather than onViewClicked.
                wechatPayFragment.toRealNameHelp();
            }
        });
    }

    @Override
    public void unbind() {
        WechatPayFragment wechatPayFragment = this.target;
        if (wechatPayFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that any further call fails the check above.
        this.target = null;
        wechatPayFragment.mTabLayout = null;
        wechatPayFragment.mOk = null;
        wechatPayFragment.withdrawalsDes = null;
        wechatPayFragment.need_score_text = null;
        wechatPayFragment.mAccount1Editor = null;
        wechatPayFragment.bindPhone = null;
        wechatPayFragment.coldView = null;
        wechatPayFragment.wechat_nick_name = null;
        wechatPayFragment.to_bing_text = null;
        wechatPayFragment.wechat_account_layout = null;
        wechatPayFragment.avatar_image = null;
        wechatPayFragment.withdrawal_hint_bottom_layout = null;
        wechatPayFragment.withdrawal_hint_bottom_title = null;
        wechatPayFragment.withdrawal_hint_bottom_desc = null;
        wechatPayFragment.wechat_read_name_help_image = null;
        // Removing each listener drops the fragment reference captured by the anonymous class, so
        // a view kept alive elsewhere neither keeps the fragment alive nor calls into it after
        // teardown.
        this.withdrawalsDesView.setOnClickListener(null);
        this.withdrawalsDesView = null;
        this.nickNameView.setOnClickListener(null);
        this.nickNameView = null;
        this.toBindView.setOnClickListener(null);
        this.toBindView = null;
        this.accountLayoutView.setOnClickListener(null);
        this.accountLayoutView = null;
        this.realNameHelpView.setOnClickListener(null);
        this.realNameHelpView = null;
    }
}
