/*
 * Generated ButterKnife binding: it finds the fragment's views by id in the inflated layout and
 * assigns them to its fields. It also sends back-button clicks to the fragment's onClick. unbind
 * nulls those fields and detaches the listener. A second unbind throws IllegalStateException.
 */
package com.lordenor.wxrd.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.SearchView;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.lordenor.wxrd.widget.listview.linearforlistview.LinearLayoutForListView;

public class ComprehensiveSearchFragment_ViewBinding implements Unbinder {
  private ComprehensiveSearchFragment target;

  /**
   * Kept so unbind can remove the click listener.
   */
  private View viewBack;

  public ComprehensiveSearchFragment_ViewBinding(final ComprehensiveSearchFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type; the quoted text
    // names the field in that error.
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.sv_search_view, "field 'mSearchView'", SearchView.class);
    target.mFrameView = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'mFrameView'", FrameView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'mListView'", PullToRefreshListView.class);
    target.mSearchHeader = Utils.findRequiredView(source, R.id.in_search_header, "field 'mSearchHeader'");
    target.mHistoryTitle = Utils.findRequiredViewAsType(source, R.id.tv_history_title, "field 'mHistoryTitle'", TextView.class);
    target.mLayoutListView = Utils.findRequiredViewAsType(source, R.id.ll_history_records, "field 'mLayoutListView'", LinearLayoutForListView.class);
    target.ll_header = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'll_header'", LinearLayout.class);
    target.ll_hot_header = Utils.findRequiredViewAsType(source, R.id.ll_hot_container, "field 'll_hot_header'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewBack = view;
    // The debouncing listener drops rapid repeated clicks before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ComprehensiveSearchFragment target = this.target;
    // Clearing target first makes any later unbind call fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.mFrameView = null;
    target.mListView = null;
    target.mSearchHeader = null;
    target.mHistoryTitle = null;
    target.mLayoutListView = null;
    target.ll_header = null;
    target.ll_hot_header = null;

    // Detaching the listener stops the view from holding a reference to the released fragment.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
