/*
 * Plays an API ad's video full screen and reports its tracking URLs to ApiAdManager at each
 * playback, touch and lifecycle event. When the video ends it shows an end screen (HTML page,
 * cover image or logo) or an in-app web layer. The canFinish flag decides what closing does. While
 * it is false (video playing, or the web layer opened over an unfinished video), close and back
 * return to the video. Once completion or an error sets it true, closing finishes the screen and
 * notifies the listener held by RewardVideoAdManager. The web view is built once, on first need,
 * and released in onDestroy.
 */
package com.lordenor.wxrd.ad.rewardVideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.callerio.news.utils.SP2Util;

import com.flyco.roundview.RoundTextView;
import com.github.lzyzsd.myjsbridge.video.SSWebView;
import com.ldzs.walkmoney.R;
import com.orhanobut.logger.Logger;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MyActivity;
import com.lordenor.wxrd.ad.RewardVideoAdManager;
import com.lordenor.wxrd.ad.rewardVideo.video.Player;
import com.lordenor.wxrd.ad.rewardVideo.video.VideoPlayerListener;
import com.lordenor.wxrd.ad.rewardVideo.video.VideoPlayerView;
import com.lordenor.wxrd.apiAd.ApiAdManager;
import com.lordenor.wxrd.apiAd.ApiAdModel;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.util.FileTypeUtil;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.WebViewUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.MenuPopup;
import com.solvatia.core.control.netstatus.NetCheckUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class RewardVideoAdActivity extends MyActivity {

    FrameView mFrameView;
    ImageView adImage;
    TextView adText;
    RoundTextView adClickBtn;
    ImageView adClose;
    CheckBox videoVoiceCheckbox;
    RelativeLayout videoPlayLayout;
    ViewGroup nonVideoLayout;
    View video_ad_layout;
    View ad_webview_layout;
    VideoPlayerView videoPlayView;
    FrameView rlContainer;
    TextView ivBack;
    TextView tvTitle;
    ProgressBar mProgressBar;
    ImageView more;
    TextView tvClose;
    private ApiAdModel apiAdModel;
    /**
     * True means closing finishes the activity; false means closing returns to the video layer. It
     * starts true, so closing before playback starts finishes at once.
     */
    private boolean canFinish = true;
    /**
     * Request code handed to showAd for whatever it starts; onActivityResult closes the ad when
     * any result with this code comes back.
     */
    private int openAdRequestCode = 100;

    /**
     * The model travels as a Parcelable extra under the key "apiAdModel", which onCreate reads
     * back with getParcelableExtra.
     */
    public static Intent getStartIntent(Context context, ApiAdModel apiAdModel) {
        Intent intent = new Intent(context, RewardVideoAdActivity.class);
        intent.putExtra("apiAdModel", apiAdModel);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android rejects it once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window myWindow = getWindow();
        myWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_reward_video_ad);
        ButterKnife.bind(this);
        // Runs before every trackUrlsForBrand call of this screen, including the start report just
        // below.
        ApiAdManager.getInstance().clearTrackedUrls();
        apiAdModel = getIntent().getParcelableExtra("apiAdModel");
        // Without a model, onCreate stops here and no listeners or playback are set up; onPause
        // and onResume skip their reports through their own null checks.
        if (null == apiAdModel)
            return;

        ApiAdManager.getInstance().trackUrlsForBrand(apiAdModel.adId, apiAdModel.startUrls);
        // Records where the finger goes down and where it last moved, then classifies the gesture
        // on release. Returning false leaves the touch unconsumed, so the player still receives
        // it.
        videoPlayView.setOnTouchListener(new View.OnTouchListener() {
            float mCurPosX, mCurPosY, mPosX, mPosY;/////手指所处的座标/

            public boolean onTouch(View v, MotionEvent event) {
                try {
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            mCurPosX = event.getX();
                            mCurPosY = event.getY();
                            mPosX = event.getX();/////获取手指所处的x座标/
                            mPosY = event.getY();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            mCurPosX = event.getX();
                            mCurPosY = event.getY();
                            break;

                        case MotionEvent.ACTION_UP:
                            // A vertical move must exceed 10 pixels. For example, down at y=100
                            // and up at y=130 gives +30, which reports swipeUpUrls; 130 to 100
                            // gives -30, which reports swipeDownUrls. A 5-pixel move reports
                            // nothing.
                            if (Math.abs(mCurPosY - mPosY) > 10) {
                                if (mCurPosY - mPosY > 0) {
                                    ApiAdManager.getInstance().trackUrlsForBrand(apiAdModel.adId, apiAdModel.swipeUpUrls);
                                } else if (mCurPosY - mPosY < 0) {
                                    ApiAdManager.getInstance().trackUrlsForBrand(apiAdModel.adId, apiAdModel.swipeDownUrls);
                                }
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        // A cached local file is played when its path is set and the file exists; otherwise the
        // remote videoUrl is streamed.
        if (apiAdModel.localVideoPath != null && new File(apiAdModel.localVideoPath).exists()) {
            videoPlayView.playAd(apiAdModel.localVideoPath);
        } else {
            videoPlayView.playAd(apiAdModel.videoUrl);
        }

        // Checked means muted. Each toggle also reports the matching mute or unmute URLs.
        videoVoiceCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                ApiAdManager.getInstance().trackUrlsForBrand(apiAdModel.adId, apiAdModel.muteUrls);
                videoPlayView.setMute();
            } else {
                ApiAdManager.getInstance().trackUrlsForBrand(apiAdModel.adId, apiAdModel.unmuteUrls);
                videoPlayView.setSysMute();
            }
        });


        videoPlayView.addCallback(new VideoPlayerListener() {
            @Override
            public void onVideoPlay(Player who) {
                // While the video plays, close and back resume it rather than finishing the
                // screen.
                canFinish = false;
                MyRewardVideoAd myRewardVideoAd = RewardVideoAdManager.getInstance().getMyRewardVideoAd(apiAdModel.adId);
                if (null != myRewardVideoAd && null != myRewardVideoAd.videoAdListener) {
                    myRewardVideoAd.videoAdListener.onVideoAdStart();
                }
                Logger.d("onVideoPlay");
                ApiAdManager.getInstance().trackUrlsForBrand(apiAdModel.adId, apiAdModel.playUrls);
            }

            @Override
            public void onVideoPause(Player who) {
                Logger.d("onVideoPause");
            }

            @Override
            public void onVideoResume(Player who) {
                Logger.d("onVideoResume");
            }

            @Override
            public void onVideoError(Player player) {
                Logger.d("onVideoError");
                // After an error, closing finishes the screen, and the listener is told of the
                // failure.
                canFinish = true;
                MyRewardVideoAd myRewardVideoAd = RewardVideoAdManager.getInstance().getMyRewardVideoAd(apiAdModel.adId);
                if (null != myRewardVideoAd && null != myRewardVideoAd.videoAdListener) {
                    myRewardVideoAd.videoAdListener.onVideoAdFailed("onVideoError");
                }
            }

            @Override
            public void onVideoVolumeChanged(Player who, int volumePercent) {
                Logger.d("onVideoVolumeChanged");
            }

            @Override
            public void onVideoClick(Player who) {
                Logger.d("onVideoClick");
            }

            @Override
            public void onVideoProgress(Player who, int currentPosition, int totalDuration) {
                Logger.d("onVideoProgress currentPosition %s duration %s", currentPosition, totalDuration);
                try {
                    HashMap<Integer, List<String>> progressUrls = apiAdModel.progressUrls;
                    if (null != progressUrls) {
                        // Only an exact key match reports. If the map has a key 5, its URLs go out
                        // only when currentPosition is exactly 5. Positions without an entry pass
                        // null to trackUrlsForBrand, and any exception is swallowed so progress
                        // updates never break playback.
                        List<String> urls = progressUrls.get(currentPosition);
                        ApiAdManager.getInstance().trackUrlsForBrand(apiAdModel.adId, urls);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onVideoComplete(Player who) {
                canFinish = true;
                Logger.d("onVideoComplete");
                //完播上报
                try {
                    HashMap<Integer, List<String>> progressUrls = apiAdModel.progressUrls;
                    if (null != progressUrls) {
                        // The completion report looks up completeKey in the same map as the
                        // progress reports, and then sends completeUrls as well.
                        List<String> urls = progressUrls.get(apiAdModel.completeKey);
                        ApiAdManager.getInstance().trackUrlsForBrand(apiAdModel.adId, urls);
                    }
                } catch (Exception e) {
                }
                ApiAdManager.getInstance().trackUrlsForBrand(apiAdModel.adId, apiAdModel.completeUrls);
                // The player is hidden before the listener is told of completion. onVideoAdRelease
                // runs only when a listener is present; showAdLayout then picks the end screen.
                videoPlayLayout.setVisibility(View.GONE);
                MyRewardVideoAd myRewardVideoAd = RewardVideoAdManager.getInstance().getMyRewardVideoAd(apiAdModel.adId);
                if (null != myRewardVideoAd) {
                    if (null != myRewardVideoAd.videoAdListener) {
                        myRewardVideoAd.videoAdListener.onVideoAdComplete();
                        myRewardVideoAd.onVideoAdRelease();
                    }
                }
                showAdLayout();
            }
        });
        // For DEFAULT ads, the video layer itself is made clickable during playback. Its second
        // action opens the web layer with canFinish false, so closing that layer resumes the
        // video.
        if ("DEFAULT".equals(apiAdModel.adType)) {
            ApiAdManager.getInstance().showAd(mContext, apiAdModel.source, 6, apiAdModel, () -> {
            }, new Action0() {
                @Override
                public void call() {
                    canFinish = false;
                    initWebView();
                }
            }, videoPlayLayout);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the player only while the video is active; after completion or error there is
        // nothing to pause.
        if (!canFinish) {
            videoPlayView.pause();
        }
        if (null != apiAdModel)
            ApiAdManager.getInstance().trackUrlsForBrand(apiAdModel.adId, apiAdModel.pauseUrls);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // INVISIBLE marks a video covered by the web layer (see initWebView). In that case the
        // video stays paused until the web layer closes.
        if (!canFinish && videoPlayLayout.getVisibility() != View.INVISIBLE) {
            videoPlayView.resume();
        }
        if (null != apiAdModel)
            ApiAdManager.getInstance().trackUrlsForBrand(apiAdModel.adId, apiAdModel.resumeUrls);
    }

    @Override
    protected void onDestroy() {
        // The web view is released before super.onDestroy, while the activity still holds it; a
        // null mWebView is passed when the web layer never opened.
        WebViewUtils.releaseWebView(mWebView);
        super.onDestroy();
    }

    /**
     * Picks the end screen by priority: htmlData, then coverImage, then clickUrl. If none is
     * set, the ad closes at once. Every branch stops the video and hides the player first.
     */
    private void showAdLayout() {
        if (!TextUtils.isEmpty(apiAdModel.htmlData)) {
            ad_webview_layout.setVisibility(View.VISIBLE);
            video_ad_layout.setVisibility(View.GONE);
            videoPlayView.stopAd();
            videoPlayLayout.setVisibility(View.GONE);
            canFinish = true;
            initWebView();
        } else if (!TextUtils.isEmpty(apiAdModel.coverImage)) {
            video_ad_layout.setVisibility(View.VISIBLE);
            ad_webview_layout.setVisibility(View.GONE);
            videoPlayView.stopAd();
            videoPlayLayout.setVisibility(View.GONE);
            ImageLoaderHelper.getInstance().displayAltPlaceholderImage(adImage, apiAdModel.coverImage);
            adText.setText(StringUtils.nullToEmpty(apiAdModel.title) + " " + StringUtils.nullToEmpty(apiAdModel.desc));
            // The click target defaults to the text. adType can widen it to the whole layout:
            // DEFAULT or LANDING_PAGE_FULL_SCREEN make all of video_ad_layout clickable, while
            // LANDING_PAGE_BUTTON keeps only adText.
            View adClick = adText;
            if ("DEFAULT".equals(apiAdModel.adType)) {
                adClick = video_ad_layout;
            } else if ("LANDING_PAGE_FULL_SCREEN".equals(apiAdModel.adType)) {
                adClick = video_ad_layout;
            } else if ("LANDING_PAGE_BUTTON".equals(apiAdModel.adType)) {
                adClick = adText;
            }

            // The first callback closes the ad only when a clickUrl exists. The second opens the
            // web layer, and canFinish stays true, so closing it finishes. Whatever is started
            // with openAdRequestCode closes the ad when it returns.
            ApiAdManager.getInstance().showAd(mContext, apiAdModel.source, 6, apiAdModel, () -> {
                if (!TextUtils.isEmpty(apiAdModel.clickUrl)) {
                    onAdCloseClicked();
                }
            }, new Action0() {
                @Override
                public void call() {
                    canFinish = true;
                    initWebView();
                }
            }, adClick, openAdRequestCode);
        } else if (!TextUtils.isEmpty(apiAdModel.clickUrl)) {
            video_ad_layout.setVisibility(View.VISIBLE);
            ad_webview_layout.setVisibility(View.GONE);
            videoPlayView.stopAd();
            videoPlayLayout.setVisibility(View.GONE);
            // This branch has no cover image, so it shows logoImage with headlineText and title
            // instead.
            ImageLoaderHelper.getInstance().displayAltPlaceholderImage(adImage, apiAdModel.logoImage);
            adText.setText(StringUtils.nullToEmpty(apiAdModel.headlineText) + " " + StringUtils.nullToEmpty(apiAdModel.title));
            View adClick = video_ad_layout;
            if ("DEFAULT".equals(apiAdModel.adType)) {
                adClick = video_ad_layout;
            } else if ("LANDING_PAGE_FULL_SCREEN".equals(apiAdModel.adType)) {
                adClick = video_ad_layout;
            } else if ("LANDING_PAGE_BUTTON".equals(apiAdModel.adType)) {
                adClick = adText;
            }
            ApiAdManager.getInstance().showAd(mContext, apiAdModel.source, 6, apiAdModel, () -> {
                if (!TextUtils.isEmpty(apiAdModel.clickUrl)) {
                    onAdCloseClicked();
                }
            }, new Action0() {
                @Override
                public void call() {
                    canFinish = true;
                    initWebView();
                }
            }, adClick, openAdRequestCode);
        } else {
            // Reached only from onVideoComplete, which has already set canFinish to true, so this
            // finishes the screen.
            onAdCloseClicked();
        }
    }

    private SSWebView mWebView;

    /**
     * Shows the in-app web layer. The player is set INVISIBLE rather than GONE, so onResume and
     * onVideoAdClose can tell that the web layer covers a paused video they may return to.
     */
    private void initWebView() {
        video_ad_layout.setVisibility(View.GONE);
        videoPlayLayout.setVisibility(View.INVISIBLE);
        ad_webview_layout.setVisibility(View.VISIBLE);
        videoPlayView.pause();

        // The web view and all its listeners are created only on the first call; later calls just
        // reload content into it.
        if (null == mWebView) {
            // A saved preference chooses whether the web view gets this activity's context or the
            // application context.
            if (SP2Util.getBoolean("web_ad_use_alone_process")) {
                mWebView = new SSWebView(this);
            } else {
                mWebView = new SSWebView(App.getAppContext());
            }
            // Index 0 puts the web view first among nonVideoLayout's children, so the title bar
            // and progress bar are drawn above it.
            nonVideoLayout.addView(mWebView, 0,
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            //关闭
            tvClose.setOnClickListener(v -> onVideoAdClose());
            //返回
            ivBack.setOnClickListener(v -> onBack());
            //三个点
            more.setOnClickListener(v -> {
                MenuPopup menuPopup = new MenuPopup(this, R.layout.menu_setting, v1 -> {
                    if (v1.getId() == R.id.tv_refresh) {
                        // Refresh reloads the page in place. The browser item opens the current
                        // URL in an external app, and the catch covers a null URL or no app able
                        // to handle it.
                        mWebView.reload();
                    } else if (v1.getId() == R.id.tv_browser) {
                        //外部浏览器
                        RunUtils.runOnUiThread(() -> {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            try {
                                Uri uri = Uri.parse(mWebView.getUrl());
                                intent.setData(uri);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });

                    }
                }, null);
                menuPopup.showAsDropDown(more);
            });
            WebViewUtils.configureWebSettings(mWebView);
            // Any download, such as an .apk link, goes to downloadApp with the current ad model.
            // That is why shouldOverrideUrlLoading stores the .apk URL in clickUrl first.
            mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
                //用于下载app
                ApiAdManager.getInstance().downloadApp(RewardVideoAdActivity.this, apiAdModel);
            });
            // Reports webClickUrls whenever the web view receives a click.
            mWebView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.d(" mWebView onClick");
                    ApiAdManager.getInstance().trackUrlsForBrand(apiAdModel.adId,
                            apiAdModel.webClickUrls);
                }
            });
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    mProgressBar.setProgress(0);
                    mProgressBar.setAlpha(1);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    mProgressBar.setProgress(0);
                    mProgressBar.setAlpha(1);
                    // Plain http or https links that do not end in .apk load inside the web view
                    // by returning false.
                    if (!TextUtils.isEmpty(url) && !url.endsWith(".apk")
                            && (url.startsWith("http:") || url.startsWith("https:"))) {
                        return false;
                    }

                    //部分app安装包地址为http链接，需要实现apk下载功能
                    if (url.endsWith(".apk") || FileTypeUtil.getSuffixFromUrl(url).equals(".apk")) {
                        apiAdModel.clickUrl = url;
                        return false;
                    }
                    // Any other scheme is handed to an external app in a new task. Returning true
                    // stops the web view from loading it, even when no app could open it.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    return true;
                }

                @Override
                public void onReceivedError(WebView webView, WebResourceRequest resourceRequest, WebResourceError resourceError) {
                    super.onReceivedError(webView, resourceRequest, resourceError);
                    // Only main-frame failures show the retry view, not failed images or scripts.
                    // Retrying reloads and shows the retry view again if the network is still
                    // down.
                    if (resourceRequest.isForMainFrame() && mFrameView != null) {
                        mFrameView.setRepeatShown(true);
                        mFrameView.setRepeatRunnable(() -> {
                            mWebView.reload();
                            if (!NetCheckUtils.isNetworkAvailable(RewardVideoAdActivity.this)) {
                                mFrameView.setRepeatShown(true);
                            }
                        });
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Logger.d("onReceivedError des-> %s errorCode-> %s", description, errorCode);
                    // On Android M and later, the request-based overload above also runs, so this
                    // one returns early and the retry view is not set up twice.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//在 onReceivedError15  onReceivedError23 都会调用
                        return;
                    }
                    if (mFrameView != null) {
                        mFrameView.setRepeatShown(true);
                        mFrameView.setRepeatRunnable(() -> {
                            mWebView.reload();
                            if (!NetCheckUtils.isNetworkAvailable(RewardVideoAdActivity.this)) {
                                mFrameView.setRepeatShown(true);
                            }
                        });
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    String title = view.getTitle();
                    // Titles beginning with http are skipped, so a bare URL never replaces the
                    // title text.
                    if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                        tvTitle.setText(title);
                    }
                }
            });
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                        tvTitle.setText(title);
                    }
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // The bar is shown 10 points ahead of real progress. For example, a reported
                    // 85 becomes 95, which starts the 300 ms fade-out; the bar reappears on the
                    // next page start.
                    newProgress += 10;
                    mProgressBar.setProgress(newProgress);
                    if (newProgress >= 95) {
                        ViewCompat.animate(mProgressBar).alpha(0).setDuration(300);
                    }
                }
            });
        }
        // Content priority is inline htmlData, then pageUrl, then a blank page. The HTML is loaded
        // with a null base URL.
        if (!TextUtils.isEmpty(apiAdModel.htmlData)) {
            Logger.d("webad html_data: %s", apiAdModel.htmlData);
            RunUtils.runOnUiThread(() -> {
                mWebView.loadDataWithBaseURL(null, apiAdModel.htmlData, "text/html", "utf-8", null);
            });
        } else if (!TextUtils.isEmpty(apiAdModel.pageUrl)) {
            RunUtils.runOnUiThread(() -> {
                mWebView.loadUrl(apiAdModel.pageUrl);
            });
        } else {
            RunUtils.runOnUiThread(() -> {
                mWebView.loadUrl("about:blank");
            });
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always goes through onBack and is consumed, so the system never finishes
        // the screen on its own.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void onAdCloseClicked() {
        onVideoAdClose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are ignored; any return for this request code goes through the
        // normal close path.
        if (openAdRequestCode == requestCode) {
            onVideoAdClose();
        }
    }

    private void onVideoAdClose() {
        try {

            // The screen finishes first, and only then is the listener notified and closeUrls
            // reported. Both steps are skipped when no listener is registered.
            if (canFinish) {
                finish();
                MyRewardVideoAd myRewardVideoAd = RewardVideoAdManager.getInstance().getMyRewardVideoAd(apiAdModel.adId);
                if (null != myRewardVideoAd) {
                    if (null != myRewardVideoAd.videoAdListener) {
                        myRewardVideoAd.videoAdListener.onVideoAdClose();//关闭所有界面后才通知
                        ApiAdManager.getInstance().trackUrlsForBrand(apiAdModel.adId, apiAdModel.closeUrls);
                    }
                }
            } else {
                // INVISIBLE means the web layer covered a paused video, so the video resumes and
                // returnUrls are reported. The player is then shown and the web layer hidden,
                // whether or not it was covered.
                if (videoPlayLayout.getVisibility() == View.INVISIBLE) {
                    videoPlayView.resume();
                    ApiAdManager.getInstance().trackUrlsForBrand(apiAdModel.adId, apiAdModel.returnUrls);
                }
                videoPlayLayout.setVisibility(View.VISIBLE);
                ad_webview_layout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBack() {
        // Back steps through the web view's history first and reveals the close button; with no
        // history left, it acts like close.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            tvClose.setVisibility(View.VISIBLE);
        } else {
            onVideoAdClose();
        }
    }

}
