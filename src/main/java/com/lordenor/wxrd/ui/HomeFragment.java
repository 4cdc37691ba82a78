/*
 * Shows a swipeable pager of channel pages under a tab strip, with a search bar, a time-period
 * reward view and a red-packet entry around it. In normal mode, the channel list starts from the
 * local channel table. It may send the channel order to the server through "update_channels", and
 * is then replaced by the server's "my_channels" list; on failure it falls back to the local list
 * or a bundled asset. In video mode, channels come from a cached JSON string or a video channel
 * sync, optionally with an extra channel of id 10001 inserted. Every path ends in showChannels,
 * which builds pagerAdapter and tabAdapter, and onPageSelected then dispatches debounced
 * operations to child pages. Bus subscribers later change the list or the selection, and some
 * lifecycle calls are forwarded to the current child page only in video mode.
 */
package com.lordenor.wxrd.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.event.RedPackageEvent;
import cn.callerio.news.helper.RedPackageHelper;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.utils.SP2Util;

import com.flyco.roundview.RoundTextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ldzs.walkmoney.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.bean.HotSearchInfo;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.event.ChannelClickEvent;
import com.lordenor.wxrd.event.ChannelSelectedEvent;
import com.lordenor.wxrd.event.ChannelSubscribeEvent;
import com.lordenor.wxrd.event.ImageModeChangeEvent;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.event.NotifyChannelEvent;
import com.lordenor.wxrd.event.NotifyChannelFromServerEvent;
import com.lordenor.wxrd.event.RefreshCompleteUserInfoEvent;
import com.lordenor.wxrd.event.RemoveActionEvent;
import com.lordenor.wxrd.event.UpdateSysConfigEvent;
import com.lordenor.wxrd.list.adapter.SimpleFragmentStatePagerAdapter;
import com.lordenor.wxrd.list.recycler.MagicTabItemAdapter;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.model.Constans;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.ChannelUtils;
import com.lordenor.wxrd.util.FileUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.TimePeriodRewardManager;
import com.lordenor.wxrd.widget.CustomViewPager;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.netstatus.NetCheckUtils;
import com.xianwan.sdklibrary.util.StatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class HomeFragment extends MyFragment implements ViewPager.OnPageChangeListener, OperatListener {

    /**
     * Argument key read in onActivityCreated; when it is absent or false, the fragment runs in
     * normal (non-video) mode.
     */
    private static final String VIDEO_KEY = "isVideo";
    /**
     * Index of the selected page, updated in onPageSelected; onResume, onOperate and the lifecycle
     * forwarding all act on this index.
     */
    private int currentPosition;
    /**
     * Static, so it is shared by every instance: the first instance to resume while it is true
     * does the refresh and clears it, and later instances see false.
     */
    public static boolean needsRefresh;
    @BindView(R.id.ll_tab_header)
    View tabLayoutParentView;
    @BindView(R.id.vp_contents)
    CustomViewPager mViewPager;
    @BindView(R.id.iv_add_category)
    ImageView iv_add_category;
    @BindView(R.id.fl_croutons)
    FrameLayout croutonView;
    @BindView(R.id.magic_indicator)
    MagicIndicator mTabMagicIndicator;
    private SimpleFragmentStatePagerAdapter pagerAdapter;
    private MagicTabItemAdapter tabAdapter;
    @BindView(R.id.coin_icon)
    View coin_icon;
    @BindView(R.id.fake_status_bar)
    View fake_status_bar;
    @BindView(R.id.rl_home_search)
    RelativeLayout rlHomeSearch;
    @BindView(R.id.iv_coin_search)
    RoundTextView textView_hot_search;
    @BindView(R.id.home_title_search_text)
    TextView home_title_search_text;
    @BindView(R.id.time_period_layout)
    View time_period_layout;
    @BindView(R.id.time_period_text)
    TextView time_period_text;
    @BindView(R.id.time_period_sign_in)
    ImageView time_period_sign_in;
    @BindView(R.id.lucky_bag_layout)
    View lucky_bag_layout;
    private String hotSearchText;
    /**
     * Assigned in onActivityCreated; onResume uses it in normal mode, which relies on
     * onActivityCreated having run before the first resume.
     */
    private TimePeriodRewardManager timePeriodManager;

    //小视频频道位置
    private int  littleVideoPosition= 1;

    /**
     * Passes the bundle through unchanged, so videoMode is true only if the caller put VIDEO_KEY
     * as true in it.
     */
    public static Fragment newInstance(final Bundle bundle) {
        final HomeFragment fragment = new HomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static HomeFragment newInstance(boolean model) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(VIDEO_KEY, model);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries the red-packet state on every resume, so changes made on other screens show
        // up on return.
        refreshRedPackage();
        RedPackageHelper.startGifAnimation(getActivity());

        if(!videoMode){
            timePeriodManager.bindRewardView(time_period_text, time_period_sign_in);
        }

        if (pagerAdapter != null){
            Fragment fragment = pagerAdapter.getCurrentFragment();
            // Forwards onResume only in video mode when the selected page is the little-video
            // position; other child pages get no extra call from here.
            if (videoMode && fragment != null && currentPosition == littleVideoPosition){
                fragment.onResume();
            }
        }

        if (needsRefresh) {
            // The flag is stored before the hint is shown, so the lucky-bag hint appears at most
            // once for the stored preferences, and it hides itself after 3000 ms.
            if (!SP2Util.getBoolean("lucky_bag_hint")) {
                SP2Util.putBoolean("lucky_bag_hint", true);
                lucky_bag_layout.setVisibility(View.VISIBLE);
                lucky_bag_layout.postDelayed(this::hideLuckyBagLayout, 3000);
            }

            needsRefresh = false;
            if (tabAdapter != null && pagerAdapter != null) {
                ChannelItem item = tabAdapter.getChannel(currentPosition);
                if (item != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", String.valueOf(item.id));
                    bundle.putString("name", item.name);
                    bundle.putInt("current_position", currentPosition);
                    // Sends operation code 4 to the current page with the same id/name/position
                    // bundle shape that selectChannelPage uses for code 1.
                    pagerAdapter.dispatchOperation(currentPosition, 4, bundle);
                }
            }
        }

    }

    private void hideLuckyBagLayout() {
        lucky_bag_layout.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Binds every @BindView field to the inflated layout; the view is returned unattached,
        // because attachToRoot is false.
        ButterKnife.bind(this, view);
        return view;
    }

    private boolean videoMode;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments may be null when the fragment is created without newInstance, and videoMode
        // then keeps its default of false.
        if (getArguments() != null) {
            videoMode = getArguments().getBoolean(VIDEO_KEY);
        }

        // On SDK 19 and lower the fake status bar view is hidden, although its height is still set
        // below.
        if (Build.VERSION.SDK_INT <= 19) {
            fake_status_bar.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams para = fake_status_bar.getLayoutParams();
        // Makes the placeholder exactly as tall as the system status bar, so the header starts
        // below it.
        para.height = StatusBarUtil.getStatusBarHeight(getContext());
        fake_status_bar.setLayoutParams(para);

        fake_status_bar.setBackgroundColor(videoMode ? App.getColorRes(com.solvatia.core.R.color.white) : App.getColorRes(R.color.app_color_2));
        rlHomeSearch.setVisibility(videoMode ? View.GONE : View.VISIBLE);
        // Chooses the channel source: normal mode loads the user's home channels, while video mode
        // hides the search bar and loads video channels.
        if (!videoMode) {
            loadHomeChannels();
        } else {
            initVideoChannels();
        }


        refreshTitleSearch();
        timePeriodManager = TimePeriodRewardManager.getInstance();
        // The manager is a shared singleton, so it is handed this fragment's compositeDisposable
        // before binding the reward views to it.
        timePeriodManager.setCompositeDisposable(compositeDisposable);
        timePeriodManager.bindThrottledClick(getActivity(), time_period_layout, time_period_text, time_period_sign_in, false);
    }

    @SuppressLint("CheckResult")
    private void refreshTitleSearch() {

        // Preference 183 sets the coin icon's visibility first, but a non-empty search text below
        // forces the icon visible regardless.
        boolean task_center_switch = PrefernceUtils.getBooleanOrDefault(183, false);
        coin_icon.setVisibility(task_center_switch ? View.VISIBLE : View.INVISIBLE);

        // Preferences 209 and 213 are captured as final locals, so the click listener keeps the
        // values read at this call; onUpdateSysConfigEvent re-runs this method to pick up new
        // ones.
        final String search_action = PrefernceUtils.getString(209);
        final String search_text = PrefernceUtils.getString(213);
        if (!TextUtils.isEmpty(search_text)) {
            home_title_search_text.setText(search_text);
            home_title_search_text.setVisibility(View.VISIBLE);
            coin_icon.setVisibility(View.VISIBLE);
            textView_hot_search.setText("去搜索");
            textView_hot_search.setOnClickListener(v -> {
                // search_text is already known to be non-empty in this branch, so the choice
                // between opening the action and opening the search page depends only on
                // search_action.
                if (!TextUtils.isEmpty(search_text) && !TextUtils.isEmpty(search_action)) {
                    WebViewFragment.openUrlByType(getContext(), search_action, 0);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("hot_text", TextUtils.isEmpty(hotSearchText) ? "" : hotSearchText);
                    MoreActivity.startFragment(getActivity(), ComprehensiveSearchFragment.class, bundle);
                }

                // Analytics type "0" marks the configured-search entry, while the hot-search entry
                // below sends type "1".
                SensorParam.create().put("click_event", "首页搜索入口点击").put("type", "0").track("overall_click");
            });
        } else {
            home_title_search_text.setVisibility(View.INVISIBLE);
            // hotSearchText is cached after the first successful load, so later refreshes reuse it
            // without reading the config again.
            if (TextUtils.isEmpty(hotSearchText)) {
                loadHotSearch(textView_hot_search);
            } else {
                textView_hot_search.setText(App.getResString(R.string.hot_search_hint, hotSearchText));
            }
            textView_hot_search.setOnClickListener(v -> {

                Bundle bundle = new Bundle();
                bundle.putString("hot_text", TextUtils.isEmpty(hotSearchText) ? "" : hotSearchText);
                MoreActivity.startFragment(getActivity(), ComprehensiveSearchFragment.class, bundle);

                SensorParam.create().put("click_event", "首页搜索入口点击").put("type", "1").track("overall_click");
            });
        }
    }

    @SuppressLint("CheckResult")
    private void loadHotSearch(TextView textView_hot_search) {
        // A placeholder text is shown at once and stays if the stored hot-search list turns out
        // empty.
        textView_hot_search.setText(App.getResString(R.string.search_like));
        // The result is observed on the main thread because showHotSearch writes to the TextView;
        // errors are only printed.
        DbHelper.getConfig("hot_search")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> showHotSearch(textView_hot_search, s), Throwable::printStackTrace);
    }

    private void showHotSearch(TextView textView_hot_search, String s) throws Exception {
        // Only the first parsed entry is used: with three entries, the first entry's name becomes
        // hotSearchText and fills the hint.
        ArrayList<HotSearchInfo> newsInfo = JsonUtils.fromJsonList(s, HotSearchInfo.class);
        if (!ListUtils.isEmpty(newsInfo)) {
            hotSearchText = newsInfo.get(0).name;
            textView_hot_search.setText(App.getResString(R.string.hot_search_hint, hotSearchText));
        }
    }

    private void initVideoChannels() {
        // The add-category button is hidden in video mode, since channel editing is only offered
        // on the home tab.
        iv_add_category.setVisibility(View.GONE);
        String info = SP2Util.getString("VIDEO_TYPE");
        // A stored VIDEO_TYPE of "2" tries the dedicated video channel sync first; any other
        // value, including none, goes straight to initChannels.
        boolean isVideoLuobo = "2".equals(info);
        if (isVideoLuobo) {
            ChannelUtils.syncVideoChannels(this::onVideoChannelsLoaded, (isCache, e) -> {
                logVideoChannelError(isCache, e);
                initChannels();
            });
        } else {
            initChannels();
        }
    }

    private void onVideoChannelsLoaded(java.util.List mVideoChannels) {
        // A non-empty result is shown directly; an empty one stores "1" so later loads skip this
        // path, then falls back to initChannels.
        if (!ListUtils.isEmpty(mVideoChannels)) {
            showChannels(mVideoChannels);
        } else {
            SP2Util.putString("VIDEO_TYPE", "1");
            initChannels();
        }
    }

    private static void logVideoChannelError(boolean isCache, HttpException e) {
        e.printStackTrace();
    }

    private void initChannels() {

        // With no cached "video_channel" JSON, the sync result is shown, or a single default
        // channel on error. With a cache, the parsed cache is shown at once and the sync result is
        // discarded.
        String id = SP2Util.getString("video_channel");
        if (TextUtils.isEmpty(id)) {
            ChannelUtils.syncVideoChannels(this::showChannels, this::addDefaultChannel);
        } else {
            showChannels(JsonUtils.fromJsonList(id, ChannelItem.class));
            ChannelUtils.syncVideoChannels(HomeFragment::ignoreChannels, HomeFragment::logChannelError);
        }
    }

    private static void ignoreChannels(java.util.List mVideoChannels) {

    }

    private void addDefaultChannel(boolean isCache, HttpException e) {
        List<ChannelItem> mVideoChannels = new ArrayList<>();
        // Builds a one-channel list with id 0, named by preference 222 with the default "精选".
        String rm_name = PrefernceUtils.getStringOrDefault(222, "精选");
        ChannelItem item = new ChannelItem(0, rm_name, 0);
        mVideoChannels.add(0, item);
        showChannels(mVideoChannels);
    }

    private static void logChannelError(boolean isCache, HttpException e) {
        e.printStackTrace();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener is attached through findViewById here, even though the same view is also
        // bound as iv_add_category.
        view.findViewById(R.id.iv_add_category).setOnClickListener(this::openChannelEditor);
    }

    private void openChannelEditor(View v) {
        // Clears the "prompt_cat_manager" flag before opening the channel editor.
        SP2Util.putBoolean("prompt_cat_manager", false);
        MoreActivity.startFragment(getActivity(), ChannelEditFragment.class, null);
    }

    @SuppressLint("CheckResult")
    private void loadHomeChannels() {
        Loger.error(this,"初始化首页数据");
        // Local channels are read in ascending sort order and kept as the fallback list for every
        // failure path below.
        final ArrayList<ChannelItem> myChannels = new ChannelItem().getLists(null, null, "sort ASC");
        // Offline, the local list is shown as is. Online, the order is synced first if
        // App.needsRefresh is set; otherwise the server list is loaded directly.
        if (!NetCheckUtils.isNetworkAvailable(getActivity())) {
            ensureChannels(myChannels);
        } else {
            if (App.needsRefresh) {
                DbHelper.queryListWithErrorHandler(new ChannelItem(), null, null, "sort ASC", newChannels -> syncChannelOrder(myChannels, newChannels), e -> onOrderSyncError(myChannels, e));
            } else {
                loadMyChannels(myChannels);
            }
        }
        // The subscription update runs only for a non-empty uid, while the real-time search fetch
        // runs on every call, whatever the channel path.
        if (!TextUtils.isEmpty(App.getUid())) {
            ServerUtils.updateMySubscribe(null);
        }
        ServerUtils.fetchRealTimeSearch();
    }

    private void syncChannelOrder(ArrayList<ChannelItem> myChannels, ArrayList<ChannelItem> newChannels) throws Exception {
        // Builds one {cat_id, is_del} object per channel, with is_del 1 for items marked isNew and
        // 0 otherwise. For example, channels 5 and 7 with 7 new give
        // [{"cat_id":5,"is_del":0},{"cat_id":7,"is_del":1}].
        JsonArray array = new JsonArray();
        if (!ListUtils.isEmpty(newChannels)) {
            for (int i = 0; i < newChannels.size(); i++) {
                ChannelItem item = newChannels.get(i);
                item.is_del = 0;
                JsonObject object = new JsonObject();
                object.addProperty("cat_id", item.id);
                object.addProperty("is_del", item.isNew ? 1 : 0);
                array.add(object);
            }
            // Success and failure both continue to loadMyChannels with the original local list as
            // the fallback; an empty query result skips the request.
            RxHttp.call(this, "update_channels", response -> onOrderSynced(myChannels, response), (isCache, e) -> onOrderSyncFailed(myChannels, isCache, e), array.toString());
        } else loadMyChannels(myChannels);
    }

    private void onOrderSynced(ArrayList<ChannelItem> myChannels, HttpResponse response) {
        // Leaves App.needsRefresh true, so the next online loadHomeChannels takes the order-sync
        // path again.
        App.needsRefresh = true;
        loadMyChannels(myChannels);
    }

    private void onOrderSyncFailed(ArrayList<ChannelItem> myChannels, boolean isCache, HttpException e) {
        loadMyChannels(myChannels);
    }

    @SuppressLint("CheckResult")
    private void onOrderSyncError(ArrayList<ChannelItem> myChannels, Throwable e) {
        loadMyChannels(myChannels);
    }

    private void loadMyChannels(ArrayList<ChannelItem> myChannels) {
        // The server list replaces the local one: items with is_del 1 are dropped, and each kept
        // item's sort is 10000 plus its index in the server list. For example, three items with
        // the middle one deleted get sorts 10000 and 10002.
        RxHttp.callItems("my_channels", ChannelItem.class, (mChannels, isCache, notifies) -> {
            if (mChannels != null) {
                final List<ChannelItem> sortedChannels = new ArrayList<>();
                for (int i = 0; i < mChannels.size(); i++) {
                    final ChannelItem item = mChannels.get(i);
                    if (item.is_del != 1) {
                        item.sort = i + 10000;
                        sortedChannels.add(item);
                    }
                }
                // A channel of id 0, named by preference 221 with the default "精选", is always
                // placed first, ahead of the server channels.
                String rm_name = PrefernceUtils.getStringOrDefault(221, "精选");
                ChannelItem item = new ChannelItem(0, rm_name, 0);
                sortedChannels.add(0, item);
                if (ListUtils.isEmpty(sortedChannels)) {
                    ensureChannels(myChannels);
                } else {
                    showChannels(sortedChannels);
                }
                // The shown list is also written to the channel table, so the next offline start
                // reads this order.
                DbHelper.replaceList(MyTable.CHANNEL_URI, sortedChannels, true);
            } else {
                // A null server list or a request error both fall back to the local list through
                // ensureChannels.
                ensureChannels(myChannels);
            }
        }, (isCache, e) -> onMyChannelsError(myChannels, isCache, e));
    }

    private void onMyChannelsError(ArrayList<ChannelItem> myChannels, boolean isCache, HttpException e) {
        ensureChannels(myChannels);
    }

    private void ensureChannels(ArrayList<ChannelItem> mTabItems) {
        // A null or empty local list is rebuilt from the bundled asset, written to the channel
        // table, and then shown through onLocalChannelsLoaded.
        if (mTabItems == null || mTabItems.isEmpty()) {
            DbHelper.replaceFromFunc(MyTable.CHANNEL_URI, () -> readDefaultChannels(), this::onLocalChannelsLoaded, true);
        } else {
            showChannels(mTabItems);
        }
    }

    // 读取内置的默认频道并按顺序编号
    private static List readDefaultChannels() {
        // The asset parse may return null, in which case null is returned; otherwise each item's
        // sort becomes its index, 0 to n-1.
        ArrayList<ChannelItem> defaultChannels = JsonUtils.fromJsonList(FileUtils.readAsset(App.getAppContext().getResources(), "config/0_item.json"), ChannelItem.class);
        if (defaultChannels != null) {
            int size = defaultChannels.size();
            for (int i = 0; i < size; i++) {
                defaultChannels.get(i).sort = i;
            }
        }
        return defaultChannels;
    }

    private void onLocalChannelsLoaded(java.util.List mTabItems) throws Exception {
        showChannels(mTabItems);
    }

    public void showChannels(final List sourceMTabItems) {
        // The isAdded check happens at call time, and setupPager itself is posted to the UI thread
        // because callers may deliver from background callbacks.
        if (isAdded() == false) return;
        RunUtils.runOnUiThread(() -> setupPager(sourceMTabItems));
    }

    private void setupPager(List sourceMTabItems) {
        //取出小视频频道
        int video_index = SP2Util.getInt("little_video_index");
        // Preference 218 toggles the little-video tab, and "little_video_index" gives the slot it
        // should occupy.
        boolean video_switch = PrefernceUtils.getBoolean(218);
        // The channel 10001 is inserted only in video mode with the switch on and an index inside
        // the list. For example, index 2 on [A,B,C,D] gives [A,B,V,C,D], and an existing 10001 at
        // that index prevents a duplicate.
        if (videoMode && video_switch && !ListUtils.isEmpty(sourceMTabItems) && video_index < sourceMTabItems.size()) {
            //选择具体的位置
            ChannelItem oldItem = (ChannelItem) sourceMTabItems.get(video_index);
            littleVideoPosition = video_index;
            String little_video_name = SP2Util.getString("little_video_name");
            if (oldItem.id != 10001) {
                // This inserts into the caller's list, so the list passed to showChannels must be
                // mutable; the same list then backs both adapters.
                sourceMTabItems.add(video_index, new ChannelItem(10001, little_video_name, 10001, true));
            }
        }

        // A new adapter replaces any earlier one, and child pages are managed by this fragment's
        // child FragmentManager.
        pagerAdapter = new SimpleFragmentStatePagerAdapter(getChildFragmentManager(), sourceMTabItems, croutonView, videoMode);

        //拿到当前的 首页的id
        if (!ListUtils.isEmpty(sourceMTabItems)) {
            // Constans.featuredChannelId is set from the first channel named "精选" or "推荐", and
            // keeps its old value when no name matches.
            for (int i = 0; i < sourceMTabItems.size(); i++) {
                final ChannelItem item = (ChannelItem) sourceMTabItems.get(i);
                if ("精选".equals(item.name) || "推荐".equals(item.name)) {
                    Constans.featuredChannelId = String.valueOf(item.id);
                    break;
                }
            }
        }

        //设置ViewPager
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        tabAdapter = new MagicTabItemAdapter(mViewPager, videoMode, sourceMTabItems);
        commonNavigator.setAdapter(tabAdapter);

        mTabMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mTabMagicIndicator, mViewPager);

        // ViewPager does not report the initial page through onPageSelected when an adapter is
        // set, so the first tab is selected by hand.
        onPageSelected(0);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Holds the last posted dispatch, so a newer selection can cancel it before it runs.
     */
    private Runnable pendingSelect;
    private static final int SELECT_DELAY = 200;//ms

    @Override
    public void onPageSelected(int position) {
        // Selection is ignored before setupPager has built tabAdapter, and while the tab adapter
        // reports its selection as locked.
        if (tabAdapter == null || tabAdapter.isSelectionLocked()) return;

        ChannelItem item = tabAdapter.getChannel(position);
        if (item != null) {
            if (pendingSelect != null)
                mTabMagicIndicator.removeCallbacks(pendingSelect);
            // Debounces page dispatch: swiping 0→1→2 within 200 ms cancels the earlier runnables,
            // so only page 2 receives operation code 1, while analytics still fire for each page.
            mTabMagicIndicator.postDelayed(pendingSelect = () -> selectChannelPage(item, position), SELECT_DELAY);
            UMUtils.onEvent("category", item.name);
        }

        Loger.debug("position" + ":" + position + " lastPosition" + ":" + currentPosition);
        // Before currentPosition moves, a RemoveActionEvent is posted for the channel that was
        // selected, which is still at the old index.
        ChannelItem lastItem = tabAdapter.getChannel(currentPosition);
        if (lastItem != null) {
            BusProvider.post(new RemoveActionEvent(lastItem.id));
        }

        currentPosition = position;
        // Tab highlight and currentPosition are updated right away, even though the page dispatch
        // waits for the delay.
        tabAdapter.setSelectedPosition(currentPosition);
        tabAdapter.notifyDataSetChanged();
        if(item != null) {
            SensorParam.create().put("belongTab", videoMode?"视频":"首页").put("channelIndex", position)
                    .put("channelID", item.id).put("channelName", item.name).track("clickChannel");
        }

    }

    private void selectChannelPage(ChannelItem item, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("id", String.valueOf(item.id));
        bundle.putString("name", item.name);
        bundle.putInt("current_position", position);
        // Operation code 1 is sent to the page at the position captured when the selection
        // happened, using pagerAdapter as it is when the runnable runs.
        pagerAdapter.dispatchOperation(position, 1, bundle);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onOperate(final int action, final Bundle bundle) {
        switch (action) {
            case 2:
                if (pagerAdapter != null) {
                    // 依次重新选中前一页和当前页
                    for (int i = currentPosition - 1; i < currentPosition + 1; i++) {
                        if (i >= 0) {
                            onPageSelected(i);
                        }
                    }
                }
                break;
            case 4:
                if (pagerAdapter != null) {
                    // Code 4 is passed through to the current page unchanged; any other code is
                    // ignored.
                    pagerAdapter.dispatchOperation(currentPosition, action, bundle);
                }
                break;
        }
    }

    @Subscribe
    public void onChannelSubscribeEvent(ChannelSubscribeEvent event) {
        if (event == null) return;
        // Only subscriptions in normal mode add a tab, and both adapters are used without null
        // checks, so this must not arrive before setupPager has run.
        if (event.item == null || !event.subscribed || videoMode) return;
        ChannelItem item = event.item;
        tabAdapter.addChannel(item);
        pagerAdapter.addItem(item);
        tabAdapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
        // Re-selecting the current index re-dispatches its operation after the adapters have
        // changed size.
        onPageSelected(currentPosition);
    }

    @Subscribe
    public void onChannelItemClickEvent(final ChannelClickEvent event) {
        if (event == null || event.item == null || tabAdapter == null || mViewPager == null || videoMode) return;
        // A channel that is not in the tab list makes indexOf return -1, which selects page 0.
        final int position = tabAdapter.indexOf(event.item);
        mViewPager.setCurrentItem(position < 0 ? 0 : position);
    }

    @Subscribe
    public void onNotifyChannelEvent(final NotifyChannelEvent event) {
        if (event == null || videoMode) return;
        final List<ChannelItem> items = event.channels;
        if (items == null || items.isEmpty()) return;

        final int mix = mViewPager.getCurrentItem();
        // The old selection is located in the new list through List.indexOf, so it relies on
        // ChannelItem.equals.
        final int index = items.indexOf(tabAdapter.getChannel(mix));
        tabAdapter.setChannels(items);
        pagerAdapter.setItems(items);
        // The previously shown channel stays selected when it is found past index 0; otherwise, or
        // when it was first, page 0 is chosen. The explicit onPageSelected dispatches even when
        // the index did not change.
        if (index > 0 && index < items.size()) {
            currentPosition = index;
            mViewPager.setCurrentItem(index, false);
            onPageSelected(index);
        } else {
            currentPosition = 0;
            mViewPager.setCurrentItem(0, false);
            onPageSelected(0);
        }
    }

    @SuppressLint("CheckResult")
    @Subscribe
    public void onNotifyChannelFromServerEvent(final NotifyChannelFromServerEvent event) {
        // Repeats the server filtering of loadMyChannels, but applies the result through
        // onNotifyChannelEvent, which is a no-op in video mode, and does not write the table;
        // errors are ignored.
        RxHttp.callItems("my_channels", ChannelItem.class, (mChannels, isCache, notifies) -> {
            if (mChannels != null) {
                final List<ChannelItem> sortedChannels = new ArrayList<>();
                for (int i = 0; i < mChannels.size(); i++) {
                    final ChannelItem item = mChannels.get(i);
                    if (item.is_del != 1) {
                        item.sort = i + 10000;
                        sortedChannels.add(item);
                    }
                }
                String rm_name = PrefernceUtils.getStringOrDefault(221, "精选");
                ChannelItem item = new ChannelItem(0, rm_name, 0);
                sortedChannels.add(0, item);
                if (!ListUtils.isEmpty(sortedChannels))
                    onNotifyChannelEvent(new NotifyChannelEvent(sortedChannels));
            }
        }, HomeFragment::ignoreChannelError);
    }

    @Subscribe
    public void onNetChangeEvent(NetEvent event) {
        if (getActivity() == null) return;
        // Bound views are null before onCreateView, so the rebind is skipped until the layout
        // exists.
        if (time_period_layout == null || time_period_text == null || time_period_sign_in == null) return;
        TimePeriodRewardManager timePeriodManager = TimePeriodRewardManager.getInstance();
        timePeriodManager.setCompositeDisposable(compositeDisposable);
        timePeriodManager.bindRewardView(time_period_text, time_period_sign_in);

    }

    private static void ignoreChannelError(boolean ignoreChannelError, HttpException e) {

    }

    @Subscribe
    public void onImageModeChangeEvent(final ImageModeChangeEvent event) {
    }

    @Override
    public void onDestroy() {
        // Unregisters tabAdapter from the bus before any forwarded destroy, so it receives no
        // events after this fragment goes away.
        BusProvider.unregister(tabAdapter);
        if (pagerAdapter != null){
            Fragment fragment = pagerAdapter.getCurrentFragment();
            if (videoMode && fragment != null && currentPosition == littleVideoPosition){
                fragment.onDestroy();
            }
        }
        super.onDestroy();
    }

    @Subscribe
    public void resfreshRedpackage(RedPackageEvent event) {
        refreshRedPackage();
    }

    @SuppressLint("CheckResult")
    private void refreshRedPackage() {
        // Logged-in users first refresh their stored user info and then decide on the red packet;
        // logged-out users get the red-packet view set up directly.
        if (App.isLoggedIn()) {
            //设置用户信息
            RxHttp.call(null, "user_center_info", response -> onUserInfoResponse(response), (isCache, e) -> logUserInfoError(isCache, e));
        } else {
            RedPackageHelper.setupRedPacketView(getActivity());
        }
    }

    private void onUserInfoResponse(HttpResponse response) {
        final String itemValue = response.itemValue;
        // An empty payload changes nothing. getActivity is checked because the response arrives
        // asynchronously and the fragment may have been detached by then.
        if (!TextUtils.isEmpty(itemValue)) {
            //保存用户缓存
            final UserInfo user = JsonUtils.fromJson(itemValue, UserInfo.class);
            LoginHelper.saveUserInfo(user);
            if (getActivity() != null) {
                // Users who can see the red packet get its view, and the others get the novice
                // icon instead.
                if (RedPackageHelper.canShowRedPacket(getActivity())) {
                    RedPackageHelper.setupRedPacketView(getActivity());
                } else {
                    RedPackageHelper.loadNoviceIcon(getActivity(), null);
                }
            }
        }
    }

    private static void logUserInfoError(boolean isCache, HttpException e) {
        Logcat.error(e);
    }

    @Subscribe
    public void onRefreshCompleteUserInfoEvent(RefreshCompleteUserInfoEvent event) {
        if(event != null && event.userInfo != null){
            RedPackageHelper.setupRedPacketView(getActivity());
        }
    }

    @Subscribe
    public void onChannelItemClickEvent(final ChannelSelectedEvent event) {
        // Ids of zero or less are ignored; this handler has no videoMode check, so it switches
        // pages in both modes.
        if (event == null || event.channelId <= 0 || tabAdapter == null)
            return;
        int count = tabAdapter.getChannelCount();
        // Linear search over the tabs, where the first tab whose id matches becomes the current
        // pager item.
        for (int i = 0; i < count; i++) {
            ChannelItem item = tabAdapter.getChannel(i);
            if (item != null && event.channelId == item.id) {
                mViewPager.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        RedPackageHelper.startGifAnimation(getActivity());
        if (pagerAdapter != null){
            Fragment fragment = pagerAdapter.getCurrentFragment();
            // Same forwarding rule as onResume: only in video mode and only for the little-video
            // page.
            if (videoMode && fragment != null && currentPosition == littleVideoPosition){
                fragment.onPause();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the pager exists, and the pagerAdapter null check covers that
        // case.
        if (pagerAdapter != null){
            Fragment fragment = pagerAdapter.getCurrentFragment();
            if (videoMode && fragment != null && currentPosition == littleVideoPosition){
                fragment.setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The red packet is refreshed only when the fragment becomes visible, while the hidden
        // state is forwarded in both directions.
        if(!hidden){
            refreshRedPackage();

        }
        if (pagerAdapter != null){
            Fragment fragment = pagerAdapter.getCurrentFragment();
            if (videoMode && fragment != null && currentPosition == littleVideoPosition){
                fragment.onHiddenChanged(hidden);
            }
        }
    }

    @Subscribe
    public void onUpdateSysConfigEvent(UpdateSysConfigEvent event) {
        // Re-reads the search configuration so that changed preferences take effect and the search
        // click listener is replaced.
        refreshTitleSearch();
    }
}
