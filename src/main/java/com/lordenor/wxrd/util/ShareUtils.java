/*
 * Static helpers that hand shared content to other apps through explicit intents and report a
 * saved image in a notification. Sharing runs in two stages. First, RxJava pipelines turn image
 * URLs into local files with FileUtils.loadImage, map them to file URIs and collect them into one
 * list. Then shareToMoments, shareImagesToChat or shareToQq build the intent from that list and
 * the text. checkShareAllowed gates a share through a chain of database callbacks and runs the
 * supplied action only when every limit passes; each failed check shows a toast whose text comes
 * from preferences, with a string resource as fallback. isNewWechatVersion is computed once at
 * class load and decides both whether a hint dialog is shown and whether the caption is passed to
 * TextUtil.copyText.
 */
package com.lordenor.wxrd.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.callerio.news.net.RxSchedulers;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.ShareRecord;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.util.DateUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

	public static final String WECHAT_PACKAGE = "com.tencent.mm";

	/**
	 * One fixed id, so each new save-image notification replaces the previous one instead of
	 * stacking.
	 */
	private static final int NOTIFICATION_ID = 789;

	//判断微信版本是否大于666
	public static boolean isNewWechatVersion = BaseDataParse.parseInt(PackageUtils.getPackageVersionName(WECHAT_PACKAGE).replace(".", "")) > 666;

	/**
	 * Decodes only a copy of url that is already in NetWorkConfig's cache and returns null when
	 * that file is missing, so nothing is downloaded here; RGB_565 stores two bytes per pixel
	 * instead of four and drops alpha.
	 */
	public static Bitmap loadBitmap(final String url) {
		File file = NetWorkConfig.getCacheFile(url);
		if (file.exists()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			Bitmap btp = BitmapFactory.decodeFile(file.toString(), opts);
			return btp;
		}
		return null;
	}

	/**
	 * Quality 100 has no effect because PNG is lossless.
	 */
	public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycle) {
		ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, localByteArrayOutputStream);
		// Recycling comes after compress has written every byte to the stream, so the returned
		// array stays valid, but callers must not touch bitmap again when recycle is true.
		if (recycle) {
			bitmap.recycle();
		}
		byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
		try {
			localByteArrayOutputStream.close();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return arrayOfByte;
	}

	/**
	 * Returns early when context or file is null or the file is missing; tapping the notification
	 * opens the image in whatever viewer the system picks.
	 */
	public static void showSaveImageNotification(Context context, File file) {
		if (context == null || file == null || !file.exists())
			return;
		Resources resources = context.getResources();
		Intent saveIntent = new Intent(Intent.ACTION_VIEW);
		Uri uri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(App.getAppContext(), "com.ldzs.walkmoney.fileprovider", file);
		} else {
			uri = Uri.fromFile(file);
		}
		// Grants the viewer temporary access to the content URI; NEW_TASK lets the activity start
		// from a context that is not an activity.
		saveIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		saveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		saveIntent.setDataAndType(uri, "image/png");
		Notification.Builder builder = new Notification.Builder(context)
				.setContentTitle(App.getResString(R.string.notify_info,App.getResString(com.qq.e.R.string.app_name)))
				.setContentText(resources.getString(R.string.save_image_success))
				.setContentIntent(PendingIntent.getActivity(context, 0, saveIntent, 0))
				.setLargeIcon(BitmapFactory.decodeFile(file.getAbsolutePath()))
				.setSmallIcon(R.drawable.ic_launcher)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// From Android O a notification without a channel is not shown, so the channel is created
		// here with its sound turned off; creating it again with the same id does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("saveImageSuccess", "saveImageSuccess", NotificationManager.IMPORTANCE_HIGH);
			channel.setSound(null,null);
			manager.createNotificationChannel(channel);
			builder.setChannelId("saveImageSuccess");
		}
		Notification notification = builder.getNotification();
		// Clears FLAG_NO_CLEAR so the user can swipe the notification away.
		notification.flags &= ~Notification.FLAG_NO_CLEAR;
		manager.notify(NOTIFICATION_ID, notification);
	}
	/**
	 * Only starts the chain: the limits are checked in checkArticleShareCount and then
	 * checkShareInterval, both reached through query callbacks, and object runs last. Records are
	 * limited to today's window from DateUtils.getDayStart to getDayEnd and sorted newest first,
	 * which checkShareInterval relies on when it reads element 0 as the latest share.
	 */
	public static void checkShareAllowed(final int share_hit,
			final int timeInterval, final int sharePrompt, final String share_type, final int lastTime, final Action1<UserInfo> object) {
		App.withUser(userInfo -> {
			ShareRecord searchEntity = new ShareRecord();
			DbHelper.queryListWithArgs(searchEntity, "uid=? and type=? and ut>=? and ut<?",
					new String[]{userInfo.uid, String.valueOf(lastTime), "" + DateUtils.getDayStart(), "" + DateUtils.getDayEnd()},
					"ut DESC", ls -> checkArticleShareCount(share_hit,userInfo,lastTime,share_type,timeInterval,sharePrompt,object,ls));
		}, null);
	}

	/**
	 * share_hit is the overall limit for today. A value of 0 means unlimited, a positive value
	 * allows the share while count < share_hit, and a negative value always shows the beyond-limit
	 * toast. For example, share_hit 5 with 5 records fails, while 4 records proceed; a null list
	 * counts as 0.
	 */
	private static void checkArticleShareCount(int share_hit, UserInfo userInfo, int lastTime, String share_type, int timeInterval, int sharePrompt, Action1<UserInfo> object, ArrayList ls) throws Exception {
		final int count = null != ls ? ls.size() : 0;
		if (0 == share_hit || (share_hit > 0 && count < share_hit)) {
			// 检查该文章今天的分享次数
			DbHelper.queryCount(MyTable.SHARE_TIMES_URI,"uid=? and type=? and ut>=? and ut<? and articleId=?",new String[]{userInfo.uid, String.valueOf(lastTime), "" + DateUtils.getDayStart(), "" + DateUtils.getDayEnd(), share_type},out -> checkShareInterval(timeInterval,count,ls,sharePrompt,object,userInfo,out));
		} else {
			ToastUtils.showToastAsync(PrefernceUtils.getStringOrDefault(115, App.getResString(R.string.beyond_prompt)));
		}
	}

	/**
	 * out is the per-article count from queryCount and is checked against timeInterval in the same
	 * way, with 0 meaning unlimited and a positive value as the upper bound. sharePrompt is the
	 * minimum gap in seconds since the latest share: 0 skips this check, a negative value always
	 * blocks, and a positive value blocks while the elapsed millis are below sharePrompt*1000. For
	 * example, 60 with a share 30 s ago gives 30000 < 60000, so the toast shows; with no records
	 * the timestamp is 0 and the check passes.
	 */
	private static void checkShareInterval(int timeInterval, int count,ArrayList ls,int sharePrompt, Action1<UserInfo> object, UserInfo userInfo, Integer out) throws Exception {
		if (0 == timeInterval || (timeInterval > 0 && out < timeInterval)) {
			// 检查上次分享的时间，是否超过指定时间
			long shareTimestamp = count > 0 ? ((ShareRecord) ls.get(0)).ut : 0;
			if (0 != sharePrompt
					&& (sharePrompt <= 0 || (System
							.currentTimeMillis() - shareTimestamp) < (sharePrompt * 1000))) {
				ToastUtils.showToastAsync(PrefernceUtils.getStringOrDefault(113, App.getResString(R.string.share_times)));
			} else {
				// When object is null, passing every check has no further effect.
				if(object != null){
					object.call(userInfo);
				}
			}
		} else {
			ToastUtils.showToastAsync(PrefernceUtils.getStringOrDefault(114,App.getResString(R.string.article_share_num)));
		}
	}

	/**
	 * The hint dialog comes first only when isNewWechatVersion is true and preference 180 is
	 * false; otherwise the share starts at once. times is passed through to FileUtils.loadImage.
	 */
	public static void shareWithDialog(final Context context, final ShareInfo info, final boolean times){
		if (isNewWechatVersion && !PrefernceUtils.getBooleanOrDefault(180,false)) {
			CustomDialog.create(context).showWechatShareHintDialog((dialog,id) -> {
				shareDirect(context, info, times, dialog, id);
			});
		} else {
			shareImagesToTimeline(context,info,null,times);
		}
	}

	/**
	 * The dialog and id from the click callback are ignored, so the share runs exactly as on the
	 * path without a dialog.
	 */
	private static void shareDirect(Context context, ShareInfo info, boolean times, CustomDialog dialog, Object id) {
		shareImagesToTimeline(context,info,null,times);
	}

	/**
	 * Images come from imgsUrls if it is non-empty, else from shareInfo.thumbs, else from the
	 * single shareInfo.thumb. The caption is the title (or a default string), a newline, then
	 * share_friend_url, falling back to url.
	 */
	public static void shareImagesToTimeline(Context context, ShareInfo shareInfo, List<String> imgsUrls, final boolean times) {
		List<String> myImgsUrls = new ArrayList<>();
		if (null != imgsUrls && imgsUrls.size() > 0) {
			myImgsUrls = imgsUrls;
		} else {
			if (null != shareInfo.thumbs && shareInfo.thumbs.size() > 0) {
				myImgsUrls = shareInfo.thumbs;
			} else {
				String url_path = shareInfo.thumb;
				if (!TextUtils.isEmpty(url_path))
					myImgsUrls.add(0, url_path);
			}
		}
		final StringBuilder sb = new StringBuilder();
		sb.append(TextUtils.isEmpty(shareInfo.title) ? App.getResString(R.string.wx_share_des) : shareInfo.title)
				.append("\n")
				.append(TextUtils.isEmpty(shareInfo.share_friend_url) ? shareInfo.url : shareInfo.share_friend_url);

		// flatMap may deliver the files out of input order, and any single load error ends the
		// stream, so nothing is shared and the error is only logged. An empty URL list still emits
		// an empty list, which shareToMoments sends as a post without images.
		Observable.fromIterable(myImgsUrls).filter(url -> isNotEmptyText(url))
				.flatMap(new Function<String, ObservableSource<File>>() {
					@Override
					public ObservableSource<File> apply(String urlPath) throws Exception {
						return FileUtils.loadImage(urlPath, times, R.string.load_img);
					}
				})
				.map(file -> Uri.fromFile(file))
				.compose(RxSchedulers.io_main()).toList()
				.subscribe(list -> sendTextWithImages(context,sb,list), e -> logShareTimelineError(e));
	}

	private static boolean isNotEmptyText(String url) throws Exception {
		return !TextUtils.isEmpty(url);
	}

	private static void sendTextWithImages(Context context, StringBuilder sb, List list) throws Exception {
		shareToMoments(context, sb.toString(), (ArrayList<Uri>) list);
	}

	private static void logShareTimelineError(Throwable e) throws Exception {
		Logcat.error(e, "shareMulitImageToTimeline");
	}

	/**
	 * Sends the title (or the default string) and url as text to the share activity of
	 * WECHAT_PACKAGE; a missing target activity is logged instead of thrown.
	 */
	public static void shareTextToWechat(Context context, ShareInfo shareInfo) {
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setComponent(new ComponentName(WECHAT_PACKAGE, "com.tencent.mm.ui.tools.ShareImgUI"));
		intent.setAction("android.intent.action.SEND");
		intent.setFlags(268435456);
		intent.setType("text/*");
		StringBuilder sb = new StringBuilder();
		sb.append(TextUtils.isEmpty(shareInfo.title) ? App.getResString(R.string.wx_share_des) : shareInfo.title);
		sb.append("\n");
		sb.append(TextUtils.isEmpty(shareInfo.url) ? "" : shareInfo.url);
		String imgUrl = sb.toString();
		if (!TextUtils.isEmpty(imgUrl)) {
			intent.putExtra(android.content.Intent.EXTRA_TEXT, imgUrl);
		}
		try{
			context.startActivity(intent);
		}catch(ActivityNotFoundException e){
			Logcat.error(e,"");
		}
	}

	public static void shareImagesToWechat(Context context, ShareInfo shareInfo) {
		shareMultiImages(context, shareInfo, (List<String>)null);
	}
	/**
	 * Unlike shareImagesToTimeline, this copies thumbs and appends thumb after them, so both can
	 * be shared; when imgUrls is given, neither is used. Images load with times set to false, and
	 * no scheduler switch is applied before the intent starts.
	 */
	public static void shareMultiImages(Context context, ShareInfo shareInfo, List<String> imgUrls) {
		List<String> myImgUrls = new ArrayList<String>();
		if (null != imgUrls && imgUrls.size() > 0) {
			myImgUrls = imgUrls;
		} else {
			if (null != shareInfo.thumbs && shareInfo.thumbs.size() > 0) {
				myImgUrls = new ArrayList<String>(shareInfo.thumbs);
			}
			if (!TextUtils.isEmpty(shareInfo.thumb))
				myImgUrls.add(shareInfo.thumb);
		}
		Observable.fromIterable(myImgUrls).filter(url -> isNotEmptyPath(url))
				.flatMap(url -> loadImageFile(url))
				.map(file -> Uri.fromFile(file))
				.toList().subscribe(list -> sendImagesToWechat(context, list),e -> logShareImageError(e));
	}

	private static boolean isNotEmptyPath(String url) throws Exception {
		return !TextUtils.isEmpty(url);
	}

	private static ObservableSource<File> loadImageFile(String path) throws Exception {
		return FileUtils.loadImage(path, false, R.string.load_img);
	}

	private static void sendImagesToWechat(Context context, List list) throws Exception {
		shareImagesToChat(context, (ArrayList<Uri>) list);
	}

	private static void logShareImageError(Throwable e) throws Exception {
		Logcat.error(e, "shareImgUIImg");
	}

	/**
	 * The caption goes in the Kdescription extra and, when isNewWechatVersion is true, is also
	 * passed to TextUtil.copyText. The intent depends on the URI count. With none it is
	 * ACTION_SEND with Ksnsupload_empty_img set. With one it is ACTION_SEND with a single
	 * EXTRA_STREAM. With more it is ACTION_SEND_MULTIPLE with the whole list.
	 */
	public static void shareToMoments(Context context, String desc, ArrayList<Uri> urls) {
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(new ComponentName(WECHAT_PACKAGE, "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
		intent.setType("image/*");
		if (!TextUtils.isEmpty(desc)) {
			if (isNewWechatVersion) {
				TextUtil.copyText(desc,true);
			}
			intent.putExtra("Kdescription", desc);
		}
		if (null == urls || urls.size() == 0) {
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra("Ksnsupload_empty_img", true);
		} else if (urls.size() == 1) {
			intent.setAction(Intent.ACTION_SEND);
			Uri url = urls.get(0);
			intent.putExtra(Intent.EXTRA_STREAM, url);
		} else {
			intent.setAction(Intent.ACTION_SEND_MULTIPLE);
			intent.putExtra(Intent.EXTRA_STREAM, urls);
			Logcat.tag("shareToTimeLineUI").print("shareToTimeLineUI urls %s", urls.toString());
		}
		try{
			context.startActivity(intent);
		}catch(ActivityNotFoundException e){
			Logcat.error(e,"");
		}
	}

	/**
	 * Needs at least one URI: a null or empty list is only logged and no activity starts.
	 */
	public static void shareImagesToChat(Context context, ArrayList<Uri> urls) {
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setComponent(new ComponentName(WECHAT_PACKAGE, "com.tencent.mm.ui.tools.ShareImgUI"));
		intent.setType("image/*");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (null == urls || urls.size() == 0) {
			Logcat.log("分享图片不能为 空");
			return;
		} else if (urls.size() == 1) {
			intent.setAction(Intent.ACTION_SEND);
			Uri url = urls.get(0);
			intent.putExtra(Intent.EXTRA_STREAM, url);
		} else {
			intent.setAction(Intent.ACTION_SEND_MULTIPLE);
			intent.putExtra(Intent.EXTRA_STREAM, urls);
		}
		try{
			context.startActivity(intent);
		}catch(ActivityNotFoundException e){
			Logcat.error(e,"");
		}
	}

	/**
	 * An empty urlPath and a failed image load both fall back to sharing text only, so a load
	 * error never cancels the share.
	 */
	public static void shareImageFromUrl(Context context, ShareInfo shareInfo, String urlPath) {
		if (!TextUtils.isEmpty(urlPath)) {
			FileUtils.loadImage(urlPath, true, R.string.load_img).compose(RxSchedulers.io_main())
					.subscribe(file -> shareWithFile(context,shareInfo,file), e -> shareWithoutImage(context,shareInfo,e));
		} else {
			shareToQq(context, shareInfo, (File) null);
		}
	}

	private static void shareWithFile(Context context, ShareInfo shareInfo, File file) throws Exception {
		shareToQq(context, shareInfo, file);
	}

	private static void shareWithoutImage(Context context, ShareInfo shareInfo, Throwable e) throws Exception {
		shareToQq(context, shareInfo, (File) null);
	}

	public static void shareTextOnly(Context context, ShareInfo shareInfo) {
		shareToQq(context, shareInfo, (File) null);
	}
	private static void shareToQq(Context context, ShareInfo shareInfo, File file) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT,
				(!TextUtils.isEmpty(shareInfo.title) ? shareInfo.title : "") + "\n"
				+ (!TextUtils.isEmpty(shareInfo.description) ? shareInfo.description : "") + "\n"
				+ (!TextUtils.isEmpty(shareInfo.url) ? shareInfo.url : "")
		);
		if (null != file && file.exists()) {
			intent.setType("image/*");
			Uri u = Uri.fromFile(file);
			intent.putExtra(Intent.EXTRA_STREAM, u);
		} else {
			intent.setType("text/plain");
		}

		if (PackageUtils.isPackageInstalled("com.tencent.mobileqq")) {
			intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
			context.startActivity(intent);
		} else if (PackageUtils.isPackageInstalled("com.tencent.tim")) {
			intent.setClassName("com.tencent.tim", "com.tencent.mobileqq.activity.JumpActivity");
			context.startActivity(intent);
		} else {
			ToastUtils.showToastAsync("请安装QQ或Tim");
		}
	}

}
