/*
 * Fills the rows of a list of comment-reply messages and handles taps on them. For each row,
 * bindItem loads the avatar and article thumbnail, badges unread messages, formats the time and
 * wires four click handlers. A row tap opens the article and reports an unread message as read. On
 * success the message is marked read, the list rebinds and a RefreshUserInfoEvent is posted. The
 * like tap sends a request and updates the count in place, while avatar and reply taps go to the
 * OnCommentListener set by the caller.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callerio.news.net.RESTResult;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxSchedulers;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.CommenBean;
import com.lordenor.wxrd.bean.ReplyMessage;
import com.lordenor.wxrd.event.RefreshUserInfoEvent;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.BadgerImageView;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.util.DateUtils;

import java.util.ArrayList;
import java.util.Map;

/** 评论回复消息适配器 */
public class ReplyComment2Adapter extends MyBaseAdapter<ReplyMessage> {
	
	private FragmentActivity activity;
	private OnCommentListener listener;
	
	public ReplyComment2Adapter(Context context, ArrayList<ReplyMessage> items) {
		super(context, items);
		// The cast throws ClassCastException unless the context is a FragmentActivity, which
		// openArticle needs to start WebViewActivity.
		activity=(FragmentActivity) context;
	}
	
	@Override
	public View newView(int groupPosition, int position, View convertView, ViewGroup parent) {
		return inflate(parent, R.layout.article_comment_reply_item, new ViewHolder());
	}
	
	@Override
	public void bindView(int groupPosition, int position, View convertView, ViewGroup parent) {
		bindItem(position, convertView);
	}
	
	/**
	 * 回复信息
	 * @param position
	 * @param convertView
	 */
	private void bindItem(int position, View convertView) {
		// convertView must carry a ViewHolder as its tag, or this cast fails.
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		final ReplyMessage object = getItem(position);
		ImageLoaderHelper.getInstance().displayCircleImage(holder.cover, object.avatar);
		ImageLoaderHelper.getInstance().displayPlaceholderImage(holder.article_image, object.thumb);
		holder.cover.setBadgerEnable(!object.isRead());//是否已读

		// A message counts as the user's own only when its uid is set and equals App.getUid(), so
		// a null uid is always shown as someone else's.
		boolean isSelf = object.uid != null && object.uid.equals(App.getUid());
		if (isSelf) {
			holder.name.setText(object.nickname + "（本人回复）");
		} else {
			holder.name.setText(StringUtils.nullToDefault(object.nickname, "匿名用户"));
		}
		
		//是本人或点赞消息，都隐藏
		holder.count.setVisibility((isSelf || object.isSupportMessage()) ? View.GONE : View.VISIBLE);
		// Both the like count and the reply button are hidden for own replies and for like
		// notifications.
		holder.reply.setVisibility((isSelf || object.isSupportMessage()) ? View.GONE : View.VISIBLE);
		
		final long time = object.add_time;
		// Messages from today get a relative time from getFriendlyTime, and older ones a
		// yyyy-MM-dd HH:mm stamp.
		final String val = DateUtils.isToday(time) ? DateUtils.getFriendlyTime(time) : DateUtils.format("yyyy-MM-dd HH:mm", time);
		holder.model.setText(val);
		
		holder.count.setText(App.getResString(R.string.comment_zan_value, object.supportString()));
		// is_support equal to 1 means this comment is already liked, and the selected state marks
		// that on the count.
		holder.count.setSelected(1 == object.is_support);
		
		holder.info.setText(StringUtils.nullToEmpty(object.content));
		holder.article_title.setText(StringUtils.nullToEmpty(object.title));
		
		//整体点击
		convertView.setOnClickListener(v -> markRead2(object, v));
		
		//点赞
		holder.count.setOnClickListener(view -> onPraiseClick(holder, object, view));
		
		//头像
		holder.cover.setOnClickListener(view -> onAvatarClick(object, view));
		
		//回复
		holder.reply.setOnClickListener(view -> onReplyClick(object, view));
	}
	
	/**
	 * The article opens on every tap, but the read report goes out only for unread messages. Its
	 * timestamp is in whole seconds, milliseconds divided by 1000.
	 */
	private void markRead2(ReplyMessage object, View view) {
		openArticle(object);
		if (!object.isRead()) {
			RestApi.getApiService()
					.markRead(object.id, System.currentTimeMillis() / 1000)
					.compose(RxSchedulers.io_main())
					.subscribe(result -> onMarkReadSuccess(object, result),
							e -> onMarkReadError(e));
		}
	}
	
	/**
	 * Sets the local copy to read and rebinds all rows so the badge can clear, then posts
	 * RefreshUserInfoEvent on the bus.
	 */
	private void onMarkReadSuccess(ReplyMessage message, RESTResult restResult) throws Exception {
		message.is_read = "1";
		notifyDataSetChanged();
		BusProvider.post(new RefreshUserInfoEvent());
	}
	
	/**
	 * Failures are only logged, so the message stays unread locally and the next tap sends the
	 * report again.
	 */
	private static void onMarkReadError(Throwable throwable) throws Exception {
		Logcat.error(throwable, "markRead");
	}
	
	//点赞
	private void onPraiseClick(ViewHolder holder, ReplyMessage object, View view) {
		praise(holder, object);
	}
	
	//头像
	private void onAvatarClick(ReplyMessage object, View view) {
		if (listener != null)
			listener.onAvatarClick(view, object);
	}
	
	//回复按钮
	private void onReplyClick(ReplyMessage object, View view) {
		if (listener != null)
			listener.onReplyClick(view, object);
	}
	
	/**
	 * Liking one's own comment or an already liked one is refused with a toast before any request
	 * is sent.
	 */
	public void praise(ViewHolder holder, ReplyMessage object) {
		String uid = App.getUid();
		if (!TextUtils.isEmpty(uid) && uid.equals(object.uid)) {
			ToastUtils.showToastRes(R.string.myself_review);
			return;
		}
		if (1 == object.is_support) {
			ToastUtils.showToastRes(R.string.already_review);
			return;
		}
		// The request goes out as prise_comment with the article id and comment id. The reply
		// counts only when isApp is true, the activity is set and the parsed CommenBean reports
		// success.
		HttpManager.request(this, "prise_comment", new HttpManager.ResponseParamsListener() {
			@Override
			public void onSuccess(boolean isApp, int type, Map<String, String> headers, String response) {
				if (isApp && activity != null) {
					CommenBean commenBean = JsonUtils.fromJson(response, CommenBean.class);
					if (commenBean != null && commenBean.success) {
						ToastUtils.showToastAsync(App.getResString(R.string.add_praise_success));
						object.is_support = 1;
						// ++object.support already stores the new value and the assignment writes
						// the same number back, so support rises by exactly one, e.g. 4 becomes 5.
						object.support = ++object.support;
						if (holder.count != null) {
							holder.count.setSelected(true);
							// The count view on this holder is updated directly, without rebinding
							// the list.
							holder.count.setText(App.getResString(R.string.comment_zan_value, String.valueOf(object.support > 0 ? object.support : "")));
						}
					}
				}
			}
			
			@Override
			public void onFail(boolean isApp, Exception e) {
			}
		}, object.article_id, object.commentid);
	}
	
	/**
	 * 打开新闻
	 *
	 * @param object
	 */
	private void openArticle(ReplyMessage object) {
		// Messages without an article_id open nothing, though markRead2 still sends the read
		// report.
		if (!TextUtils.isEmpty(object.article_id)) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("item", new Article(object.article_id, object.title, object.thumb, object.url, object.account_id, 14));
			// time records the moment of opening, in milliseconds.
			bundle.putLong("time", System.currentTimeMillis());
			WebViewActivity.startFromActivity(activity, bundle);
		}
	}
	
	public void setOnCommentListener(OnCommentListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Avatar and reply taps are forwarded here, and with no listener set they are ignored.
	 */
	public interface OnCommentListener {
		
		//回复按钮
		public void onReplyClick(View v, ReplyMessage object);
		
		public void onItemClick(View v, int position, ReplyMessage object);
		
		//头像
		public void onAvatarClick(View v, ReplyMessage object);
		
	}
	
	/**
	 * The fields stay package-private so ReplyComment2Adapter$ViewHolder_ViewBinding can assign
	 * them.
	 */
	public static class ViewHolder {
		TextView name;
		BadgerImageView cover;
		TextView count;
		TextView reply;
		TextView model;
		TextView info;
		TextView article_title;
		ImageView article_image;
		View article_info_layout;
	}
	
}
