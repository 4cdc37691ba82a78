/*
 * Connects ArticleDetailFragment's view fields to the widgets in an inflated layout, and later
 * releases them. The constructor looks up each widget in the given root view by resource id and
 * stores it in the matching fragment field, casting it to the stated class where one is given.
 * unbind() sets every one of those fields and the stored fragment reference back to null. The two
 * calls must come in that order, and unbind() can succeed only once.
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

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.BadgerImageView;
import com.lordenor.wxrd.widget.DivideRelativeLayout;
import com.lordenor.wxrd.widget.FrameView;

/**
 * Keeps the fragment it filled so that unbind() can clear the same fields later. It implements
 * Butterknife's Unbinder so the owner can release the views without knowing their names.
 */
public class ArticleDetailFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind(). After that it is null, and unbind()
     * uses that to refuse a second call.
     */
    private ArticleDetailFragment target;

    /**
     * The source must be the root of a layout that contains every id below. A missing id or a
     * widget of another class makes Butterknife throw at that lookup, and the quoted field name
     * goes into the error message.
     */
    public ArticleDetailFragment_ViewBinding(ArticleDetailFragment target, View source) {
        this.target = target;

        // Each typed lookup finds the view by id and casts it to the given class before it is
        // assigned, so a layout change that swaps a widget's class fails here rather than at first
        // use.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back_533, "field 'ivBack'", ImageView.class);
        target.tvClose = Utils.findRequiredViewAsType(source, R.id.tv_close_533, "field 'tvClose'", TextView.class);
        target.ivComment = Utils.findRequiredViewAsType(source, R.id.iv_comment, "field 'ivComment'", BadgerImageView.class);
        target.ivCollect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'ivCollect'", ImageView.class);
        target.ivTopCollect = Utils.findRequiredViewAsType(source, R.id.iv_top_collect, "field 'ivTopCollect'", ImageView.class);
        target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
        target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'mProgressBar'", ProgressBar.class);
        target.ivFontSettingPrompt = Utils.findRequiredViewAsType(source, R.id.iv_setting_font_prompt, "field 'ivFontSettingPrompt'", ImageView.class);
        target.share_reward_image = Utils.findRequiredViewAsType(source, R.id.share_reward_image, "field 'share_reward_image'", ImageView.class);
        target.bottom_share_reward = Utils.findRequiredViewAsType(source, R.id.bottom_share_reward, "field 'bottom_share_reward'", ImageView.class);
        // The field named for the top view comes from the new_title id and must be a
        // DivideRelativeLayout.
        target.mTopView = Utils.findRequiredViewAsType(source, R.id.new_title, "field 'mTopView'", DivideRelativeLayout.class);
        // An untyped lookup: the field gets a plain View and no class is checked.
        target.mBottomView = Utils.findRequiredView(source, R.id.rl_bottom, "field 'mBottomView'");
        target.nonVideoLayout = Utils.findRequiredViewAsType(source, R.id.nonVideoLayout, "field 'nonVideoLayout'", ViewGroup.class);
        target.videoLayout = Utils.findRequiredViewAsType(source, R.id.videoLayout, "field 'videoLayout'", ViewGroup.class);
        target.from_lock_screen_bottom_layout = Utils.findRequiredViewAsType(source, R.id.from_lock_screen_bottom_layout, "field 'from_lock_screen_bottom_layout'", ViewGroup.class);
        target.mCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'mCommentCount'", TextView.class);
        target.article_record_hint_text = Utils.findRequiredViewAsType(source, R.id.article_record_hint_text, "field 'article_record_hint_text'", TextView.class);
        target.iv_article_comment = Utils.findRequiredViewAsType(source, R.id.iv_article_comment, "field 'iv_article_comment'", ImageView.class);
        target.iv_top_more = Utils.findRequiredViewAsType(source, R.id.iv_top_more, "field 'iv_top_more'", ImageView.class);
        target.lock_screen_open_app = Utils.findRequiredView(source, R.id.lock_screen_open_app, "field 'lock_screen_open_app'");
        target.fv_more = Utils.findRequiredView(source, R.id.fv_more, "field 'fv_more'");
        // The frame widget under fv_frame must be a FrameView.
        target.mFrameView = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'mFrameView'", FrameView.class);
        target.news_income_container = Utils.findRequiredViewAsType(source, R.id.news_income_container, "field 'news_income_container'", RelativeLayout.class);
        target.article_extra_reward_layout = Utils.findRequiredView(source, R.id.article_extra_reward_layout, "field 'article_extra_reward_layout'");
        target.article_extra_reward_title = Utils.findRequiredViewAsType(source, R.id.article_extra_reward_title, "field 'article_extra_reward_title'", TextView.class);
        target.article_extra_lucky_bag = Utils.findRequiredViewAsType(source, R.id.article_extra_lucky_bag, "field 'article_extra_lucky_bag'", ViewGroup.class);
        target.article_extra_read_progress = Utils.findRequiredViewAsType(source, R.id.article_extra_read_progress, "field 'article_extra_read_progress'", ProgressBar.class);
    }

    /**
     * Must follow the constructor. A second call throws IllegalStateException instead of clearing
     * fields again.
     */
    @Override
    public void unbind() {
        ArticleDetailFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so any later call sees null and throws.
        this.target = null;

        // After this the fragment no longer holds any of these views, so fragment code that
        // touches them after unbind() gets null.
        target.ivBack = null;
        target.tvClose = null;
        target.ivComment = null;
        target.ivCollect = null;
        target.ivTopCollect = null;
        target.ivShare = null;
        target.tvComment = null;
        target.tvTitle = null;
        target.mProgressBar = null;
        target.ivFontSettingPrompt = null;
        target.share_reward_image = null;
        target.bottom_share_reward = null;
        target.mTopView = null;
        target.mBottomView = null;
        target.nonVideoLayout = null;
        target.videoLayout = null;
        target.from_lock_screen_bottom_layout = null;
        target.mCommentCount = null;
        target.article_record_hint_text = null;
        target.iv_article_comment = null;
        target.iv_top_more = null;
        target.lock_screen_open_app = null;
        target.fv_more = null;
        target.mFrameView = null;
        target.news_income_container = null;
        target.article_extra_reward_layout = null;
        target.article_extra_reward_title = null;
        target.article_extra_lucky_bag = null;
        target.article_extra_read_progress = null;
    }
}
