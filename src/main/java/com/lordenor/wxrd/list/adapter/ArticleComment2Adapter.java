/*
 * Turns a list of top-level comments into one flat list of rows for a list view: a header row per
 * comment, an extra content row when the comment has replies, one row per reply, plus title and ad
 * rows. getItemViewType picks one of four layouts from the row's flags. bindView then fills that
 * layout from the holder that newView attached. Click handlers change the row objects in place and
 * either call back to OnCommentListener or send a request through RxHttp. Fetched replies are
 * spliced back into the base adapter's mItems.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callerio.news.listener.LoginHelper;

import com.baidu.mobad.feeds.NativeResponse;
import com.bumptech.glide.request.RequestOptions;
import com.ldzs.walkmoney.R;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.sunfusheng.glideimageview.GlideImageView;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.ArticleComment;
import com.lordenor.wxrd.bean.SpanBean;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.CircleImageView;
import com.lordenor.wxrd.widget.comment.CommentLayout;
import com.solvatia.core.control.anim.AnimationUtils;
import com.solvatia.core.control.util.DateUtils;
import com.solvatia.core.control.util.UnitUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 评论的列表适配器
 */
public class ArticleComment2Adapter extends MyBaseAdapter<ArticleComment> {

	/**
	 * The first reply fetched by setReplies is numbered with this value, the next with this plus
	 * 1, and so on.
	 */
	private static final int FIRST_FLOOR = 2;
	/**
	 * 类型额数量
	 */
	private final static int TYPE_COUNT = 4;

	/**
	 * 评论的类型, 0:header, 1:comment, 2:child, 3:ad
	 */
	private static final int TYPE_HEADER = 0, TYPE_COMMENT = 1, TYPE_CHILD = 2,
			TYPE_AD = 3;

	/**
	 * This may be null, and every callback site checks it first.
	 */
	private OnCommentListener listener;

	/**
	 * The cast context is used to send users to login and as a guard in onPriseSuccess.
	 */
	private FragmentActivity activity;
	private String articleId;

	/**
	 * Sent as the third argument of the prise_comment request, and null until setReplySource is
	 * called.
	 */
	private String replySource;

	/**
	 * Holds the ad objects that have already been reported. The set is only ever added to, so each
	 * distinct ad is reported once for the life of this adapter.
	 */
	private final Set<Object> shownAds = new HashSet<>();

	/**
	 * The context must be a FragmentActivity or the cast throws ClassCastException. The comments
	 * are flattened before the base class stores them.
	 */
	public ArticleComment2Adapter(Context context, String articleId, List<ArticleComment> comments) {
		super(context, flattenComments(comments));
		activity = (FragmentActivity) context;
		this.articleId = articleId;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View newView(int type, int pos, View convertView, ViewGroup parent) {
		if (TYPE_HEADER == type) {
			convertView = inflate(parent, R.layout.comment_header_item);
		} else if (TYPE_COMMENT == type) {
			convertView = inflate(parent, R.layout.article_comment_item,
					new ViewHolder());
		} else if (TYPE_CHILD == type) {
			convertView = inflate(parent, R.layout.article_child_comment_item,
					new ChildHolder());
		} else if (TYPE_AD == type) {
			convertView = inflate(parent,
					R.layout.article_comment_item_ad, new AdViewHolder());
		}
		return convertView;
	}

	@Override
	public void bindView(int type, int pos, View v, ViewGroup parent) {
		if (TYPE_HEADER == type) {
			ArticleComment comment = getItem(pos);
			TextView title = (TextView) v;
			title.setText(comment.title);
		} else if (TYPE_COMMENT == type) {
			bindComment(pos, v);
		} else if (TYPE_CHILD == type) {
			bindChild(pos, v);
		} else if (TYPE_AD == type) {
			bindAd(pos,v);
		}
	}

	public void setReplySource(String replySource) {
		this.replySource = replySource;
	}

	/**
	 * Ad rows without adExpend, or with neither SDK object, are left as they were recycled. Both
	 * branches size the big image to the screen width minus 55dp and a 0.5625 (16:9) height. For
	 * example, a 1080px screen at density 3 gives 1080 - 165 = 915 wide and (int)514.69 = 514
	 * high.
	 */
	private void bindAd(final int pos, View v) {
		final ArticleComment comment = getItem(pos);
		if (comment == null) return;

		if (comment.adExpend == null) return;

		AdViewHolder adViewHolder = (AdViewHolder) v.getTag();
		if (comment.adExpend.gdtNativeADDataRef != null) {
			final NativeADDataRef nativeADDataRef = comment.adExpend.gdtNativeADDataRef;

			float width = App.screenWidth - UnitUtils.dip2px(mContext, 55);
			int h = (int) (0.5625F * width);
			adViewHolder.thumb
					.apply(new RequestOptions().override((int) width, h))
					.load(!TextUtils.isEmpty(nativeADDataRef.getImgUrl()) ? nativeADDataRef
							.getImgUrl() : nativeADDataRef.getIconUrl());
			// The avatar prefers the icon URL and falls back to the image URL, which is the
			// opposite order from the big image.
			if (!TextUtils.isEmpty(nativeADDataRef.getIconUrl())) {
				ImageLoaderHelper.getInstance().displayDefaultImage(adViewHolder.cover, nativeADDataRef.getIconUrl());
			} else {
				ImageLoaderHelper.getInstance().displayDefaultImage(adViewHolder.cover, nativeADDataRef.getImgUrl());
			}
			String title = nativeADDataRef.getTitle();
			String des = nativeADDataRef.getDesc();
			// The info text is the longer of title and description, and the description wins when
			// they are the same length. If either one is empty, the title is used, even if it is
			// the empty one.
			if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(des)) {
				if (title.length() > des.length()) {
					adViewHolder.info.setText(title);
				} else {
					adViewHolder.info.setText(des);
				}
			} else {
				adViewHolder.info.setText(title);
			}
			adViewHolder.name.setText(nativeADDataRef.getTitle());

			// The exposure and the adShow event below are reported once per ad, not on each
			// rebind.
			final boolean firstShow = shownAds.add(nativeADDataRef);
			if (firstShow) nativeADDataRef.onExposured(v);

			// The click listener is set again on every bind because the row view may be recycled
			// from another ad.
			v.setOnClickListener(v1 -> onGdtAdClick(nativeADDataRef,v1));

			if (firstShow) SensorParam.create().put("adPosition", "评论列表")
					.put("adType", "大图")
					.put("adTitle",nativeADDataRef.getTitle())
					.put("adSource", "广点通")
					.put("adResourceID","")
					.track("adShow");
		} else if (comment.adExpend.baiduNativeResponse != null) {
			// This branch mirrors the one above using Baidu's NativeResponse: recordImpression
			// stands in for onExposured and handleClick stands in for onClicked.
			final NativeResponse nativeADDataRef = comment.adExpend.baiduNativeResponse;
			float width = App.screenWidth - UnitUtils.dip2px(mContext, 55);
			int h = (int) (0.5625F * width);
			adViewHolder.thumb
					.apply(new RequestOptions().override((int) width, h))
					.load(!TextUtils.isEmpty(nativeADDataRef.getImageUrl()) ? nativeADDataRef
							.getImageUrl() : nativeADDataRef.getIconUrl());
			if (!TextUtils.isEmpty(nativeADDataRef.getIconUrl())) {
				ImageLoaderHelper.getInstance().displayDefaultImage(adViewHolder.cover, nativeADDataRef.getIconUrl());
			} else {
				ImageLoaderHelper.getInstance().displayDefaultImage(adViewHolder.cover, nativeADDataRef.getImageUrl());
			}
			String title = nativeADDataRef.getTitle();
			String des = nativeADDataRef.getDesc();
			if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(des)) {
				if (title.length() > des.length()) {
					adViewHolder.info.setText(title);
				} else {
					adViewHolder.info.setText(des);
				}
			} else {
				adViewHolder.info.setText(title);
			}
			adViewHolder.name.setText(nativeADDataRef.getTitle());

			final boolean firstShow = shownAds.add(nativeADDataRef);
			if (firstShow) nativeADDataRef.recordImpression(v);

			v.setOnClickListener(v1 -> onBaiduAdClick(nativeADDataRef,v1));

			if (firstShow) SensorParam.create().put("adPosition", "评论列表")
					.put("adType", "大图")
					.put("adTitle",nativeADDataRef.getTitle())
					.put("adSource", "百度")
					.put("adResourceID","")
					.track("adShow");
		}
	}

	/**
	 * The SDK is told about the click first, then an adClick event is tracked. Unlike adShow, this
	 * event fires on every click.
	 */
	private static void onGdtAdClick(NativeADDataRef nativeADDataRef,View view) {
		nativeADDataRef.onClicked(view);
		SensorParam.create().put("adPosition", "评论列表")
				.put("adType", "大图")
				.put("adTitle",nativeADDataRef.getTitle())
				.put("adSource", "广点通")
				.put("adResourceID","")
				.track("adClick");
	}

	private static void onBaiduAdClick(NativeResponse nativeADDataRef,View view) {
		nativeADDataRef.handleClick(view);
		SensorParam.create().put("adPosition", "评论列表")
				.put("adType", "大图")
				.put("adTitle",nativeADDataRef.getTitle())
				.put("adSource", "百度")
				.put("adResourceID","")
				.track("adClick");
	}

	/**
	 * The header and content are hidden first so that a recycled view does not keep the previous
	 * row's state. isHeader turns on the author block, and isBottom turns on the content.
	 */
	private void bindComment(int pos, View v) {
		ViewHolder holder = (ViewHolder) v.getTag();
		final ArticleComment comment = getItem(pos);
		holder.header.setVisibility(View.GONE);
		holder.info.setVisibility(View.GONE);
		if (comment.isHeader) {
			ImageLoaderHelper.getInstance().displayCircleImage(holder.cover, comment.avatar);
			holder.name.setText(comment.nickname);
			long mills = comment.add_time;
			// Times from today use DateUtils' friendly form, and anything older is shown as
			// yyyy-MM-dd HH:mm.
			String s = DateUtils.isToday(mills) ? DateUtils
					.getFriendlyTime(mills) : DateUtils.format("yyyy-MM-dd HH:mm",
					mills);
			holder.model.setText(s);
			holder.count.setText(App.getResString(R.string.comment_zan_value,comment.supportString()));
			// The selected state shows whether the user already praised this comment (is_support
			// == 1).
			holder.count.setSelected(1 == comment.is_support);
			holder.cover.setVisibility(View.VISIBLE);
			holder.header.setVisibility(View.VISIBLE);
		} else {
			holder.cover.setVisibility(View.INVISIBLE);
		}

		/** 评论的内容 */
		if (comment.isBottom) {
			holder.info.setText(comment.content);
			holder.info.setLineSpacing(0, 1.1f);
			holder.info.setVisibility(View.VISIBLE);
		}

		// The divider is shown only on a bottom row that has no replies after it. Otherwise the
		// last reply row draws it, through isLast.
		holder.view_line.setVisibility((comment.isBottom && (comment.reply == null || comment.reply.size() == 0 )) ? View.VISIBLE : View.GONE);

		// The lambdas capture this bind's pos and comment, so they must be set again each time the
		// row is rebound.
		holder.count.setOnClickListener(v1 -> onPraiseClick(holder,comment,v1));
		holder.reply.setOnClickListener(v1 -> onReplyClick(pos,comment,v1));
		holder.info.setOnClickListener(v1 -> onInfoClick(pos,comment,v1));
	}

	private void onPraiseClick(ViewHolder holder, ArticleComment comment, View v) {
		priseComment(holder, comment);
	}

	private void onReplyClick(int pos,ArticleComment comment,View v) {
		if (listener != null) listener.onReplyClick(v, pos, comment);
	}

	private void onInfoClick(int pos,ArticleComment comment,View v) {
		if (listener != null) listener.onInfoClick(v, pos, comment);
	}

	/**
	 * The name is cut with ellipsizeByByteLength using a limit of 12, then drawn in blue, followed
	 * by ":" and the content in the main font colour.
	 */
	private void bindChild(int pos, View v) {
		ChildHolder holder = (ChildHolder) v.getTag();
		ArticleComment comment = getItem(pos);

		String name = StringUtils.ellipsizeByByteLength(comment.nickname, 12);
		TextFontUtils.setSpanText(holder.name,
				SpanBean.create(name, 15).setColor(R.color.blue5), SpanBean
						.create(":" + comment.content, 15)
						.setColor(R.color.main_font_color));
		holder.floor.setText(String.valueOf(comment.floor));
		holder.info.setText(comment.content);
		// The arrow only appears on the row whose floor is 1.
		holder.ivArrow.setVisibility(1 == comment.floor ? View.VISIBLE : View.GONE);
		holder.load.setVisibility(comment.isLoad ? View.VISIBLE : View.GONE);
		holder.view_line.setVisibility(comment.isLast ? View.VISIBLE : View.GONE);

		v.setOnClickListener(v1 -> onChildClick(comment,pos,v1));
		// The spinner is started or stopped only while the load area is visible, so that a
		// recycled row does not keep spinning after loading ends.
		if (comment.isLoad) {
			if (comment.isLoading) {
				AnimationUtils.startRotateAnimation(holder.loadImage, 0f,
						360f, 1, 0.5f, 1, 0.5f, 3000);
			} else {
				holder.loadImage.clearAnimation();
			}
		}
		holder.load.setOnClickListener(v1 -> onLoadMoreClick(holder,comment,pos,v1));
		holder.info.setOnClickListener(v1 -> onChildInfoClick(pos,comment,v1));
	}

	private void onChildClick(ArticleComment comment,int pos, View v) {
		if (!TextUtils.isEmpty(comment.uid) && comment.uid.equals(App.getUid())) {
			ToastUtils.showToastAsync("不能对自己评论");
			return;
		}
		// The listener gets a copy whose uid is the replied-to user's id; the row keeps its own
		// author id for later own-comment checks.
		ArticleComment target = comment.clone();
		target.uid = comment.ruid;
		if (listener != null) listener.onChildReplyClick(v, pos, target);
	}

	private void onLoadMoreClick(ChildHolder holder,ArticleComment comment,int pos,View v) {
		loadReplies(holder.loadImage, comment, pos);
	}

	private void onChildInfoClick(int pos,ArticleComment comment,View v) {
		if (listener != null) {
			listener.onInfoClick(v, pos, comment);
		}
	}

	/**
	 * isLoading is set before the request, so rebinding the row during the fetch keeps the spinner
	 * running. comment.parent must be set, which flattenComments and linkReplies do, or reading
	 * parent.id throws.
	 */
	private void loadReplies(View loadImage, final ArticleComment comment,
			final int pos) {
		comment.isLoading = true;
		AnimationUtils.startRotateAnimation(loadImage, 0f, 360f, 1, 0.5f, 1,
				0.5f, 3000);
		RxHttp.callItems("article_replycomment",
				ArticleComment.class, (data, more, total) -> onRepliesFetched(comment,pos,data,more,total), articleId, comment.parent.id);

	}

	/**
	 * Only the data list is used. The more and total values from the callback are not read.
	 */
	private void onRepliesFetched(ArticleComment comment, int pos, ArrayList data, Boolean more, Map total) {
		setReplies(comment, pos, data);
	}

	/**
	 * Each reply is numbered from FIRST_FLOOR. The last one becomes a load row if floors remain:
	 * with floorCount 10 and 5 replies, 5 + 2 = 7 < 10, so reply 5 gets isLoad. The comment's own
	 * loading flags are cleared before the rows are replaced.
	 */
	public void setReplies(ArticleComment comment, int pos,
			ArrayList<ArticleComment> replies) {
		final int floorCount = comment.floorCount;
		final int size = replies.size();
		for (int i = 0; i < size; i++) {
			ArticleComment reply = replies.get(i);
			reply.currentFloor = FIRST_FLOOR + i;
			reply.floorCount = floorCount;
			if (i == size - 1 && size + FIRST_FLOOR < floorCount) {
				reply.isLoad = true;
			}
		}
		comment.isLoad = false;
		comment.isLoading = false;
		replaceReplies(pos - 1, comment, replies);
	}

	/**
	 * The guards run in order: logged in, not the user's own comment, not already praised. Only
	 * then is the request sent with the article id, comment id and replySource.
	 */
	public void priseComment(final ViewHolder holder, final ArticleComment comment) {
		if(!App.isLoggedIn()){
			ToastUtils.showToastAsync("需要登录后才能点赞哦~");
			LoginHelper.redirectToLogin(activity, null);
			return;
		}
		String uid = App.getUid();
		if (!TextUtils.isEmpty(uid) && uid.equals(comment.uid)) {
			ToastUtils.showToastRes(R.string.myself_review);
			return;
		}
		if (1 == comment.is_support) {
			ToastUtils.showToastRes(R.string.already_review);
			return;
		}
		RxHttp.call(null, "prise_comment", data -> onPriseSuccess(comment,holder,data), (error, e2) -> onPriseError(error,e2),
				this.articleId, comment.id,replySource);
	}

	/**
	 * The row's state is updated locally rather than reloaded. A count of 0 or less is shown as an
	 * empty string.
	 */
	private void onPriseSuccess(ArticleComment comment, ViewHolder holder, HttpResponse data) {
		if (null == this.activity) return;

		ToastUtils.showToastAsync(App.getResString(R.string.add_praise_success));
		comment.is_support = 1;
		comment.support = comment.support + 1;
		if (null != holder.count) {
			holder.count.setSelected(true);
			int praise = comment.support;
			holder.count.setText(App.getResString(R.string.comment_zan_value, String.valueOf(praise <= 0 ? "" : praise)));
		}
	}

	/**
	 * The server's message is shown only if it is not empty. Otherwise the failure is silent.
	 */
	private static void onPriseError(boolean error, HttpException e2) {
		String message = e2.message;
		if (!TextUtils.isEmpty(message)) {
			ToastUtils.showToastAsync(message);
		}
	}

	public void replaceReplies(int pos, ArticleComment comment,
			ArrayList<ArticleComment> replies) {
		// Each remove shifts the later rows up, so removing at the same index currentCount times
		// drops a run. For example, pos 4 and currentCount 3 remove the rows at 4, 5 and 6, and
		// the new replies go in at 4.
		for (int i = 0; i < comment.currentCount; i++) {
			mItems.remove(pos);
		}
		// This calls super directly because linkReplies already numbers the rows; the overridden
		// insertItems would flatten them again.
		super.insertItems(pos, linkReplies(comment.parent, replies));
	}

	@Override
	public void insertItems(int pos, List<ArticleComment> comments) {
		super.insertItems(pos, flattenComments(comments));
	}

	/**
	 * Replies are numbered from 1 to size, and every one gets floorCount and currentCount equal to
	 * size. Empty or null input gives null.
	 */
	private static ArrayList<ArticleComment> linkReplies(ArticleComment parent, ArrayList<ArticleComment> replies) {
		if (replies == null || replies.isEmpty()) return null;
		int size = replies.size();
		ArrayList<ArticleComment> result = new ArrayList<>();
		for (int i = 1; i <= size; i++) {
			ArticleComment comment = replies.get(i - 1);
			comment.parent = parent;
			comment.floorCount = size;
			comment.currentFloor = i;
			comment.currentCount = size;
			result.add(comment);
		}
		return result;
	}

	/**
	 * A comment with no replies becomes one row that is both header and bottom. Otherwise the
	 * result is the comment as header, then a clone marked bottom with currentFloor 0, then each
	 * reply. For example, 2 comments where only the second has 3 replies give 1 + 1 + 1 + 3 = 6
	 * rows. Empty or null input gives null.
	 */
	private static ArrayList<ArticleComment> flattenComments(
			List<ArticleComment> comments) {
		if (comments == null || comments.isEmpty()) return null;
		int size = comments.size();
		ArrayList<ArticleComment> result = new ArrayList<>();
		for (int i = 0; i < size; i++) {
			ArticleComment comment = comments.get(i);
			result.add(comment);
			List<ArticleComment> replies = comment.reply;
			if (replies == null || replies.isEmpty()) {
				comment.isHeader = true;
				comment.isBottom = true;
				continue;
			}
			comment.isHeader = true;
			final int size2 = replies.size();
			// With display == 1, floorCount is the last reply's floor number, for example 7.
			// Otherwise it is the reply count, for example 3, and no reply gets a load row.
			final boolean descending = 1 == comment.display;
			int floorCount;
			if (descending) {
				floorCount = replies.get(replies.size() - 1).floor;
			} else {
				floorCount = size2;
			}
			ArticleComment childComment = comment.clone();
			childComment.parent = comment;
			childComment.isBottom = true;
			childComment.currentFloor = 0;
			result.add(childComment);
      for (int j = 1; j <= size2; j++) {
          ArticleComment child = replies.get(j - 1);
        child.parent = comment;
        child.floorCount = floorCount;
        child.currentFloor = j;
        child.currentCount = size2;
        if (descending && FIRST_FLOOR == child.floor) {
            child.isLoad = true;
        }
        // isLast makes bindChild show the divider under the final reply.
        child.isLast = (j == size2);
        result.add(child);
      }
		}
		return result;
	}

	/**
	 * A trailing ad row is skipped when there are at least two rows. For example, rows [c1, c2,
	 * ad] return c2.id, and a single ad row returns its own id.
	 */
	public String getLastCommentId() {
		ArticleComment comment = getItem(getCount() - 1);
		if (comment.adExpend != null) {
			if (getCount() >= 2) {
				comment = getItem(getCount() - 2);
				return comment.id;
			} else {
				return comment.id;
			}
		} else {
			return comment.id;
		}
	}

	@Override
	public int getItemViewType(int position) {
		ArticleComment comment = getItem(position);
		return comment.adExpend != null ? TYPE_AD : (!TextUtils.isEmpty(comment.title) ? TYPE_HEADER : (!comment.isBottom && !comment.isHeader) ? TYPE_CHILD : TYPE_COMMENT);
	}

	@Override
	public void setItems(List<ArticleComment> comments) {
		super.setItems(flattenComments(comments));
	}

	public void setOnCommentListener(OnCommentListener listener) {
		this.listener = listener;
	}

	/**
	 * Callbacks get the row position and the row's comment, except onChildReplyClick, which gets a
	 * copy from onChildClick.
	 */
	public interface OnCommentListener {
		void onItemClick(View view, ArticleComment comment);

		/** 点击评论地下的回复按钮 */
		void onReplyClick(View view, int position, ArticleComment comment);

		/** 点击回复的评论，回复别人 */
		void onChildReplyClick(View view, int position, ArticleComment comment);

		/** 点击评论的详情 */
		void onInfoClick(View view, int position, ArticleComment comment);
	}

	/**
	 * Filled by ArticleComment2Adapter$ViewHolder_ViewBinding and read back from the view's tag in
	 * bindComment.
	 */
	public static class ViewHolder {
		ImageView cover;
		TextView name;
		TextView count;
		TextView reply;
		TextView model;
		TextView info;
		RelativeLayout header;
		RelativeLayout container;
		View view_line;
	}

	/**
	 * Filled by the AdViewHolder binding. cover is public, while the other fields are
	 * package-private.
	 */
	public static class AdViewHolder {
		GlideImageView thumb;
		public CircleImageView cover;
		TextView name;
		TextView info;
		RelativeLayout container;
	}

	/**
	 * Filled by the ChildHolder binding. load, loadImage, ivArrow and view_line are plain Views
	 * because only their visibility and animation are used.
	 */
	public static class ChildHolder {
		CommentLayout layout;
		TextView name;
		TextView floor;
		TextView info;

		View load;

		View loadImage;

		View ivArrow;

		View view_line;
	}
}
