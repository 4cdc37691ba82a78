/*
 * Fills a grid of share targets, one cell per ShareViewItem and columnCount cells to a row. Each
 * cell shows the platform name and either a local icon resource or an image loaded from
 * drawadble_res. The second icon is always hidden, and the cells of the last row get divider
 * gravity 0.
 */
package com.lordenor.wxrd.list.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.bean.ShareViewItem;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.widget.DivideLinearLayout;

import java.util.ArrayList;

public class ShareAdapter extends MyBaseAdapter<ShareViewItem> {
	
	/**
	 * Must be positive, since updateDividerGravity divides by it.
	 */
	private int columnCount;
	
	public ShareAdapter(Activity context, ArrayList<ShareViewItem> list, int columnCount) {
		super(context, list);
		this.columnCount = columnCount;
	}
	
	@Override
	public View newView(int groupPosition, int position, View convertView, ViewGroup parent) {
		return inflate(parent, R.layout.item_share, new ViewHolder());
	}
	
	@Override
	public void bindView(int groupPosition, int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		ShareViewItem shareViewItem = getItem(position);
		
		// A null item leaves the cell's views unchanged.
		if (shareViewItem != null) {
			//隐藏共赚图标
			holder.imageViewGong.setVisibility(View.GONE);
			//如果资源为空，则显示默认图标，不为空则加载资源图片
			if (TextUtils.isEmpty(shareViewItem.drawadble_res))
				holder.imageview.setImageResource(shareViewItem.iconRes);
			else
				ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.imageview, shareViewItem.drawadble_res);
			
			holder.title.setText(shareViewItem.share_platform_name);
			
			//设置分割线
			updateDividerGravity(position, holder.container);
			
		}
	}
	
	public class ViewHolder {
		DivideLinearLayout container;
		
		TextView title;
		
		ImageView imageview;
		
		ImageView imageViewGong;
	}
	
	/**
	 * 如果总数不能整除列数，那么最后一行只取余下的那几项<br>
	 * 如果总数能整除列数，那么就取最后的那几项便可以了<br>
	 * 最后一行无需加分割线，直接设置的参数为0（什么都不加）<br>
	 * 
	 * @param i 定位
	 * @param layout container
	 */
	private void updateDividerGravity(int i, DivideLinearLayout layout) {
		//判断总数是否能被正常整除
		if (getCount() % columnCount != 0) {
			//如果判断是最后一行，那么就取消分割线
			if ((i + 1) > (getCount() - (getCount() % columnCount))) {
				// Example with 7 items and 3 columns: 7 % 3 = 1, so only position 6 passes 6 + 1 >
				// 6.
				layout.setDivideGravity(0);
			}
		} else {
			//如果判断是最后一行，那么就取消分割线
			if ((i + 1) > (getCount() - columnCount)) {
				// Example with 6 items and 3 columns: positions 3 to 5 pass i + 1 > 3.
				layout.setDivideGravity(0);
			}
		}
	}
	
}
