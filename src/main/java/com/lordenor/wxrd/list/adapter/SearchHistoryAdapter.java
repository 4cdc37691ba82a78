/*
 * Builds one search-history row per getView call. It inflates a fresh row, binds its views into a
 * ViewHolder through ButterKnife and fills it from the SearchHistory at that position. The word
 * goes on the title and, when a listener was given, onto the icon's tag, so the one shared
 * listener can tell which word was tapped.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.bean.SearchHistory;
import com.lordenor.wxrd.widget.listview.linearforlistview.LinearLayoutBaseAdapter;

import java.util.List;

public class SearchHistoryAdapter extends LinearLayoutBaseAdapter<SearchHistory> {
	
	private Context context;
	private View.OnClickListener clickListener;
	
	public SearchHistoryAdapter(Context context, List<SearchHistory> items, View.OnClickListener clickListener) {
		super(context, items);
		this.context = context;
		this.clickListener = clickListener;
	}
	
	public void bindHolder(int position, ViewHolder holder) {
		SearchHistory historyInfo = getItem(position);
		// A null entry leaves the row with its layout defaults.
		if (historyInfo != null) {
			holder.title.setText(historyInfo.word);
			//把搜索词存入图标的Tag，供点击时取用
			if (clickListener != null) {
				holder.historyIcon.setTag(historyInfo.word);
				holder.historyIcon.setOnClickListener(clickListener);
			}
		}
	}
	
	@Override
	public View getView(int position) {
		// No view is reused: every call inflates a new row, with no parent passed.
		View itemView = LayoutInflater.from(context).inflate(R.layout.search_history_item, null, false);
		ViewHolder holder = new ViewHolder();
		ButterKnife.bind(holder, itemView);
		bindHolder(position, holder);
		return itemView;
	}
	
	public static class ViewHolder {
		ImageView historyIcon;
		
		TextView title;
	}
}
