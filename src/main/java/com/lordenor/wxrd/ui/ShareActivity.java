/*
 * Shows a share panel anchored to the bottom of the screen for an article or other shared item,
 * and carries out the chosen action. startShare first fetches a signed article URL from the
 * server, then launches this activity for result with a ShareInfo extra. onCreate reads that
 * extra, fills a four-column grid of platforms and may show a one-time guide over the first cell.
 * A tap on a cell routes by platform to QQ, WeChat, the system chooser, font settings or
 * reporting. After a platform share succeeds, recordShare reports it to the server and the panel
 * closes in the report callback.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.callerio.news.model.ConfigExplainModel;
import cn.callerio.news.utils.SP2Util;

import com.ldzs.walkmoney.R;
import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.ShareRecord;
import com.lordenor.wxrd.bean.ShareViewItem;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.event.FontSettingEvent;
import com.lordenor.wxrd.list.adapter.ShareAdapter;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.share.impl.TencentQQImpl;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.config.ShareConstants;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lordenor.wxrd.ui.maskComponent.ArticleShare2Component;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.ShareUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.guideview.Guide;
import com.lordenor.wxrd.widget.guideview.GuideBuilder;
import com.solvatia.core.control.logcat.Logcat;

import java.util.ArrayList;
import java.util.Map;
import com.lordenor.wxrd.util.BaseDataParse;

public class ShareActivity extends Activity {
	/**
	 * Read from the launching intent; every click and report path checks it because a null intent
	 * leaves it unset.
	 */
	private ShareInfo shareInfo;
	private ShareAdapter shareAdapter;
	private WeixinImpl weixinShare;
    /**
     * Assigned by ShareActivity_ViewBinding during ButterKnife.bind, so these stay package-visible
     * and must not be touched before binding.
     */
    GridView mGridView;
    TextView tvTitle;
    View share_layout;
	/**
	 * Picks between the two request codes passed in each share call below; 0 takes the first.
	 */
	private int shareMode = 0;
	private TencentQQImpl qqShare;
    /**
     * Only trackShare reads this; createIntent never sets the "article" extra, so panels opened
     * that way send no analytics event.
     */
    private Article article;
    /**
     * Kept so the guide component's close callback can dismiss the overlay it created.
     */
    private Guide guide;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// The width fills the screen and the height wraps the content, so with bottom gravity the
		// window sits as a panel along the bottom edge.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setStatusBarColor(App.getColorRes(R.color.translucent));
		}
		// Binding must come before initShareData and the title code, which use mGridView, tvTitle
		// and share_layout.
		ButterKnife.bind(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClicked);
		initShareData();
        //分享面板的提示功能
        try {
            // Any exception while reading the config is swallowed, so the panel still opens with
            // its default title.
            ConfigExplainModel explainModel = ConfigExplainModel.get();
            // Returning here also ends onCreate, so the one-time guide check below is skipped when
            // there is no config model.
            if (null == explainModel) {
                return;
            }
            if (!TextUtils.isEmpty(explainModel.article_share_prompt)) {
                // When shareInfo.from is 10 the prompt gets the "收藏成功," prefix; otherwise the
                // prompt replaces the title as it is.
                if (shareInfo != null && shareInfo.from == 10) {
                    tvTitle.setText("收藏成功," + explainModel.article_share_prompt);
                } else {
                    tvTitle.setText(explainModel.article_share_prompt);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The flag is cleared before the guide is shown, so the guide appears at most once per
        // stored flag, and the completion flag is set at the same time.
        if (SP2Util.getBoolean("showArticleShareGuideTask_2")) {
            SP2Util.putBoolean("showArticleShareGuideTask_2", false);
            SP2Util.putBoolean("showArticleShareGuideTask_complete", true);
            showGuide();
        }
	}

	private void onCancelClicked(View v){
	    finish();
    }

    private void showGuide() {

        // The grid has no children until its first layout pass, so the guide waits for a global
        // layout before it targets getChildAt(0).
        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                final GuideBuilder builder = new GuideBuilder();
                // Outside touches and auto-dismiss are both off, so only the component's callback
                // closes the highlight over the first cell.
                builder.setTargetView(mGridView.getChildAt(0)).setAlpha(180).setHighTargetCorner(20).setHighTargetGraphStyle(0).setHighTargetPadding(0).setOverlayTarget(false)
                        .setHighTargetPaddingTop(4).setHighTargetPaddingBottom(-4).setOutsideTouchable(false).setAutoDismiss(false);
                builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {
                    }

                    @Override
                    public void onDismiss() {
                    }
                });

                builder.addComponent(new ArticleShare2Component(() -> {
                    dismissGuide();
                }));
                guide = builder.createGuide();
                guide.setShouldCheckLocInWindow(false);
                guide.show(ShareActivity.this);

                // Removing the listener after the first pass keeps later layouts from building and
                // showing another guide.
                mGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            private void dismissGuide() {
                if (guide != null) {
                    guide.dismiss();
                }
            }
        });
    }

    /**
     * 分享文章
     */
    public static void startShare(final Activity activity, final ShareInfo shareInfo2) {
        // Nothing happens when no user is logged in or the share has no id; otherwise
        // article_geturl gets the id and uid, and on success startShareWithUrl opens the panel.
        String mUid = App.getUid();
        if (!TextUtils.isEmpty(mUid) && shareInfo2.id != null) {
            RxHttp.call(activity, "article_geturl", response -> startShareWithUrl(activity, shareInfo2, response), (z,e) -> onShareUrlError(z, e), new Object[]{shareInfo2.id, mUid});
        }
    }

    /**
     * Parses itemValue as a JSON map and passes its signature, with the id, to
     * NetWorkConfig.getArticleUrl, overwriting shareInfo2.url in place. The panel then starts for
     * result with request code 2; any parse or launch error is only logged, so no panel opens.
     */
    private static void startShareWithUrl(Activity activity, ShareInfo shareInfo2, HttpResponse response) {
		// The calling activity may be gone by the time the response arrives.
		if (activity == null) {
            return;
		}
		try {
			Map<String, String> map = JsonUtils.toMap(response.itemValue);
            String signature;
            signature = (String) map.get("signature");
            shareInfo2.url = NetWorkConfig.getArticleUrl(shareInfo2.id, signature);
			activity.startActivityForResult(createIntent(activity, shareInfo2), 2);
			activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
		} catch (Exception e) {
			Logcat.error(e, "ARTICLE_GETURL");
		}
    }

    private static void onShareUrlError(boolean z, HttpException e) {
		Logcat.error(e, "ARTICLE_GETURL");
	}

	/**
	 * Puts only the share_info extra; a caller that wants analytics has to add an "article" extra
	 * itself.
	 */
	public static Intent createIntent(Activity activity,ShareInfo shareInfo){
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("share_info", shareInfo);
        return intent;
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}

	/**
	 * Every close path, including the recordShare callbacks and reporting, goes through here and
	 * gets the slide-out transition.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}

	/**
	 * Must run after ButterKnife.bind. A missing ShareInfo closes the panel before the share
	 * clients are created.
	 */
	private void initShareData() {
		Intent intent = getIntent();
		// With no intent, shareInfo stays null and the grid is left without an adapter or
		// listeners.
		if(intent==null){
			return;
		}
		shareInfo = intent.getParcelableExtra("share_info");
        article = intent.getParcelableExtra("article");
		if (shareInfo == null) {
			finish();
			return;
		}

		// Both share clients come from AuthorizeManager by class and app id and are kept in fields
		// for the click handlers.
		qqShare = (TencentQQImpl) AuthorizeManager.get().getInstance(TencentQQImpl.class, "YOUR_QQ_APP_ID");
		weixinShare = (WeixinImpl) AuthorizeManager.get().getInstance(WeixinImpl.class, ShareConstants.WEIXIN_APP_ID);

		final ArrayList<ShareViewItem> shareViewItems;
		shareViewItems = ShareViewItem.sharePlatform();

		// The column count matches the 4 passed to ShareAdapter.
		mGridView.setNumColumns(4);
		mGridView.setAdapter(shareAdapter = new ShareAdapter(this, shareViewItems, 4));
		mGridView.setOnItemClickListener(this::onShareItemClick);
		share_layout.setOnClickListener(this::onShareLayoutClicked);
		// Giving the title a listener makes it clickable, so taps on it are consumed there and do
		// nothing.
		tvTitle.setOnClickListener(ShareActivity::onNoopClick);
	}

	/**
	 * Dispatches on the tapped item's share_platform string; a value with no case does nothing and
	 * leaves the panel open.
	 */
	private void onShareItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (shareInfo == null) {
			return;
		}
		final ShareViewItem item = shareAdapter.getItem(position);
		switch (item.share_platform) {
			case "QQ":
				// On completion the share is recorded; a failure or cancel records nothing and
				// leaves the panel open.
				qqShare.setAuthListener(new AuthListener() {
					@Override
					public void onComplete(Object obj) {
						recordShare(item.share_platform);
					}
					@Override
					public void onFail(boolean isCancel,Exception e) {
					}
				});
				// The platform report and the analytics event are sent before the QQ client is
				// called, so they happen even if the user then cancels.
				ArticleUtils.shareArticleToPlatform(shareInfo.id,item.share_platform,shareInfo.from,shareInfo.scene_type);
                trackShare(false,true);
				if (shareMode == 0) {
					qqShare.share(this, 5, shareInfo, () -> ShareActivity.this.onQqShared(item));
				} else {
					qqShare.share(this, 10, shareInfo, () -> ShareActivity.this.onQzoneShared(item));
				}
				break;
			case "QZONE":
				qqShare.setAuthListener(new AuthListener() {
					@Override
					public void onComplete(Object obj) {
						recordShare(item.share_platform);
					}
					@Override
					public void onFail(boolean isCancel,Exception e) {
					}
				});
				ArticleUtils.shareArticleToPlatform(shareInfo.id,item.share_platform,shareInfo.from,shareInfo.scene_type);
                trackShare(false,false);
                if (shareMode == 0) {
					qqShare.share(this, 4, shareInfo, () -> ShareActivity.this.onShareItemDone(item));
				} else {
					qqShare.share(this, 9, shareInfo, () -> ShareActivity.this.onSystemShareDone(item));
				}
				break;
			case "WEIXIN":
			    // WeChat targets need a login: an anonymous user is sent to LoginActivity and the
			    // panel stays open.
			    if(!App.isLoggedIn()){
                    LoginActivity.start(this);
                    break;
                }
			    trackShare(true,true);
                ArticleUtils.shareArticleToPlatform(shareInfo.id,item.share_platform,shareInfo.from,shareInfo.scene_type);
				weixinShare.share(this, shareMode == 0 ? 2 : 6, shareInfo, () -> ShareActivity.this.onWeixinShared(item));
				break;
			case "WEIXIN_CIRCLE":
			    if(!App.isLoggedIn()){
                    LoginActivity.start(this);
                    break;
                }
                // Three stored limits, defaulting to 5, 10 and 0 when unset, go to
                // ShareUtils.checkShareAllowed; the Moments share continues only through its
                // callback in shareWeixinCircle.
                int ri = PrefernceUtils.getIntOrDefault(112, 5);
                int wi = PrefernceUtils.getIntOrDefault(116, 10);
                int li = PrefernceUtils.getIntOrDefault(111, 0);
				ShareUtils.checkShareAllowed(ri, wi, li, shareInfo.id, 1, info -> this.shareWeixinCircle(item, info));
				break;
			case "FONT":
				// Font settings are left to whoever listens for FontSettingEvent; the panel just
				// closes.
				BusProvider.post(new FontSettingEvent());
				finish();
				break;

			case "REPORT":
			    reportArticle();
				break;
			case "SYSTEM":
				try {
					if (shareInfo != null) {
						// The description is preferred and the title is the fallback: with an
						// empty description, title "News" and url "u", the text is "News u".
						String content = (TextUtils.isEmpty(shareInfo.description) ? shareInfo.title : shareInfo.description) + " " + shareInfo.url;
						Intent systemIntent = createSendIntent(shareInfo.title, content);
						startActivity(systemIntent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The panel closes even when the chooser could not start.
				finish();
				break;
		}
	}

	private void onWeixinShared(final ShareViewItem item) {
		recordShare(item.share_platform);
	}

	/**
	 * Runs as the checkShareAllowed callback; the UserInfo it receives is not used here.
	 */
	private void shareWeixinCircle(final ShareViewItem item, UserInfo userReadNews) {
		ArticleUtils.shareArticleToPlatform(shareInfo.id,item.share_platform,shareInfo.from,shareInfo.scene_type);
        trackShare(true,false);
		weixinShare.share(this, shareMode == 0 ? 1 : 8, shareInfo, () -> ShareActivity.this.onWeixinCircleShared(item));
	}

	private void onWeixinCircleShared(final ShareViewItem item) {
		recordShare(item.share_platform);
		// Besides the server report, a local ShareRecord of type 1 is saved; App.getUid() must be
		// a decimal number here, or Long.valueOf throws.
		new ShareRecord(Long.valueOf(App.getUid()), shareInfo.id, 1).save();
	}

	private void onQqShared(final ShareViewItem item) {
		recordShare(item.share_platform);
	}

	private void onQzoneShared(final ShareViewItem item) {
		recordShare(item.share_platform);
	}

	private void onShareItemDone(final ShareViewItem item) {
		recordShare(item.share_platform);
	}

	private void onSystemShareDone(final ShareViewItem item) {
		recordShare(item.share_platform);
	}

	private static void onNoopClick(View v) {
	}

	private void onShareLayoutClicked(View v) {
		finish();
	}

	/**
	 * The url parameter carries the whole body text, because the SYSTEM case passes the title or
	 * description plus the link.
	 */
	private Intent createSendIntent(String title, String url) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		sendIntent.putExtra(Intent.EXTRA_TEXT, url);
		sendIntent.setType("text/plain");
		return sendIntent;
	}
	/**
	 * Reports a completed share according to shareInfo.type: 0 as an article, 1 and 2 through
	 * ServerUtils. The panel stays open until the server callback, and any other type closes it at
	 * once.
	 */
	private void recordShare(String shareType) {
		if (shareInfo == null) {
			return;
		}
		if (shareInfo.type == 0) {
			ArticleUtils.shareArticle(shareInfo.id, shareType, shareInfo.from, () -> ShareActivity.this.finishOnArticleShared());
		} else if (1 == shareInfo.type) {
			ServerUtils.shareNumber(shareInfo.id,shareType,() -> ShareActivity.this.finishOnServerShared());
		} else if (2 == shareInfo.type){
			ServerUtils.shareMaterial(shareInfo.id, shareType, () -> ShareActivity.this.finishOnServerFavored());
		} else {
			finish();
		}

	}

	private void finishOnArticleShared(){
		finish();
	}

	private void finishOnServerShared(){
        finish();
    }

    private void finishOnServerFavored(){
        finish();
    }

    /**
     * Sends one "share" analytics event, with the two flags picking platform and target; for
     * example (true, false) gives shareWay "微信" and shareType "微信朋友圈". It is skipped when no
     * Article was passed in.
     */
    private void trackShare(boolean isWeXin,boolean toFriend){
	    if(article==null){
	        return;
        }
        String shareType;
        if(isWeXin){
            shareType = toFriend?"微信好友":"微信朋友圈";
        }else{
            shareType = toFriend?"QQ好友":"QQ空间";
        }

        // A ctype of 3 is tagged "图文"; any other value is tagged "视频".
        SensorParam.create()
                .put("contentType", article.ctype==3?"图文":"视频")
                .put("contentID", article.id)
                .put("contentTitle", article.title)
                .put("contentChannel", article.a)
                .put("shareWay", isWeXin?"微信":"QQ")
                .put("shareType", shareType)
                .track("share");
    }

    private void reportArticle() {
        // Sends the share id, or an empty string when there is none, to the jubao endpoint; the
        // panel closes only from onReportResult.
        RxHttp.callParams(this, "jubao", this::onReportResult, null, new Object[]{shareInfo != null ? shareInfo.id : ""});
    }

    private void onReportResult(Map map) {
        // A type of 1 shows the report_suc toast and any other value shows the already_feed_back
        // toast; both then close the panel.
        if (BaseDataParse.parseInt((String) map.get("type")) == 1) {
            ToastUtils.showToastAsync(App.getResString(R.string.report_suc));
        } else {
            ToastUtils.showToastAsync(App.getResString(R.string.already_feed_back));
        }
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An exception from the default touch handling is logged, and the event is reported as
        // unhandled instead of crashing the panel.
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            Loger.error(e.getMessage());
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and end use the same page name, so MobclickAgent pairs them into one page visit.
        MobclickAgent.onPageStart("分享面板");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("分享面板");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the QQ client first so its SDK can deliver the share outcome; the panel
        // then closes on any result.
        if(qqShare!=null) {
            qqShare.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
