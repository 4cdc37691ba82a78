/*
 * Attaches WebViewFragment's view fields to the matching views in an inflated layout and detaches
 * them again. The constructor resolves fifteen ids against the root view, checking the class where
 * one is given. unbind then nulls target and each of those fields. Construction must come before
 * unbind, and unbind may run only once before it throws.
 */
package com.lordenor.wxrd.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.FrameView;

public class WebViewFragment_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run; the null check in unbind relies on it.
     */
    private WebViewFragment target;

    /**
     * Any id missing under view, or present with a class other than the one requested, makes the
     * lookup throw IllegalStateException whose message names the field.
     */
    public WebViewFragment_ViewBinding(WebViewFragment webViewFragment, View view) {
        this.target = webViewFragment;
        webViewFragment.mFrameView = Utils.findRequiredViewAsType(view, R.id.fv_frame, "field 'mFrameView'", FrameView.class);
        webViewFragment.mProgressBar = Utils.findRequiredViewAsType(view, R.id.pb_progress, "field 'mProgressBar'", ProgressBar.class);
        webViewFragment.nonVideoLayout = Utils.findRequiredViewAsType(view, R.id.nonVideoLayout, "field 'nonVideoLayout'", ViewGroup.class);
        webViewFragment.txtTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'txtTitle'", TextView.class);
        webViewFragment.tvClose = Utils.findRequiredViewAsType(view, R.id.tv_close, "field 'tvClose'", TextView.class);
        // Here iv_back must be an ImageView, so this fragment's layout needs an ImageView under
        // that id.
        webViewFragment.ivBack = Utils.findRequiredViewAsType(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        webViewFragment.right_textView = Utils.findRequiredViewAsType(view, R.id.right_textView, "field 'right_textView'", TextView.class);
        // new_title and fake_status_bar are taken as plain View, so their class in the layout is
        // not checked.
        webViewFragment.new_title = Utils.findRequiredView(view, R.id.new_title, "field 'new_title'");
        webViewFragment.fake_status_bar = Utils.findRequiredView(view, R.id.fake_status_bar, "field 'fake_status_bar'");
        webViewFragment.external_title_text = Utils.findRequiredViewAsType(view, R.id.external_title_text, "field 'external_title_text'", TextView.class);
        webViewFragment.circleProgressBar = Utils.findRequiredViewAsType(view, R.id.custom_progress5, "field 'circleProgressBar'", CircleProgressBar.class);
        webViewFragment.news_income_container = Utils.findRequiredViewAsType(view, R.id.news_income_container, "field 'news_income_container'", ViewGroup.class);
        webViewFragment.article_record_hint_text = Utils.findRequiredViewAsType(view, R.id.article_record_hint_text, "field 'article_record_hint_text'", TextView.class);
        webViewFragment.article_record_hint_layout = Utils.findRequiredViewAsType(view, R.id.article_record_hint_layout, "field 'article_record_hint_layout'", RelativeLayout.class);
        webViewFragment.article_stay_time_text = Utils.findRequiredViewAsType(view, R.id.article_stay_time_text, "field 'article_stay_time_text'", TextView.class);
    }

    @Override
    public void unbind() {
        // Local copy so the fields can be cleared after target is nulled.
        WebViewFragment webViewFragment = this.target;
        if (webViewFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Set to null first, so any later call fails the check above.
        this.target = null;
        // After this the fragment must not use these fields until a new binding is made for a
        // fresh view.
        webViewFragment.mFrameView = null;
        webViewFragment.mProgressBar = null;
        webViewFragment.nonVideoLayout = null;
        webViewFragment.txtTitle = null;
        webViewFragment.tvClose = null;
        webViewFragment.ivBack = null;
        webViewFragment.right_textView = null;
        webViewFragment.new_title = null;
        webViewFragment.fake_status_bar = null;
        webViewFragment.external_title_text = null;
        webViewFragment.circleProgressBar = null;
        webViewFragment.news_income_container = null;
        webViewFragment.article_record_hint_text = null;
        webViewFragment.article_record_hint_layout = null;
        webViewFragment.article_stay_time_text = null;
    }
}
