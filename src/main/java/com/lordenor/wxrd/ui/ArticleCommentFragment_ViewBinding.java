/*
 * Binds ArticleCommentFragment's views and sends clicks on six of them to the fragment's single
 * onViewClicked method. Each clickable view is kept in its own field here so that unbind can
 * remove its listener. The view empty_container is wired only for clicks and has no field in the
 * fragment, while bottom_share_reward is bound without a listener. unbind nulls the fragment's
 * fields, detaches all six listeners and throws if called a second time.
 */
package com.lordenor.wxrd.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

public class ArticleCommentFragment_ViewBinding implements Unbinder {
  private ArticleCommentFragment target;

  /**
   * These six views are held only so unbind can remove the click listeners attached to them.
   */
  private View commentLayoutView;
  private View commentInfoView;
  private View backToArticleView;
  private View collectView;
  private View shareView;
  private View emptyContainerView;

  public ArticleCommentFragment_ViewBinding(final ArticleCommentFragment target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'mRoot'", RelativeLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview_articlecomment, "field 'mListView'", PullToRefreshListView.class);
    // Reused for each lookup that needs both a field and a click listener.
    View view;
    // The description names both the field and the method, so a missing view reports every binding
    // that depends on it.
    view = Utils.findRequiredView(source, R.id.fv_comment_layout, "field 'mFrameView' and method 'onViewClicked'");
    target.mFrameView = Utils.castView(view, R.id.fv_comment_layout, "field 'mFrameView'", FrameView.class);
    commentLayoutView = view;
    // ButterKnife's debouncing listener ignores repeated clicks that arrive before the previous
    // click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The fragment receives the clicked view itself, which lets one handler serve all six
        // views.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_comment_info, "field 'tvCommentInfo' and method 'onViewClicked'");
    target.tvCommentInfo = Utils.castView(view, R.id.tv_comment_info, "field 'tvCommentInfo'", TextView.class);
    commentInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_to_article, "field 'backToArticle' and method 'onViewClicked'");
    target.backToArticle = Utils.castView(view, R.id.back_to_article, "field 'backToArticle'", ImageView.class);
    backToArticleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_collect, "field 'ivCollect' and method 'onViewClicked'");
    target.ivCollect = Utils.castView(view, R.id.iv_collect, "field 'ivCollect'", ImageView.class);
    collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onViewClicked'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Bound as a field only; no click listener is attached to it.
    target.bottom_share_reward = Utils.findRequiredViewAsType(source, R.id.bottom_share_reward, "field 'bottom_share_reward'", ImageView.class);
    // Only the click method is bound here, so the view is kept solely in emptyContainerView.
    view = Utils.findRequiredView(source, R.id.empty_container, "method 'onViewClicked'");
    emptyContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ArticleCommentFragment target = this.target;
    // Guards against a second unbind, when the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mListView = null;
    target.mFrameView = null;
    target.tvCommentInfo = null;
    target.backToArticle = null;
    target.ivCollect = null;
    target.ivShare = null;
    target.bottom_share_reward = null;

    // Each anonymous listener captures target, so removing the listeners stops the views from
    // keeping the fragment reachable.
    commentLayoutView.setOnClickListener(null);
    commentLayoutView = null;
    commentInfoView.setOnClickListener(null);
    commentInfoView = null;
    backToArticleView.setOnClickListener(null);
    backToArticleView = null;
    collectView.setOnClickListener(null);
    collectView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    emptyContainerView.setOnClickListener(null);
    emptyContainerView = null;
  }
}
