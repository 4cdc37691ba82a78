/*
 * Base fragment that places a shared title bar above the content each subclass builds.
 * `onCreateView` is final: it calls `createContentView`, then stacks the title bar and that
 * content in a vertical `LinearLayout`. The title-bar setters work only after `onCreateView` has
 * inflated the bar, and the back button is wired in `onActivityCreated`.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.widget.TitleBar;

public abstract class TitleBarFragment extends MyFragment {

	private TitleBar titleBar;

	/**
	 * 创建内容视图
	 */
	public abstract View createContentView(Context mContext, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/**
	 * Final, so subclasses supply content only through `createContentView` and always get the
	 * title bar.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context mContext = inflater.getContext();
		View contentView = createContentView(mContext, inflater, container, savedInstanceState);
		LinearLayout ll = new LinearLayout(mContext);
		titleBar = (TitleBar) View.inflate(inflater.getContext(), R.layout.title_bar, null);
		// A clickable root takes the touches it receives, so taps on empty areas do not fall
		// through to views behind the fragment.
		ll.setClickable(true);
		ll.setOrientation(LinearLayout.VERTICAL);
		// The title bar gets a fixed height from the `actionBar_Size` dimension; the content is
		// added after it at match-parent size.
		ll.addView(titleBar, android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int) App.getDimen(R.dimen.actionBar_Size));
		ll.addView(contentView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		return ll;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Wired here rather than in `onCreateView`, once the hosting activity exists; back
		// finishes the whole activity.
		titleBar.setBackListener(v -> onBackClicked(v));
	}

	/**
	 * 点击返回事件
	 */
	private void onBackClicked(View v) {
		getActivity().finish();
	}

	/**
	 * Like the other setters, this needs `onCreateView` to have run first, or `titleBar` is still
	 * null.
	 */
	public void setTitle2(int resId) {
		titleBar.setTitle(resId);
	}

	public void setTitle3(String titleName) {
		titleBar.setTitle(titleName);
	}

	/**
	 * Despite its name, this passes the flag to the title bar's `setLoading`.
	 */
	public void setBackVisible(boolean loading) {
		titleBar.setLoading(loading);
	}

	public TitleBar getTitleBar() {
		return this.titleBar;
	}

}
