/*
 * Shows the comment list for one article, with paging, native ads mixed into the list, and actions
 * to post, reply to, praise, report, collect and share. initData reads the fragment arguments and
 * calls loadAd(true). The first comment page is requested only from the ad callbacks, whether the
 * ads load or fail, so ads are queued before the list is built. loadComments runs the
 * "article_comment" call and passes the response through extractParams and parseComments into
 * showComments, which builds the adapter on the first page and appends to it on later pages. The
 * ad callbacks fill adQueue and showComments drains it.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.listener.LoginSingleton;
import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.SPK;

import com.baidu.mobad.feeds.NativeResponse;
import com.ldzs.walkmoney.R;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.ad.GDTAdConfig;
import com.lordenor.wxrd.bean.AdExpend;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.ArticleComment;
import com.lordenor.wxrd.bean.CommenBean;
import com.lordenor.wxrd.bean.ad.AdConfigNew;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.event.ButtonStateEvent;
import com.lordenor.wxrd.event.FavoriteEvent;
import com.lordenor.wxrd.list.adapter.ArticleComment2Adapter;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.rxhttp.ErrorAction;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.ui.dialog.CommentDialog;
import com.lordenor.wxrd.ui.menu.CommentPopupWindow;
import com.lordenor.wxrd.util.AdUtils;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.PermissionTools;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.TextUtil;
import com.lordenor.wxrd.util.TimePeriodRewardManager;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.solvatia.core.control.anim.AnimationUtils;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.util.UnitUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import com.lordenor.wxrd.util.BaseDataParse;

/**
 * Acts as an OperatListener so the host can send actions, and as the pull-to-refresh listener that
 * drives paging from the list end.
 */
public class ArticleCommentFragment extends TitleBarFragment implements OperatListener, PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {

    /**
     * Starts from the "isCollected" argument and is replaced by each favorite result; it drives
     * the selected state of ivCollect.
     */
    boolean collected;
    private String articleId;
    private Article article;
    private CommentPopupWindow popupWindow;
    private ArticleComment2Adapter adapter;
    /**
     * Holds the last comment id sent as a paging key, so that a second pull with the same id is
     * not sent again; refreshComments clears it.
     */
    private String lastLoadKey;
    private String signature;
    private String sceneType;
    Unbinder unbinder;
    TitleBar titleBar;
    @BindView(R.id.pulllist)
    PullToRefreshListView mListView;
    @BindView(R.id.frame)
    FrameView mFrameView;
    @BindView(R.id.back_to_article)
    ImageView backToArticle;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.rl_layout)
    RelativeLayout mRoot;
    @BindView(R.id.bottom_share_reward)
    ImageView bottom_share_reward;
    @BindView(R.id.tv_comment_info)
    TextView tvCommentInfo;
    /**
     * Set in showComments to one past the size of the hot section, counting the hot title, the hot
     * items and an ad if one was queued.
     */
    private int newCommentPosition = 1;
    /**
     * Ad callbacks add AdExpend entries to this queue and showComments takes them off one at a
     * time, so ads left over from one load are used on later pages.
     */
    private ConcurrentLinkedQueue<AdExpend> adQueue = new ConcurrentLinkedQueue<>();

    public static Fragment newInstance() {
        return new ArticleCommentFragment();
    }

    @Override
    public View createContentView(Context context, LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // ButterKnife binds the @BindView fields here, so this must run before initData touches
        // mListView, mFrameView or the icons.
        View view = inflater.inflate(R.layout.fragment_articledetailcomment, viewGroup, false);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Runs after the activity exists, so getArguments, the title bar and the views bound in
        // createContentView are all ready.
        initData();
    }

    private void initData() {
        // The fragment must be given arguments before it is shown. newInstance sets none, so the
        // caller has to supply the article id, the Article parcel, the signature, the scene type
        // and the collected flag.
        articleId = getArguments().getString("articleid");
        article = getArguments().getParcelable("article");
        signature = getArguments().getString("signature");
        sceneType = getArguments().getString("scene_type");
        collected = getArguments().getBoolean("isCollected");
        titleBar = getTitleBar();
        titleBar.setTitle(R.string.comment);
        titleBar.setBackListener(this::onBackClicked);
        // The progress state stays up until showComments or the error handler replaces it.
        mFrameView.setProgressShown(true);
        mFrameView.setEmptyListener(this::onViewClicked);
        // The list pulls only from the end, so each pull asks for the next page and pull-down does
        // nothing.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(this);
        ivCollect.setSelected(collected);
        // Passing true makes the ad callbacks request the first comment page. This is the only
        // place where the first page is started on open.
        loadAd(true);
        // The bottom share-reward icon waits for the ad config; a null config hides it.
        AdUtils.loadAdConfig(this::updateBottomShareReward);
        tvCommentInfo.setText(StringUtils.toSpannedSafe(PrefernceUtils.getStringOrDefault(187, "写评论...")));
    }

    private void onBackClicked(View view) {
        if (null != getActivity())
            getActivity().finish();
    }

    private void updateBottomShareReward(AdConfigNew adConfigNew) {
        // The icon is visible only when a config exists and asks for the bottom reward; otherwise
        // it is GONE.
        int visibility = adConfigNew != null && adConfigNew.isShowBottomShareReward() ? View.VISIBLE : View.GONE;
        bottom_share_reward.setVisibility(visibility == View.GONE ? View.GONE : View.VISIBLE);
    }

    /**
     * The varargs go to the request as they are: the first page is (articleId, null, null, 1) and
     * a later page is (articleId, null, lastCommentId). The title bar spinner is turned on here
     * and turned off in showComments or in the error handler. The subscription is added to
     * compositeDisposable.
     */
    private void loadComments(Object... objs) {
        titleBar.setLoading(true);
        compositeDisposable.add(RxHttp.callObservable(this, "article_comment", objs)
                .map(ArticleCommentFragment::extractParams)
                .map(ArticleCommentFragment::parseComments)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showComments, new ErrorAction() {
                    @Override
                    public void call(boolean isCancel, HttpException e) {
                        // The callback can arrive after the fragment has left its activity, and
                        // then no view is touched.
                        if (getActivity() == null) return;
                        titleBar.setLoading(false);
                        mListView.onRefreshComplete();
                        // The code picks the recovery. On -1 a frame retry is set only when
                        // nothing has been shown yet. On 5 the empty view shows, or the footer
                        // hides if items exist, and no retry is set. Any other code sets a retry
                        // on the frame when the list is empty, or on the footer when it is not.
                        switch (e.code) {
                            case -1:
                                if (adapter == null || adapter.isEmpty()) {
                                    mFrameView.setRepeatRunnable(() -> retryFrameEmpty(objs));
                                }
                                break;
                            case 5:
                                if (adapter == null || adapter.isEmpty()) {
                                    mFrameView.setEmptyShown(true);
                                } else {
                                    mListView.setFooterShown(false);
                                }
                                break;
                            default:
                                if (adapter == null || adapter.isEmpty()) {
                                    mFrameView.setRepeatRunnable(() -> retryFrame(objs));
                                } else {
                                    mListView.setFooterTryListener(() -> retryFooter(objs));
                                }
                                break;
                        }
                    }

                    // All three retry helpers resend the same parameters, so a retry asks for the
                    // same page that failed.
                    private void retryFrameEmpty(Object[] os) {
                        loadComments(os);
                    }

                    private void retryFrame(Object[] os) {
                        loadComments(os);
                    }

                    private void retryFooter(Object[] os) {
                        loadComments(os);
                    }
                }));
    }

    /**
     * Only the params map of the response goes on down the chain.
     */
    private static Map extractParams(HttpResponse response) throws Exception {
        return response.params;
    }

    /**
     * Packs the result as ((params, hasNext), (hotComments, newComments)). hasNext is true only
     * when "hasnext" parses to 1. For example, "1" gives true and "0" gives false.
     */
    private static Pair parseComments(Map params) throws Exception {
        boolean hasNext = 1 == BaseDataParse.parseInt((String) params.get("hasnext"));
        ArrayList<ArticleComment> hotComments = JsonUtils.fromJsonList((String) params.get("hot_comment"), ArticleComment.class);
        ArrayList<ArticleComment> newComments = JsonUtils.fromJsonList((String) params.get("new_comment"), ArticleComment.class);
        return new Pair<>(new Pair<>(params, hasNext), new Pair<>(hotComments, newComments));
    }

    /**
     * The nested Pair from parseComments is unpacked here in the same order it was built.
     */
    private void showComments(Pair result) throws Exception {
        if (getActivity() == null) return;
        titleBar.setLoading(false);


        Pair data = (Pair) result.first;
        Map params = (Map) data.first;
        Boolean hasNext = (Boolean) data.second;

        Pair comments = (Pair) result.second;
        ArrayList<ArticleComment> hotComments = (ArrayList<ArticleComment>) comments.first;
        ArrayList<ArticleComment> newComments = (ArrayList<ArticleComment>) comments.second;
        // On the first page the list is built as sections. With 3 hot comments, 5 new comments and
        // 2 ads queued, the list is: hot title, h1, h2, h3, ad, new title, n1 to n5, ad, which is
        // 12 rows. newCommentPosition is then 5 + 1 = 6. A section with no comments gets no title
        // and no ad.
        if (adapter == null) {
            List<ArticleComment> list = new ArrayList<>();
            if (hotComments != null && !hotComments.isEmpty()) {
                list.add(new ArticleComment(App.getResString(R.string.hot_comment)));
                list.addAll(hotComments);
                AdExpend data2 = adQueue.poll();
                if (data2 != null) {
                    list.add(new ArticleComment(data2));
                }
                newCommentPosition = list.size() + 1;
            }
            if (newComments != null && !newComments.isEmpty()) {
                list.add(new ArticleComment(App.getResString(R.string.new_comment)));
                list.addAll(newComments);
                AdExpend data2 = adQueue.poll();
                if (data2 != null) {
                    list.add(new ArticleComment(data2));
                }
            }
            // The adapter is made only once per load cycle. refreshComments sets it back to null
            // so the next page rebuilds the whole list.
            adapter = new ArticleComment2Adapter(getActivity(), articleId, list);
            adapter.setReplySource(sceneType);
            adapter.setOnCommentListener(new ArticleComment2Adapter.OnCommentListener() {

                @Override
                public void onReplyClick(View view, int position, ArticleComment item) {
                    // A reply needs a logged-in user; otherwise a toast shows and the user is sent
                    // to the login screen.
                    if (App.isLoggedIn()) {
                        replyComment(item, position);
                    } else {
                        ToastUtils.showToastAsync("需要登录后才能评论哦~");
                        LoginHelper.redirectToLogin(getContext(), null);
                    }
                }

                @Override
                public void onChildReplyClick(View view, int position, ArticleComment item) {
                    if (App.isLoggedIn()) {
                        if (getActivity() == null) return;
                        // replies go to the parent comment
                        new CommentDialog(getActivity(), (cd, pb, comment) -> postCommentInternal(cd, pb, item, comment, position, true))
                                .setHint(App.getResString(R.string.postcomment) + item.nickname).show();
                    } else {
                        ToastUtils.showToastAsync("需要登录后才能评论哦~");
                        LoginHelper.redirectToLogin(getContext(), null);
                    }
                }

                @Override
                public void onItemClick(View view, ArticleComment item) {
                }

                @Override
                public void onInfoClick(View view, final int position, final ArticleComment item) {
                    if (App.isLoggedIn()) {
                        // The popup window is created once and reused. Each tap replaces its click
                        // listener, so the actions always apply to the item tapped last.
                        if (popupWindow == null) {
                            popupWindow = new CommentPopupWindow(getActivity());
                        }
                        View prises = popupWindow.findChildView(R.id.tv_prise);
                        // The praise action is offered only on rows marked isHeader or isBottom.
                        // praiseComment updates the parent for any row that is not a header.
                        if (item.isHeader || item.isBottom) {
                            prises.setVisibility(View.VISIBLE);
                        } else {
                            prises.setVisibility(View.GONE);
                        }
                        popupWindow.setOnClickLitener(v -> {
                            switch (v.getId()) {
                                case R.id.tv_copy:
                                    TextUtil.copyText(item.content, true);
                                    break;
                                case R.id.tv_prise:
                                    if (App.isLoggedIn()) {
                                        // is_support equal to 0 means the user has not praised
                                        // this comment yet. Any other value gives the "already"
                                        // toast and no request.
                                        if (item.is_support == 0) {
                                            // add
                                            praiseComment(item);
                                        } else {
                                            ToastUtils.showToastRes(R.string.already_review);
                                        }
                                    } else {
                                        ToastUtils.showToastAsync("需要登录后才能点赞哦~");
                                        LoginHelper.redirectToLogin(getContext(), null);
                                    }
                                    break;
                                case R.id.tv_reply:
                                    replyComment(item, position);
                                    break;
                                case R.id.tv_report:
                                    reportComment(item);
                                    break;
                            }
                        });
                        // The popup is pulled up over its anchor by the anchor height plus 50dp.
                        // For example, at density 2 an 80px row gives a y offset of -80 - 100 =
                        // -180.
                        int space = UnitUtils.dip2px(App.getAppContext(), 50.0F);
                        int height = view.getHeight();
                        popupWindow.showAsDropDown(view, 0, -height - space);
                    } else {
                        ToastUtils.showToastAsync("需要登录后才能点赞哦~");
                        LoginHelper.redirectToLogin(getContext(), null);
                    }
                }
            });
            mListView.setAdapter(adapter);
        } else if (newComments != null && !newComments.isEmpty()) {
            // On later pages an ad is added only when the page has more than 4 comments. When
            // fewer than 5 ads remain, loadAd(false) refills the queue without requesting
            // comments.
            AdExpend data2 = adQueue.poll();
            //广告
            if (data2 != null && newComments.size() > 4) {
                newComments.add(new ArticleComment(data2));
                if (adQueue.size() < 5) {
                    loadAd(false);
                }
            }
            adapter.addItems(newComments);
        } else {
            // A page with no new comments turns off pulling, so no further pages are asked for.
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            mListView.setFooterShown(false);
        }
        // This overrides the footer state set above: the footer shows only when a new list was
        // parsed and the server reports more pages.
        mListView.setFooterShown(newComments != null && hasNext);
        // An adapter with no rows shows the empty view, whose click listener opens the comment
        // dialog.
        if ((adapter != null) && (adapter.isEmpty())) {
            mFrameView.setEmptyShown(true);
            mListView.setFooterShown(false);
        } else {
            mFrameView.setContainerShown(true);
        }
        mListView.onRefreshComplete();
    }

    /**
     * The ad source is picked by the permission check. needRequestData tells each callback whether
     * to start the first comment page after the ads are queued or fail.
     */
    public void loadAd(final boolean needRequestData) {
        if (PermissionTools.hasPermissions(App.getAppContext())) {
            AdPosition adPosition = GDTAdConfig.getArticleCommentAdConfig();

            NativeAD nativeAD1 = new NativeAD(App.getAppContext(), adPosition.appId, adPosition.positionId, new NativeAD.NativeAdListener() {
                @Override
                public void onADLoaded(List<NativeADDataRef> list) {
                    // A null or empty result is handled as "no ad", so the comment request still
                    // goes out.
                    if (list == null || list.isEmpty()) {
                        onNoAD(null);
                        return;
                    }
                    // Each returned ad is wrapped and queued, in order, for showComments to take.
                    for (int i = 0; i < list.size(); i++) {
                        NativeADDataRef nativeADDataRef = list.get(i);
                        adQueue.add(new AdExpend(nativeADDataRef));
                    }
                    if (needRequestData)
                        loadComments(articleId, null, null, 1);
                }

                @Override
                public void onNoAD(AdError adError) {
                    Logcat.log("AD_DEMO %s", "LoadSplashADFail, " + (adError != null ? adError.getErrorMsg() : null));
                    if (needRequestData)
                        loadComments(articleId, null, null, 1);
                }

                @Override
                public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                    Logcat.log("AD_DEMO %s", "onADStatusChanged");
                }

                @Override
                public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                    Logcat.log("AD_DEMO %s", "onADError:" + adError);
                    // A render error loads comments only if no adapter exists yet, so it does not
                    // reload after the list has been built.
                    if (needRequestData && adapter == null)
                        loadComments(articleId, null, null, 1);
                }
            });
            // Asks for up to 5 ads, which matches the refill threshold of 5 used in showComments.
            nativeAD1.loadAD(5);
        } else {
            // Without the permissions, the ad position is built from a stored preference value and
            // a fixed position id.
            AdPosition adPosition = new AdPosition();
            adPosition.appId = PrefernceUtils.getStringOrDefault(200, "YOUR_BAIDU_APP_ID");
            adPosition.positionId = "YOUR_AD_POSITION_ID";

            // io_main fetches on a background scheduler and delivers results on the main thread,
            // so both handlers can start loadComments directly.
            compositeDisposable.add(TimePeriodRewardManager.fetchNativeAds(adPosition)
                    .compose(RxSchedulers.io_main())
                    .subscribe(nativeResponses -> onBannerAdsLoaded(needRequestData, nativeResponses),
                            throwable -> onBannerAdsError(needRequestData, throwable)));
        }

    }

    /**
     * The list is raw, so each item is cast to NativeResponse. Comments are requested whether or
     * not any ads came back.
     */
    private void onBannerAdsLoaded(boolean needRequestData, List nativeResponses) throws Exception {
        if (!ListUtils.isEmpty(nativeResponses)) {
            for (int i = 0; i < nativeResponses.size(); i++) {
                NativeResponse nativeResponse = (NativeResponse) nativeResponses.get(i);
                adQueue.add(new AdExpend(nativeResponse));
            }
        }
        if (needRequestData)
            loadComments(articleId, null, null, 1);
    }

    /**
     * An ad failure still starts the comment request, so the list is never blocked by ads.
     */
    private void onBannerAdsError(boolean needRequestData, Throwable throwable) throws Exception {
        if (needRequestData)
            loadComments(articleId, null, null, 1);
    }


    /**
     * Users cannot praise their own comment. The check runs only when a uid exists, so a user with
     * no uid always goes on to the request.
     */
    private void praiseComment(final ArticleComment item) {
        String uid = App.getUid();
        if (!TextUtils.isEmpty(uid) && uid.equals(item.uid)) {
            ToastUtils.showToastRes(R.string.myself_review);
            return;
        }
        // On success a header row raises its own count and flag, and any other row raises the
        // count and flag of its parent. notifyDataSetChanged then redraws the list. A missing or
        // unsuccessful CommenBean changes nothing.
        RxHttp.call(this, "prise_comment", new Action1() {
            @Override
            public void call(Object o) {
                onPraised((HttpResponse) o);
            }

            public void onPraised(HttpResponse response) {
                if (getActivity() == null) return;
                CommenBean data = JsonUtils.fromJson(response.result, CommenBean.class);
                if (data == null || !data.success)
                    return;
                if (item != null) {
                    if (item.isHeader) {
                        item.support++;
                        item.is_support = 1;
                    } else {
                        item.parent.support++;
                        item.parent.is_support = 1;
                    }
                }
                ToastUtils.showToastAsync(App.getResString(R.string.add_praise_success));
                adapter.notifyDataSetChanged();
            }
        }, articleId, item.id, sceneType);

    }

    /**
     * A response with isSuccess false is shown as "already reported". A transport failure shows
     * the no-network message.
     */
    private void reportComment(final ArticleComment item) {
        HttpManager.request(this, "comment_feed_back", new HttpManager.ResponseParamsListener() {
            @Override
            public void onSuccess(boolean isSuccess, int ratingScore, Map<String, String> params, String responseString) {
                if (isSuccess) {
                    ToastUtils.showToastAsync(App.getResString(R.string.feed_back_success));
                } else {
                    ToastUtils.showToastAsync(App.getResString(R.string.already_feed_back));
                }
            }

            @Override
            public void onFail(boolean isCancel, Exception ex) {
                ToastUtils.showToastAsync(App.getResString(R.string.no_network));
            }
        }, articleId, item.id);
    }

    /**
     * The dialog hint is the post-comment prefix followed by the nickname. The send callback goes
     * through replyWithDialog and postComment with isChildComment set to false.
     */
    private void replyComment(ArticleComment item, int position) {
        Loger.debug("name:" + item.nickname);
        if (getActivity() == null) return;
        new CommentDialog(getActivity(), (cd, pb, comment) -> replyWithDialog(item, position, cd, pb, comment))
                .setHint(App.getResString(R.string.postcomment) + item.nickname).show();
    }

    private void replyWithDialog(ArticleComment item, int position, CommentDialog cd, ProgressBar pb, String comment) {
        postComment(cd, pb, item, comment, position);
    }

    private void postComment(CommentDialog cd, ProgressBar pb, ArticleComment item, String comment, int position) {
        postCommentInternal(cd, pb, item, comment, position, false);
    }

    /**
     * The parent id is "-1" for a top-level comment (item is null), the item's own id for a direct
     * reply, and item.parent's id for a child reply. The article id comes from the Article
     * argument, so that parcel must be present. The server's answer goes to onPostCommentResponse
     * or onPostCommentError.
     */
    private void postCommentInternal(CommentDialog cd, ProgressBar pb, ArticleComment item, String comment, int position, Boolean isChildComment) {
        String id = "-1";
        if (item != null) {
            ArticleComment commentData;
            if (isChildComment) {
                commentData = item.parent;
            } else {
                commentData = item;
            }
            id = commentData.id;
        }
        final String parentId = id;
        RxHttp.call(this, "post_comment", (val) -> onPostCommentResponse(pb, position, parentId, cd, val),
                (isCancel, e) -> onPostCommentError(pb, cd, isCancel, e),
                article.id, id, comment, "", sceneType);
    }

    /**
     * On success the earned score is shown and the new comment is read from "items". Where it goes
     * depends on the state. If there is no adapter, a new one is built with a new-comments title
     * and the comment. If the adapter is empty, that pair is inserted at row 0. A top-level
     * comment goes in just under the new-comments title. A reply makes the whole list reload after
     * a delay.
     */
    private void onPostCommentResponse(ProgressBar progress, int position, String id, CommentDialog cd, HttpResponse response) {
        if (getActivity() == null) return;
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        if (response.success) {
            Map params = response.params;
            int score = BaseDataParse.parseInt((String) params.get("score"));
            ToastUtils.showCommentScore(getActivity(), score);
            ArticleComment cm = JsonUtils.fromJson((String) params.get("items"), ArticleComment.class);
            if (cm != null) {
                mFrameView.setContainerShown(true);
                if (adapter == null) {
                    List<ArticleComment> list = new ArrayList<>();
                    list.add(new ArticleComment(App.getResString(R.string.new_comment)));
                    list.add(cm);
                    adapter = new ArticleComment2Adapter(getActivity(), articleId, list);
                    mListView.setAdapter(adapter);
                    mListView.setFooterShown(false);
                } else if (adapter.isEmpty()) {
                    List<ArticleComment> list = new ArrayList<>();
                    list.add(new ArticleComment(App.getResString(R.string.new_comment)));
                    list.add(cm);
                    adapter.insertItems(0, list);
                } else {
                    int count = adapter.getCount();
                    // Rows are scanned for the new-comments title. For example, with titles at
                    // rows 0 and 5, the comment is inserted at row 6. If no row has that title,
                    // nothing is inserted.
                    if (id.equals("-1")) {
                        for (int i = 0; i < count; i++) {
                            ArticleComment item = adapter.getItem(i);
                            if (!TextUtils.isEmpty(item.title)) {
                                if (item.title.equals(App.getResString(R.string.new_comment))) {
                                    List<ArticleComment> list = new ArrayList<>();
                                    list.add(cm);
                                    adapter.insertItems(i + 1, list);
                                    break;
                                }
                            }
                        }
                    } else {
                        //刷新加主评论
                        RunUtils.runOnUiThread(this::scheduleRefresh);
                    }
                }
            }
            // The dialog closes only on success. A failure posts ButtonStateEvent(1, true) and
            // leaves the dialog open so the text can be sent again.
            if (cd != null) {
                cd.dismiss();
            }
        } else {
            BusProvider.post(new ButtonStateEvent(1, true));
        }

    }

    /**
     * This runs on the UI thread through RunUtils, so the new Handler posts to the main looper and
     * refreshComments runs 2000 ms later.
     */
    private void scheduleRefresh() {
        new Handler().postDelayed(this::refreshComments, 2000);
    }

    /**
     * Clears the adapter and the paging key so that showComments treats the next result as a first
     * page and rebuilds the list, hot and new sections included.
     */
    private void refreshComments() {
        if (getActivity() != null && getActivity().isFinishing()) return;
        adapter = null;
        lastLoadKey = null;
        loadComments(articleId, null, null, 1);
    }

    /**
     * A cancelled call posts the button-state event and shows the no-network message, and the
     * dialog stays open. Any other failure shows the server message, or a default text when it is
     * empty, and then closes the dialog.
     */
    private static void onPostCommentError(ProgressBar progress, CommentDialog cd, boolean a, HttpException e) {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        if (a) {
            BusProvider.post(new ButtonStateEvent(1, true));
            ToastUtils.showToastAsync(App.getResString(R.string.no_network));
        } else {
            String msg = e.message;
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showToastAsync(msg);
            } else {
                ToastUtils.showToastAsync(App.getResString(R.string.comment_post_fail));
            }
            if (cd != null) {
                cd.dismiss();
            }
        }
    }


    @Override
    public void onOperate(int action, Bundle bundle) {
        // Action 5 closes the host activity. Every other action is ignored.
        switch (action) {
            case 5:
                if (null != getActivity())
                    getActivity().finish();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
    }

    /**
     * The next page is keyed by the adapter's last comment id. For example, if "c42" was already
     * asked for and no new rows have arrived, a second pull only ends the refresh animation.
     * Before the first page there is no adapter, so nothing happens.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        if (adapter != null) {
            mListView.setFooterShown(true);
            String last = adapter.getLastCommentId();
            if (TextUtils.isEmpty(lastLoadKey) || !lastLoadKey.equals(last)) {
                lastLoadKey = last;
                loadComments(articleId, null, last);
            } else {
                mListView.onRefreshComplete();
            }
        }
    }

    /**
     * The share type is 4 for a plain share and 10 for a share after collecting. The value is
     * passed into ShareInfo.
     */
    int shareType = 4;

    /**
     * Collecting needs a login. Otherwise LoginActivity is opened for a result with request code
     * 1.
     */
    private void onCollectClicked() {
        if (App.isLoggedIn()) {
            collectArticle();
        } else {
            LoginActivity.startForResult(this, 1);
        }
    }

    private void onShareClicked() {
        share(false);
    }

    private void share(boolean isCollect) {
        shareType = isCollect ? 10 : 4;
        // When SPK.isNewDay is true for this key, the login screen is shown instead of sharing.
        // The login listener goes back through onShareClicked, so that share always uses type 4,
        // even when collecting started it.
        if (SPK.isNewDay("prompt_article_detail_login")) {
            LoginActivity.start(getActivity());
            LoginSingleton.getInstance().setListener(this::onLoginResult);
        } else {
            if (article == null) return;
            ShareInfo info = new ShareInfo(article, NetWorkConfig.getArticleUrl(article.id, signature), 0, shareType);
            if (!TextUtils.isEmpty(article.share_description)) {
                info.description = article.share_description;
            }
            // The share screen opens with request code 2 and slides in from the bottom. Without an
            // Article nothing is shared.
            startActivityForResult(ShareActivity.createIntent(getActivity(), info), 2);
            getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        }
    }


    private void onLoginResult(boolean isLoggedIn) {
        onShareClicked();
    }


    private void collectArticle() {
        ArticleUtils.favoriteArticle(articleId, sceneType, this::onCollectResult);
    }

    /**
     * The result is cast to Boolean and becomes the new collected state. A successful collect
     * opens the share flow with type 10. Both outcomes post a FavoriteEvent and animate the icon.
     */
    private void onCollectResult(Object result) {
        collected = (Boolean) result;
        ivCollect.setSelected(collected);
        if (collected) {
            ToastUtils.showToastAsync(App.getResString(R.string.collect_success));
            share(true);
        } else {
            ToastUtils.showToastAsync(App.getResString(R.string.collect_success_cancle));
        }
        BusProvider.post(new FavoriteEvent(true, collected));
        AnimationUtils.animateDrawableBounds(ivCollect);
    }


    /**
     * Handles the bound icons and is also the empty-view listener, so tapping the empty area opens
     * the comment dialog when the user is logged in.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_to_article:
                if (null != getActivity()) {
                    getActivity().finish();
                }
                break;

            case R.id.iv_collect:
                onCollectClicked();
                break;

            case R.id.iv_share:
                onShareClicked();
                break;
            case R.id.empty_container:
            case R.id.fv_comment_layout:
            case R.id.tv_comment_info:
                if (App.isLoggedIn()) {
                    new CommentDialog(getActivity(), this::postCommentSimple).show();
                } else {
                    ToastUtils.showToastAsync("需要登录后才能评论哦~");
                    LoginHelper.redirectToLogin(getContext(), null);
                }
                break;
        }
    }

    /**
     * A top-level comment has no target item, so postCommentInternal sends "-1" as the parent id,
     * and the position is 0.
     */
    private void postCommentSimple(CommentDialog cd, ProgressBar pb, String comment) {
        postComment(cd, pb, null, comment, 0);
    }

}
