/*
 * Connects WebAdFragment's fields to the views of an inflated layout, and later disconnects them.
 * The constructor looks up each view by resource id under the given root and assigns it to a
 * fragment field, checking its type where one is given. unbind reverses this by nulling the same
 * fields. The constructor must run once after inflation and unbind once when that hierarchy is
 * torn down; a second unbind throws. No listeners are attached, so unbinding only drops
 * references.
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
import com.lordenor.wxrd.widget.DivideRelativeLayout;
import com.lordenor.wxrd.widget.FrameView;

public class WebAdFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields were filled; it becomes null after unbind, and that null is how a
     * repeated unbind is detected.
     */
    private WebAdFragment target;

    /**
     * Each lookup throws IllegalStateException, naming the field in its message, if the id is
     * absent under view or the found view is not of the requested class. So a layout missing any
     * of these twenty ids fails at bind time rather than on first use.
     */
    public WebAdFragment_ViewBinding(WebAdFragment webAdFragment, View view) {
        this.target = webAdFragment;
        // ivBack is bound as a TextView here, so the iv_back view in this fragment's layout must
        // be a TextView or a subclass of it.
        webAdFragment.ivBack = Utils.findRequiredViewAsType(view, R.id.iv_back, "field 'ivBack'", TextView.class);
        webAdFragment.tvClose = Utils.findRequiredViewAsType(view, R.id.tv_close, "field 'tvClose'", TextView.class);
        webAdFragment.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        webAdFragment.newTitle = Utils.findRequiredViewAsType(view, R.id.new_title, "field 'newTitle'", DivideRelativeLayout.class);
        webAdFragment.nonVideoLayout = Utils.findRequiredViewAsType(view, R.id.nonVideoLayout, "field 'nonVideoLayout'", ViewGroup.class);
        webAdFragment.mProgressBar = Utils.findRequiredViewAsType(view, R.id.pb_progress, "field 'mProgressBar'", ProgressBar.class);
        webAdFragment.mFrameView = Utils.findRequiredViewAsType(view, R.id.fv_frame, "field 'mFrameView'", FrameView.class);
        webAdFragment.more = Utils.findRequiredViewAsType(view, R.id.iv_more, "field 'more'", ImageView.class);
        webAdFragment.circleProgressBar = Utils.findRequiredViewAsType(view, R.id.custom_progress5, "field 'circleProgressBar'", CircleProgressBar.class);
        webAdFragment.news_income_container = Utils.findRequiredViewAsType(view, R.id.news_income_container, "field 'news_income_container'", ViewGroup.class);
        webAdFragment.article_record_hint_text = Utils.findRequiredViewAsType(view, R.id.article_record_hint_text, "field 'article_record_hint_text'", TextView.class);
        webAdFragment.article_record_hint_layout = Utils.findRequiredViewAsType(view, R.id.article_record_hint_layout, "field 'article_record_hint_layout'", RelativeLayout.class);
        webAdFragment.ad_record_hint_layout = Utils.findRequiredViewAsType(view, R.id.ad_record_hint_layout, "field 'ad_record_hint_layout'", DivideRelativeLayout.class);
        webAdFragment.task_progress = Utils.findRequiredViewAsType(view, R.id.task_progress, "field 'task_progress'", ProgressBar.class);
        webAdFragment.ad_record_hint_text = Utils.findRequiredViewAsType(view, R.id.ad_record_hint_text, "field 'ad_record_hint_text'", TextView.class);
        webAdFragment.ad_record_time_text = Utils.findRequiredViewAsType(view, R.id.ad_record_time_text, "field 'ad_record_time_text'", TextView.class);
        // The field ad_record_progress_text is filled from the id ad_record_progress_text_1; field
        // name and id differ, so renaming either means checking both sides.
        webAdFragment.ad_record_progress_text = Utils.findRequiredViewAsType(view, R.id.ad_record_progress_text_1, "field 'ad_record_progress_text'", TextView.class);
        // Bound without a type, so the field receives a plain View and any view class is accepted
        // for this id.
        webAdFragment.whole_website_mode_hint_layout = Utils.findRequiredView(view, R.id.whole_website_mode_hint_layout, "field 'whole_website_mode_hint_layout'");
        webAdFragment.whole_website_mode_text = Utils.findRequiredViewAsType(view, R.id.whole_website_mode_text, "field 'whole_website_mode_text'", TextView.class);
        webAdFragment.web_ad_redpacket = Utils.findRequiredViewAsType(view, R.id.web_ad_redpacket, "field 'web_ad_redpacket'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Reads target into a local so the fields can still be cleared after target itself is set
        // to null.
        WebAdFragment webAdFragment = this.target;
        if (webAdFragment == null) {
            // Reached by a second call on the same binding, since the first call left target null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Dropping the view references lets the torn-down hierarchy be collected while the
        // fragment instance lives on; fragment code touching these fields after this point sees
        // null.
        webAdFragment.ivBack = null;
        webAdFragment.tvClose = null;
        webAdFragment.tvTitle = null;
        webAdFragment.newTitle = null;
        webAdFragment.nonVideoLayout = null;
        webAdFragment.mProgressBar = null;
        webAdFragment.mFrameView = null;
        webAdFragment.more = null;
        webAdFragment.circleProgressBar = null;
        webAdFragment.news_income_container = null;
        webAdFragment.article_record_hint_text = null;
        webAdFragment.article_record_hint_layout = null;
        webAdFragment.ad_record_hint_layout = null;
        webAdFragment.task_progress = null;
        webAdFragment.ad_record_hint_text = null;
        webAdFragment.ad_record_time_text = null;
        webAdFragment.ad_record_progress_text = null;
        webAdFragment.whole_website_mode_hint_layout = null;
        webAdFragment.whole_website_mode_text = null;
        webAdFragment.web_ad_redpacket = null;
    }
}
