/*
 * Shows the user's own page: a RecyclerView of entrance items under a header with avatar,
 * nickname, invite code, coin ticker and account blocks. onActivityCreated builds the adapter and
 * header, shows the cached App user, then fetches fresh user data and the entrance list. Every
 * response ends in bindUserInfo, which fills the header, stores the user and updates the coin
 * display. Item and header taps go through handleEntry or open signed web pages through
 * startFragmentCheckLogin. The visible and pageReady flags, set by lifecycle callbacks and
 * setVisible, decide when bus events and onResume rebind the header.
 */
package com.lordenor.wxrd.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.event.CheckTapEvent;
import cn.callerio.news.helper.UserAnimationHelper;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.SP2Util;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;
import com.robinhood.ticker.TickerView;
import com.squareup.otto.Subscribe;
import com.tencent.bugly.beta.Beta;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.UserInfoActivity;
import com.lordenor.wxrd.bean.UserAccountItemInfo;
import com.lordenor.wxrd.bean.UserCenterItemModel;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.bean.Version;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.event.RefreshCompleteUserInfoEvent;
import com.lordenor.wxrd.event.RefreshUserMessageBadgeEvent;
import com.lordenor.wxrd.list.recycler.UserCenterAdapter;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.config.ShareConstants;
import com.lordenor.wxrd.ui.dialog.UpdateDialog;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.ObjectUtils;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.TextUtil;
import com.lordenor.wxrd.widget.CircleImageView;
import com.xianwan.sdklibrary.util.XWUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * 我的主界面.
 */
public class UserCenterFragment extends MyFragment {

    /**
     * Created in initViews before the first bindUserInfo, but updateTodayCoin still null-checks
     * it.
     */
    private UserAnimationHelper animationHelper;
    /**
     * Epoch millis of the last request that requestUserCenterInfo let through. The starting 0 lets
     * the first call pass.
     */
    long lastRequestTime = 0;
    /**
     * Set once startInviteCodeTimer subscribes. The null check there keeps a second interval from
     * starting.
     */
    private Disposable timerDisposable;
    /**
     * Picks which text toggleInviteCodeText writes next, and is flipped after every tick.
     */
    private boolean showInviteCode = true;
    /**
     * Counts entrance-load failures over the fragment's whole life and is never reset, so only the
     * first failure is retried.
     */
    private int retryCount;
    /**
     * Last user parsed by onUserInfoResponse.
     */
    private UserInfo userInfo;
    private UserCenterAdapter adapter;
    private ViewHolder viewHolder;
    /**
     * Kept as one instance so that bindAccountItems can remove and re-add the same listener. A
     * fresh method reference would not match on removal.
     */
    private final View.OnLayoutChangeListener coinLayoutListener = this::onCoinLayoutChanged;

    @BindView(R.id.lvs)
    RecyclerView rvList;

    @BindView(R.id.fl_container)
    FrameLayout llContainer;

    @BindView(R.id.ll_antoast)
    LinearLayout llAnToast;

    @BindView(R.id.tv_antoast_image)
    ImageView tvAnToastImage;

    @BindView(R.id.tv_antoast_value)
    TextView tvAnToastValue;

    /**
     * 当前Fragment是否已经可见.
     */
    private boolean visible;

    /**
     * 创建完成后为true，onPause之后复位。
     */
    private boolean pageReady;

    /**
     * Holds views of the list header, which is inflated in initViews and given to the adapter, so
     * they are bound separately from the fragment's own layout.
     */
    static class ViewHolder {

        @BindView(R.id.fl_uid)
        FrameLayout flUid;

        @BindView(R.id.user_id)
        RoundTextView userId;

        @BindView(R.id.iv_user_cover)
        CircleImageView ivUserCover;

        @BindView(R.id.user_nick_name)
        TextView userNickName;

        @BindView(R.id.user_today_coin)
        TickerView userTodayCoin;

        @BindView(R.id.user_today_coin_title)
        TextView user_today_coin_title;

        @BindView(R.id.score_money_1_text)
        TextView score_money_1_text;

        @BindView(R.id.user_money_detail)
        LinearLayout userMoneyDetail;

        @BindView(R.id.user_coin)
        TextView userCoin;

        @BindView(R.id.user_coin_title)
        TextView user_coin_title;

        @BindView(R.id.income_detail_layout)
        LinearLayout incomeDetailLayout;

        @BindView(R.id.tv_today_sign)
        TextView tvTodaySign;

        @BindView(R.id.accumulated_income)
        TextView accumulatedIncome;

        @BindView(R.id.accumulated_income_layout)
        LinearLayout accumulatedIncomeLayout;

        @BindView(R.id.user_money_layout)
        View user_money_layout;

        ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }

    /**
     * 复制邀请码
     *
     * @param userInfo 用户信息
     */
    private void copyInviteCode(UserInfo userInfo) {
        // Copies the uid, which is the value the header labels as the invite code.
        TextUtil.copyTextWithMessage(userInfo.uid, "邀请码已复制");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false for attachToRoot uses the container only for layout params. The fragment
        // machinery attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_usercenter, container, false);
        // Binds only the fragment's own fields: the list and the toast views. Header fields are
        // bound later through ViewHolder.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run before the request, because the response handlers write into
        // viewHolder and adapter. pageReady is set here so that onHiddenChanged does not load a
        // second time.
        initViews();
        pageReady = true;
        requestUserCenterInfo();
    }

    private void initViews() {
        // Starts empty. onEntrancesLoaded or the fallback in onEntranceError fills it.
        adapter = new UserCenterAdapter(getActivity(), new ArrayList<>());
        // The adapter hands raw items to this listener. Only UserCenterItemModel instances are
        // acted on.
        adapter.setListener(this::handleItemObject);

        adapter.setOnItemClickListener(
                (adapter, view1, position) -> onItemClicked(adapter, view1, position));

        // Inflated without a parent. The adapter takes it as its header view.
        View headerView = View.inflate(getActivity(), R.layout.user_center_header, null);
        adapter.addHeaderView(headerView);
        viewHolder = new ViewHolder(headerView);
        // Feature flags hide the money layout, the sign prompt and the uid chip. Nothing later in
        // this class shows them again.
        viewHolder.user_money_layout
                .setVisibility(App.isFeature220Enabled() ? View.GONE : View.VISIBLE);
        viewHolder.tvTodaySign
                .setVisibility(App.isFeature219Enabled() ? View.GONE : View.VISIBLE);
        viewHolder.userId.setVisibility(App.isFeature220Enabled() ? View.GONE : View.VISIBLE);

        // Default click targets. bindAccountItems may replace the listeners on userMoneyDetail and
        // incomeDetailLayout when config items carry a url.
        viewHolder.ivUserCover.setOnClickListener(this::onAvatarClick);
        viewHolder.incomeDetailLayout.setOnClickListener(this::onIncomeDetailClick);
        viewHolder.userMoneyDetail.setOnClickListener(this::onMoneyDetailClick);
        viewHolder.accumulatedIncomeLayout.setOnClickListener(this::onAccumulatedIncomeClick);
        rvList.setAdapter(adapter);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // refreshTodayCoin is handed to the helper as its callback, so the ticker update belongs
        // to the animation rather than to updateTodayCoin.
        animationHelper = new UserAnimationHelper(llAnToast, tvAnToastImage,
                this::refreshTodayCoin);

        // Shows the cached user at once, before the network response arrives.
        bindUserInfo(App.getCurrentUser());
    }

    private void handleItemObject(Object item) {
        if (item instanceof UserCenterItemModel) {
            UserCenterItemModel model = (UserCenterItemModel) item;
            handleEntry(model);
        }
    }

    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        // Handling is posted through RunUtils.runOnUiThread instead of running inside the click
        // callback.
        RunUtils.runOnUiThread(() -> handleAdapterItem(adapter, position));
    }

    private void handleAdapterItem(BaseQuickAdapter adapter, int position) {
        Object item = adapter.getItem(position);
        if (item instanceof UserCenterItemModel) {
            UserCenterItemModel model = (UserCenterItemModel) item;
            handleEntry(model);
        }
    }

    private void onAvatarClick(View v) {
        openSettings();
    }

    private void onIncomeDetailClick(View v) {
        openIncomeWallet(false);
    }

    private void onMoneyDetailClick(View v) {
        openIncomeWallet(true);
    }

    private void onAccumulatedIncomeClick(View v) {
        openInviteLists();
    }

    @SuppressLint("SetTextI18n")
    private void refreshTodayCoin() {
        if (App.isLoggedIn()) {
            if (viewHolder != null && viewHolder.userTodayCoin != null) {
                // Stores the shown score as the baseline, so the next updateTodayCoin measures its
                // gain from this value. The ticker then receives it with the animate flag set.
                SP2Util.putString("USER_OLD_SCORE", App.getCurrentUser().score);
                viewHolder.userTodayCoin.setText(App.getCurrentUser().score, true);
            }
        }
    }

    private void handleEntry(UserCenterItemModel model) {
        // Set on every tap, before the login check, even when the tap ends in a login redirect.
        App.pendingInit = model.forbidScreenshot();
        if (!TextUtils.isEmpty(model.name)) {
            UMUtils.onEvent("user_center_item", model.name);
        }
        // Anonymous users on login-only entries go to login and return early, so the tracking
        // event below is not sent for them.
        if (!App.isLoggedIn() && model.needLogin()) {
            LoginHelper.redirectToLogin(getActivity(), null);
            return;
        }
        SensorParam.create()
                .put("page", "我的页面")
                .put("entrance_click", "我的页面" + model.name + "按钮点击")
                .track(("button_click"));
        // A non-empty url takes precedence: action is ignored and the method returns after opening
        // the page.
        if (!TextUtils.isEmpty(model.url)) {
            // js_bridge 1 selects startWebView, which also receives baidu_appid. Any other value
            // uses startWebAdFragment without it.
            if (model.js_bridge == 1) {
                MoreActivity.startWebView(getActivity(), model.url,
                        model.task_id, model.record_time,
                        model.is_show_time_record, model.need_slide, model.baidu_appid);
            } else {
                MoreActivity.startWebAdFragment(getActivity(), model.url,
                        model.task_id, model.record_time,
                        model.is_show_time_record, model.need_slide);
            }
            return;
        }
        if (!TextUtils.isEmpty(model.action)) {
            // An unknown action matches no case, and with an empty url as well the tap only
            // records events.
            switch (model.action) {
                case "exchange":
                    openExchange();
                    break;
                case "task_center":
                // Both task-centre keys post the same tab event for another screen to switch to.
                case "new_task_center":
                    BusProvider.post(new CheckTapEvent("TASK_CENTER"));
                    break;
                case "feedback":
                    UMUtils.onEvent("user_feedback");
                    startFragmentCheckLogin(FeedbackFragment.class, false, null);
                    break;
                case "collect":
                    openFavorites();
                    break;
                case "message_center":
                    MessageFragment.openMessageCenter(getActivity(), App.getCurrentUser());
                    break;
                case "user_review":
                    UMUtils.onEvent("user_rate");
                    PackageUtils.openAppMarket(getActivity());
                    break;
                case "user_setting":
                    openSettings();
                    break;
                case "jumpToMiniProgram":
                    WeixinImpl weixin = (WeixinImpl) AuthorizeManager.get()
                            .getInstance(WeixinImpl.class, ShareConstants.WEIXIN_APP_ID);
                    String appId = model.appid;
                    String miniSerId = model.serid;
                    String path = model.path;
                    // All three values must be non-empty, or the tap does nothing.
                    if (!TextUtils.isEmpty(appId)
                            && !TextUtils.isEmpty(miniSerId)
                            && !TextUtils.isEmpty(path)) {
                        weixin.jumpToWeapp(appId, miniSerId, path);
                    }
                    break;
                case "jumpToXianWan":
                    // init runs on every tap before setMode and jumpToAd. Any exception from these
                    // calls is caught and printed, so the fragment keeps running.
                    try {
                        XWUtils.getInstance(getContext()).init("YOUR_XIANWAN_APP_ID", "YOUR_XIANWAN_APP_SECRET", App.getUid());

                        XWUtils.getInstance(getContext()).setMode(0);
                        XWUtils.getInstance(getContext()).jumpToAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "check_update":
                    checkUpdate();
                    break;
                case "give_mark":
                    PackageUtils.openAppMarket(getActivity());
                    break;
            }
        }
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // Asks the "update" endpoint. Success goes to onUpdateResponse and failure to
        // checkUpgradeSilently.
        RxHttp.call(null, "update", this::onUpdateResponse,
                UserCenterFragment::checkUpgradeSilently);
    }

    private void onUpdateResponse(HttpResponse response) {
        Version update =
                JsonUtils.fromJson(response.params.get("items"), Version.class);
        // When the server marks the update open, its own UpdateDialog is shown. Otherwise the
        // check is handed to Beta.checkUpgrade.
        if (update.getIs_open()) {
            new UpdateDialog(getActivity(), update).show();
        } else {
            Beta.checkUpgrade();
        }
    }

    /**
     * On an HTTP failure it falls back to Beta.checkUpgrade(false, false). Both callback arguments
     * are ignored.
     */
    private static void checkUpgradeSilently(boolean isSilent, HttpException e) {
        Beta.checkUpgrade(false, false);
    }

    private void bindAccountItems(ArrayList<UserAccountItemInfo> userAccountItemInfoArrayList) {
        // Needs at least two items: index 0 feeds the ticker block and index 1 the coin block. A
        // null list, an empty list or one item only sets userCoin from the App user's money.
        if (!ListUtils.isEmpty(userAccountItemInfoArrayList)
                && userAccountItemInfoArrayList.size() > 1) {
            UserAccountItemInfo incomeItem = userAccountItemInfoArrayList.get(0);
            UserAccountItemInfo moneyItem = userAccountItemInfoArrayList.get(1);
            // Remove then add, so repeated binds leave exactly one listener on the ticker.
            viewHolder.userTodayCoin.removeOnLayoutChangeListener(coinLayoutListener);
            viewHolder.userTodayCoin.addOnLayoutChangeListener(coinLayoutListener);
            if (incomeItem != null) {
                viewHolder.user_today_coin_title.setText(incomeItem.tilte);
                // The label is hidden when it is empty or feature 220 is on. INVISIBLE keeps its
                // space in the layout.
                if (TextUtils.isEmpty(incomeItem.lable) || App.isFeature220Enabled()) {
                    viewHolder.score_money_1_text.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.score_money_1_text.setVisibility(View.VISIBLE);
                    viewHolder.score_money_1_text.setText(incomeItem.lable);
                }
                if (!TextUtils.isEmpty(incomeItem.url)) {
                    // Replaces the default handler from initViews, openIncomeWallet(true), with
                    // the item's own signed page.
                    viewHolder.userMoneyDetail.setOnClickListener(
                            view -> openMoneyDetail(incomeItem, view));
                }
            }

            if (moneyItem != null) {
                viewHolder.userCoin.setText(moneyItem.content);
                viewHolder.user_coin_title.setText(moneyItem.tilte);
                if (!TextUtils.isEmpty(moneyItem.url)) {
                    viewHolder.incomeDetailLayout.setOnClickListener(
                            view -> openIncomeDetail(moneyItem, view));
                }
            }
        } else {
            UserInfo userInfo = App.getCurrentUser();
            if (userInfo != null) {
                // nullToEmpty makes a missing money value show as blank text.
                viewHolder.userCoin.setText(StringUtils.nullToEmpty(userInfo.money));
            }
        }
    }

    private void onCoinLayoutChanged(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRigh, int oldBottom) {
        // Keeps the label just right of the ticker: left margin = the ticker's new right edge, top
        // margin = 12dp. For example, a ticker ending at 240px puts the label at 240px. The cast
        // requires the label's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewHolder.score_money_1_text
                .getLayoutParams();
        params.setMargins(right, UIUtil.dip2px(getActivity(), 12), 0, 0);
    }

    private void openMoneyDetail(UserAccountItemInfo info, View v) {
        Bundle bundle = new Bundle();
        // The item url is signed before loading. The tracking event names which entrance was used
        // through its title.
        bundle.putString("url", NetWorkConfig.buildSignedUrl(info.url));
        startFragmentCheckLogin(WebViewFragment.class, true, bundle);
        SensorParam.create().put("revenue_entrance", info.tilte)
                .track("revenue_details_button_click");
    }

    private void openIncomeDetail(UserAccountItemInfo info, View v) {
        Bundle bundle = new Bundle();
        bundle.putString("url", NetWorkConfig.buildSignedUrl(info.url));
        startFragmentCheckLogin(WebViewFragment.class, true, bundle);
        SensorParam.create().put("revenue_entrance", info.tilte)
                .track("revenue_details_button_click");

    }

    /**
     * 启动定时器，userId在复制提示和邀请码之间切换
     */
    private void startInviteCodeTimer(UserInfo userInfo) {
        // Allows only one interval subscription per fragment.
        if (timerDisposable != null) {
            return;
        }
        // The first tick comes after 5 seconds, then one every 5 seconds, observed on the main
        // thread because each tick writes to a view.
        timerDisposable = Observable
                .interval(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> toggleInviteCodeText(userInfo, aLong));
    }

    private void toggleInviteCodeText(UserInfo userInfo, Long aLong) throws Exception {
        // The tick count is ignored and the flag alone alternates the text. The first tick shows
        // the copy prompt, the second shows the uid, and so on.
        if (showInviteCode) {
            viewHolder.userId.setText("点击复制邀请码");
        } else {
            viewHolder.userId.setText(MessageFormat.format("邀请码:{0}", userInfo.uid));
        }
        showInviteCode = !showInviteCode;
    }

    private void openExchange() {
        Bundle bundle = new Bundle();
        bundle.putString("url", NetWorkConfig.buildSignedUrl("/html/vue/exchange"));
        startFragmentCheckLogin(WebViewFragment.class, true, bundle);
    }

    /**
     * 设置
     */
    private void openSettings() {
        UMUtils.onEvent("user_setting");
        // Logged-in users go to UserInfoActivity. Everyone else goes to login.
        if (App.isLoggedIn()) {
            startActivity(new Intent(getActivity(), UserInfoActivity.class));
        } else {
            LoginHelper.redirectToLogin(getActivity(), null);
        }
    }

    /**
     * 收藏
     */
    private void openFavorites() {
        UMUtils.onEvent("user_collect");
        Bundle args = new Bundle();
        // Passes from = 10 to MyFavoriteFragment.
        args.putInt("from", 10);
        startFragmentCheckLogin(MyFavoriteFragment.class, true, args);
    }

    /**
     * 请求用户的信息
     */
    private void requestUserCenterInfo() {
        long currentTimeMillis = System.currentTimeMillis();
        // Throttles calls to one per second. A call 600ms after the last accepted one returns at
        // once, while one 1000ms after proceeds.
        if (currentTimeMillis - lastRequestTime < 1 * 1000) {
            return;
        }
        // The timestamp is set before the call completes, so even a failed request blocks another
        // for a second.
        lastRequestTime = currentTimeMillis;
        RxHttp.call(null, "user_center_info", this::onUserInfoResponse);

        // Entrances are reloaded with every accepted user request. onHiddenChanged calls
        // loadEntrances directly, outside this throttle.
        loadEntrances();
    }


    private void onUserInfoResponse(HttpResponse response) {
        String jsonData = response.itemValue;
        // An empty value or JSON that parses to null leaves the header as it is.
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }
        userInfo = JsonUtils.fromJson(jsonData, UserInfo.class);
        if (userInfo == null) {
            return;
        }
        bindUserInfo(userInfo);
        // Stored again after bindUserInfo, which already called saveUserInfo itself.
        LoginHelper.saveUserInfo(userInfo);
    }

    private void loadEntrances() {
        // Results reach onEntrancesLoaded and errors reach onEntranceError.
        RestApi.getApiService().userCenterEntrance().compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber<>(this::onEntrancesLoaded, this::onEntranceError));
    }

    private void onEntrancesLoaded(BaseResponseModel responseModel) throws Exception {
        // Unchecked cast: the items must be UserCenterItemModel. setNewData replaces the whole
        // list.
        ArrayList<UserCenterItemModel> list = (ArrayList<UserCenterItemModel>) responseModel
                .getItems();
        adapter.setNewData(list);
    }

    private void onEntranceError(Throwable throwable) throws Exception {
        // The first failure raises retryCount to 1 and retries. The second raises it to 2 and
        // stops retrying.
        retryCount++;
        if (retryCount < 2) {
            loadEntrances();
        } else if (adapter.getData().size() == 0) {
            adapter.setNewData(UserCenterItemModel.getDefaultEntrance());
        }
    }

    public boolean updateAvatar(UserInfo userInfo) {
        // The tag caches the last avatar string, so an unchanged avatar returns false and is not
        // reloaded. On the first call the tag is null and the method returns true.
        Object tag = viewHolder.ivUserCover.getTag();
        if (tag != null && tag instanceof String && tag.equals(userInfo.avatar)) {
            return false;
        }
        viewHolder.ivUserCover.setTag(userInfo.avatar);
        return true;
    }


    @SuppressLint("SetTextI18n")
    protected void bindUserInfo(final UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        if (updateAvatar(userInfo)) {
            ImageLoaderHelper.getInstance().displayUserCover(viewHolder.ivUserCover, userInfo
                    .avatar);
        }
        // The numeric keys are passed to PrefernceUtils as given.
        PrefernceUtils.putString(14, userInfo.avatar);
        PrefernceUtils.putString(13, userInfo.nickname);
        PrefernceUtils.putInt(15, userInfo.getGender());
        PrefernceUtils.putString(13, userInfo.nickname);
        PrefernceUtils.putString(18, userInfo.invite_code);
        viewHolder.userId.setText(ObjectUtils.asString(App.getResString(R.string.user_id_1,
                App.getUid())));
        viewHolder.userId.setText(MessageFormat.format("邀请码:{0}", userInfo.uid));
        // Each bind sets a new listener that captures this userInfo, so a tap copies the most
        // recently bound uid.
        viewHolder.flUid.setOnClickListener(view -> onUserIdClick(userInfo, view));
        viewHolder.userNickName.setText(ObjectUtils.asString(userInfo.nickname));
        viewHolder.accumulatedIncome.setText(ObjectUtils.asString(userInfo.apprentice_count));

        LoginHelper.saveUserInfo(userInfo);

        // Unsigned users see the HTML sign_coin text filled with sign_reward_score. Signed users
        // see a fixed prompt.
        if (!userInfo.isSign()) {
            viewHolder.tvTodaySign.setText(
                    Html.fromHtml(getResources().getString(R.string.sign_coin,
                            userInfo.sign_reward_score)));

        } else {
            viewHolder.tvTodaySign.setText("赚取更多金币");
        }
        // Tapping the sign prompt posts the task-centre tab event and records a click.
        viewHolder.tvTodaySign.setOnClickListener(UserCenterFragment::onSignClick);

        // The coin update runs before bindAccountItems, which may then reposition the label beside
        // the ticker.
        updateTodayCoin(userInfo);
        bindAccountItems(userInfo.user_bottom_config);
    }

    private void onUserIdClick(UserInfo userInfo, View t) {
        copyInviteCode(userInfo);
    }

    private static void onSignClick(View v) {
        BusProvider.post(new CheckTapEvent("TASK_CENTER"));
        SensorParam.create().put("page", "我的页面")
                .put("entrance_click", "签到按钮点击").track(("button_click"));
    }

    /**
     * 更新金币
     */
    @SuppressLint("SetTextI18n")
    private void updateTodayCoin(final UserInfo userInfo) {
        // Baseline written by the last bind or by refreshTodayCoin.
        String oldScoreStr = SP2Util.getString("USER_OLD_SCORE");
        long oldScore = BaseDataParse.parseLong(oldScoreStr);
        // Without a usable baseline, the score is shown without animation and stored as the new
        // baseline. While an animation runs, nothing changes.
        if (TextUtils.isEmpty(oldScoreStr) || oldScore < 0) {

            if (animationHelper != null && animationHelper.isAnimating()) {
                return;
            }
            SP2Util.putString("USER_OLD_SCORE", userInfo.score);
            viewHolder.userTodayCoin.setText(userInfo.score, false);
        } else {
            long newScore = BaseDataParse.parseLong(userInfo.score);

            long money = newScore - oldScore;

            // If there is no gain or the page is hidden, the score is shown plainly. For example,
            // old 150 and new 150 give money 0, so the path is setText without animation.
            if (oldScore <= 0 || money <= 0 || !visible) {
                // Returns without storing, so a running animation keeps the older baseline.
                if (animationHelper != null && animationHelper.isAnimating()) {
                    return;
                }
                SP2Util.putString("USER_OLD_SCORE", userInfo.score);
                viewHolder.userTodayCoin.setText(userInfo.score, false);
            } else {
                // For example, old 100 and new 150 while visible give money 50. The toast shows
                // "50", the baseline becomes 150, and the helper animates. Saving first means a
                // bind during the animation finds no further gain.
                SP2Util.putString("USER_OLD_SCORE", userInfo.score);
                tvAnToastValue.setText(String.valueOf((money)));
                if (animationHelper != null) {
                    animationHelper.startAnimation();
                }
            }
        }
    }

    @Subscribe
    public void onNetEvent(NetEvent event) {
        // Refreshes only for logged-in users, and still through the one-second throttle.
        if (App.isLoggedIn()) {
            requestUserCenterInfo();
        }
    }

    @Subscribe
    public void onRefreshUserMessageBadgeEvent(final RefreshUserMessageBadgeEvent event) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 triggers a refresh.
        if (resultCode == 1) {
            requestUserCenterInfo();
        }
    }

    /**
     * 我的钱包
     *
     * @param isChange true表示直接打开金币兑换
     */
    private void openIncomeWallet(boolean isChange) {
        UMUtils.onEvent("user_income");
        Bundle bundle = new Bundle();
        // The concatenation binds before the conditional: isChange gives "/user/change", otherwise
        // "/html/vue/myWallet/index.html".
        bundle.putString("url",
                NetWorkConfig.buildSignedUrl(isChange ? "/user/change" : "/html/vue/myWallet" +
                        "/index.html"));
        startFragmentCheckLogin(WebViewFragment.class, true, bundle);
    }

    /**
     * 邀请说明
     */
    private void openInviteExplain() {
        Bundle bundle = new Bundle();
        // Signs the invite explanation path and opens it in WebViewFragment.
        bundle.putString("url", NetWorkConfig.buildSignedUrl("/Invite/invite_explain"));
        startFragmentCheckLogin(WebViewFragment.class, true, bundle);
    }

    /**
     * 累计收益的详情
     */
    private void openInviteLists() {
        UMUtils.onEvent("user_income");
        Bundle arg = new Bundle();
        // This page also passes a title to WebViewFragment, taken from my_invite_lists.
        arg.putString("title", App.getResString(R.string.my_invite_lists));
        arg.putString("url", NetWorkConfig.buildSignedUrl("/invite/lists"));
        startFragmentCheckLogin(WebViewFragment.class, true, arg);
    }

    @Subscribe
    public void onInitUserDataEvent(RefreshCompleteUserInfoEvent event) {
        // Ignored while the page is not visible.
        if (visible) {
            bindUserInfo(App.getCurrentUser());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visible = !hidden;
        // pageReady is false only after onPause, so showing the page again after a pause rebinds
        // the cached user and reloads entrances.
        if (App.isLoggedIn() && visible && !pageReady) {
            bindUserInfo(App.getCurrentUser());
            loadEntrances();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause clears visible, so this rebinds only when setVisible(true) or
        // onHiddenChanged(false) has run since.
        if (visible) {
            bindUserInfo(App.getCurrentUser());
        }
    }

    public void setVisible(boolean visible) {
        // Lets the host mark the page visible, because onHiddenChanged fires only on hide or show
        // transitions.
        this.visible = visible;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing both makes the next show after a pause reload through onHiddenChanged.
        pageReady = false;
        visible = false;
    }
}
