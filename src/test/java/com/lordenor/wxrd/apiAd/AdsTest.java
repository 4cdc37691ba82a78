package com.lordenor.wxrd.apiAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.AppHarness;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.SplashActivity;
import com.lordenor.wxrd.ad.RewardVideoAdManager;
import com.lordenor.wxrd.ad.rewardVideo.RewardVideoAdActivity;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.ui.AdDownloadFragment;
import com.lordenor.wxrd.ui.WebAdFragment;
import com.lordenor.wxrd.ui.dialog.SplashAdDialogActivity;
import com.lordenor.wxrd.util.UserServerUtils;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.ldzs.walkmoney.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Splash ads, API (server-to-server) ads of the brands, reward videos, against the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds (at most about 5 s). */
    private static boolean await(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            AppHarness.settle(100);
        }
        return condition.getAsBoolean();
    }

    /** Whether the splash screen shows the text, with the splash strategy the server gives from now on (fetched by the start before). */
    private boolean splashShows(String text, String... channels) throws Exception {
        AppHarness.server.adChannels("splash", channels);
        AppHarness.toMain();
        String first = channels[1].replaceAll(":.*", "");
        await(() -> com.lordenor.wxrd.bean.ad.AdStrategy.get() != null && first.equals(com.lordenor.wxrd.bean.ad.AdStrategy.get().splash.adPositions.get(0).channel)
                && com.lordenor.wxrd.bean.ad.AdStrategy.get().splash.adPositions.size() == channels.length - 1);
        Activity splash = AppHarness.start(SplashActivity.class, new Intent(App.getAppContext(), SplashActivity.class));
        return text == null || await(() -> AppHarness.texts(splash.getWindow().getDecorView()).contains(text));
    }

    @Test
    public void splashShowsTheAdOfTheChannelTheServerPicksAndFallsBackWhenItHasNone() throws Exception {
        assertTrue(splashShows("GDT ad QQ_SPLASH", "BAIDU", "QQ"));
        assertTrue(splashShows("Pangle ad TOUTIAO_SPLASH", "BAIDU", "TOUTIAO"));
        assertTrue(splashShows("KuaiYou ad KUAIYOU_APP_ID", "BAIDU", "KuaiYou"));
        assertTrue(splashShows("Uniplay ad JULIANG_SPLASH", "BAIDU", "JuLiang"));
        // iFly: its image and a 6 s countdown
        assertTrue(splashShows("5s", "BAIDU", "FLY"));
        assertTrue(AppHarness.server.log().contains("proxy GET ad.example/iflytek/FLY_SPLASH.png"));
        // an API brand: its image, and the impression reaches the network's tracker
        splashShows(null, "BAIDU", "ShaiBo");
        assertTrue(await(() -> AppHarness.server.events("track:shaibo:SHAIBO_SPLASH:imp") == 1));
        // no ad for the position: the repair channel fills in
        assertTrue(splashShows("Baidu ad BAIDU_SPLASH", "BAIDU", "QQ:"));
        // a repair network that lacks its phone permission shows nothing, and the start goes on to the main screen
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        splashShows(null, "KuaiYou", "QQ:");
        AppHarness.advance(11000);
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !com.lordenor.wxrd.activity.MainActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);
    }

    @Test
    public void splashAdFromAPageOpensTheAdOnClickOrReturnsTheRepairPositionWhenThereIsNone() {
        AdPosition repair = new AdPosition("APP", "KEY", "REPAIR_1", "JiaTou");
        Intent intent = new Intent(App.getAppContext(), SplashAdDialogActivity.class)
                .putExtra("splashAdPosition", new AdPosition("APP", "KEY", "PAGE_SPLASH", "HuZhong"))
                .putExtra("repairAdPosition", repair);
        SplashAdDialogActivity page = AppHarness.start(SplashAdDialogActivity.class, intent);
        assertEquals(1, AppHarness.server.events("track:huzhong:PAGE_SPLASH:imp"));
        AppHarness.advance(3000);
        AppHarness.click(page.findViewById(R.id.iv_ad_thumb));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(WebAdFragment.class.getName(), opened.getStringExtra("class"));
        assertTrue(opened.getStringExtra("url").endsWith("/web/ad?brand=huzhong&pos=PAGE_SPLASH"));
        assertEquals(1, AppHarness.server.events("track:huzhong:PAGE_SPLASH:clk"));
        assertTrue(page.isFinishing());

        // the network has no ad for an empty position: the page gets the repair position back
        intent.putExtra("splashAdPosition", new AdPosition("APP", "KEY", "", "ShaiBo"));
        page = AppHarness.start(SplashAdDialogActivity.class, intent);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("REPAIR_1", ((AdPosition) shadowOf(page).getResultIntent().getParcelableExtra("repairAdPosition")).positionId);
    }

    @Test
    public void apiAdOfEachBrandIsLoadedShownClickedAndTracked() {
        Activity host = Robolectric.buildActivity(MoreActivity.class).setup().get();
        String[] brands = {"Vlion", "HuZhong", "YingNa", "ZhiHe", "BeiYe", "FanWei", "DianGuan", "BeiAi", "XinYi", "ShaiBo",
                "JiaTou", "OPeng", "FHSJ", "AdMykd", "AMap", "JuMai", "AdInall"};
        for (String brand : brands) {
            List<Object> got = new ArrayList<>();
            ApiAdManager.getInstance().loadAd(brand, new AdPosition("APP", "KEY", brand + "_POS", brand), ApiAdManager.VIEW_BANNER)
                    .subscribe(got::add, got::add);
            await(() -> !got.isEmpty());
            ApiAdModel ad = (ApiAdModel) got.get(0);
            View view = LayoutInflater.from(host).inflate(R.layout.item_banner_ad, null);
            ApiAdManager.getInstance().bindAdView(host, brand, ad, ApiAdManager.VIEW_BANNER, view, view, null);
            // laid out, as an ad on screen is when it is tapped
            view.layout(0, 0, 960, 640);
            AppHarness.click(view);
            await(() -> AppHarness.server.events("track:" + ad.clickUrl.replaceAll(".*brand=([^&]*).*pos=(.*)", "$1:$2").replaceAll("&.*", "") + ":clk") > 0);
            // YingNa's query is encrypted: its reply names the position by the request's hash
            String pos = "YingNa".equals(brand) ? ad.clickUrl.substring(ad.clickUrl.indexOf("pos=") + 4) : brand + "_POS";
            String tracker = "track:" + ad.clickUrl.replaceAll(".*brand=([^&]*).*", "$1") + ":" + pos;
            assertEquals(brand, 1, AppHarness.server.events(tracker + ":imp"));
            assertEquals(brand, 1, AppHarness.server.events(tracker + ":clk"));
            Intent opened = shadowOf(host).getNextStartedActivity();
            assertEquals(brand, WebAdFragment.class.getName(), opened.getStringExtra("class"));
            assertTrue(brand, opened.getStringExtra("url").contains("/web/ad?brand=") && opened.getStringExtra("url").contains("pos=" + pos));
        }
        // the requests that carry the device's ids reach each network through TLS
        for (String network : new String[]{"a.vlion.cn", "x.fastapi.net", "api.aiclk.com", "s.adxvip.com", "bls.funhan.cn", "api.mobrtb.com",
                "ads.hayseen.com", "zhihe.example", "beiye.example", "beiai.example", "shaibo.example", "openg.example"}) {
            assertTrue(network, AppHarness.server.log().stream().anyMatch(l -> l.startsWith("tunnel CONNECT " + network + ":443")));
        }
        // a position the network has no ad for, and a brand the app does not know
        List<Object> none = new ArrayList<>();
        ApiAdManager.getInstance().loadAd("ZhiHe", new AdPosition("APP", "KEY", "", "ZhiHe"), 0).subscribe(none::add, none::add);
        ApiAdManager.getInstance().loadAd("NoSuchBrand", new AdPosition("APP", "KEY", "P", "NoSuchBrand"), 0).subscribe(none::add, none::add);
        await(() -> none.size() == 2);
        assertEquals(2, none.size());
        assertTrue(none.get(0) instanceof Throwable && none.get(1) instanceof Throwable);
    }

    @Test
    public void rewardVideoFromTheSdkPlaysToTheEndAndTheServerPaysTheReward() throws Exception {
        UserServerUtils.initUserId();
        AppHarness.settle();
        String uid = PrefernceUtils.getString(2);
        long before = AppHarness.server.score(uid);
        Activity host = Robolectric.buildActivity(MoreActivity.class).setup().get();
        RewardVideoAdManager manager = RewardVideoAdManager.getInstance();
        manager.initRewardVideoConfig(host);
        await(() -> manager.isCurrentReady() && manager.getRewardVideoCache().size() == 3);
        // the SDK position fetched its video from the server; of the API positions, only AdInall's ad has one
        assertEquals(1, AppHarness.server.events("reward_video:CALLAREX_REWARD_VIDEO"));
        assertEquals(Integer.valueOf(1), manager.getRewardVideoCache().get("Callarex-CALLAREX_APP_ID-CALLAREX_REWARD_VIDEO"));
        assertEquals(Integer.valueOf(0), manager.getRewardVideoCache().get("ZhiHe-ZHIHE_APP_ID-ZHIHE_REWARD_VIDEO"));
        await(() -> Integer.valueOf(1).equals(manager.getRewardVideoCache().get("AdInall-ADINALL_APP_ID-ADINALL_REWARD_VIDEO")));

        manager.showRewardVideo(host);
        AppHarness.settle();
        RewardVideoAdActivity video = (RewardVideoAdActivity) AppHarness.follow(host);
        assertNotNull(video);
        VideoView player = AppHarness.find(video.getWindow().getDecorView(), VideoView.class);
        assertNotNull(shadowOf(player).getVideoPath());
        assertEquals(before, AppHarness.server.score(uid));
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        AppHarness.settle();
        assertEquals(before + 50, AppHarness.server.score(uid));
        // the end card shows the ad; the video is not offered again, the API brand's is next
        assertTrue(AppHarness.texts(video.findViewById(R.id.video_ad_layout)).contains("激励视频 CALLAREX_REWARD_VIDEO"));
        manager.showRewardVideo(host);
        AppHarness.settle();
        RewardVideoAdActivity api = (RewardVideoAdActivity) AppHarness.follow(host);
        shadowOf(AppHarness.find(api.getWindow().getDecorView(), VideoView.class)).getOnCompletionListener().onCompletion(null);
        AppHarness.settle();
        assertEquals(before + 100, AppHarness.server.score(uid));
        assertTrue(AppHarness.texts(api.findViewById(R.id.video_ad_layout)).contains("AdInall 广告 ADINALL_REWARD_VIDEO"));
        assertFalse(manager.isCurrentReady());
    }

    /** The article strategy the server gives from now on, in force in the app as the main screen fetches it. */
    private static void articleAds(String... channels) throws Exception {
        AppHarness.server.adChannels("article", channels);
        AppHarness.toMain();
        await(() -> {
            com.lordenor.wxrd.bean.ad.AdStrategy strategy = com.lordenor.wxrd.bean.ad.AdStrategy.get();
            AdPosition first = strategy == null ? null : strategy.article.adPositions.get(0);
            return first != null && (channels[1].equals(first.channel) || channels[1].equals(first.channel + ":" + first.positionId));
        });
    }

    /** Waits for the channel's list to show its articles, then scrolls its fourth row (the first ad row) into view. */
    private static ListView scrolledList(Activity home, String channel) {
        AppHarness.until(() -> AppHarness.findText(home.getWindow().getDecorView(), channel + " 新闻 29") != null);
        View row = AppHarness.findText(home.getWindow().getDecorView(), channel + " 新闻 29");
        while (!(row instanceof ListView)) {
            row = (View) row.getParent();
        }
        ((ListView) row).setSelection(3);
        return (ListView) row;
    }

    /** The news home (its generic host: nothing in the app opens it) with feed ads of the channels given. */
    private static MoreActivity newsHome(String... channels) throws Exception {
        // the start fetches the ad config (feed ads from row 3, every 5 rows) and the strategy
        articleAds(channels);
        await(() -> PrefernceUtils.getString(50) != null);
        return AppHarness.start(MoreActivity.class, new Intent(App.getAppContext(), MoreActivity.class)
                .putExtra(MoreActivity.EXTRA_CLASS, com.lordenor.wxrd.ui.HomeFragment.class.getName()));
    }

    @Test
    public void channelListsShowTheFeedAdOfTheStrategyChannelOrTheRepairAdWhenItHasNone() throws Exception {
        MoreActivity home = newsHome("BAIDU", "QQ");
        ListView rows = scrolledList(home, "精选");
        AppHarness.until(() -> AppHarness.texts(rows).contains("Ad for position QQ_ARTICLE"));
        HomeListAdapter adapter = (HomeListAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        assertNotNull(adapter.getItem(3).adExpend.gdtNativeADDataRef);
        assertNull(adapter.getItem(2).adExpend);

        // another channel, after the strategy moved to an API brand
        articleAds("BAIDU", "ZhiHe");
        AppHarness.click(AppHarness.findText(home.findViewById(R.id.magic_indicator), "科技"));
        ListView tech = scrolledList(home, "科技");
        AppHarness.until(() -> AppHarness.texts(tech).contains("zhihe 广告 ZHIHE_ARTICLE"));
        assertTrue(AppHarness.server.events("track:zhihe:ZHIHE_ARTICLE:imp") > 0);

        // the strategy's position has no ad: the repair channel's ad fills the row
        articleAds("BAIDU", "QQ:");
        AppHarness.click(AppHarness.findText(home.findViewById(R.id.magic_indicator), "体育"));
        ListView sport = scrolledList(home, "体育");
        AppHarness.until(() -> AppHarness.texts(sport).contains("Ad for position BAIDU_ARTICLE"));
    }

    @Test
    public void aDownloadAdInTheListOpensItsLandingPageWhichShowsTheDownloadProgress() throws Exception {
        // opened without an ad, the page closes at once
        Activity empty = AppHarness.start(MoreActivity.class, new Intent(App.getAppContext(), MoreActivity.class)
                .putExtra(MoreActivity.EXTRA_CLASS, AdDownloadFragment.class.getName()));
        assertTrue(empty.isFinishing());

        MoreActivity home = newsHome("BAIDU", "QQ:QQ_DOWNLOAD");
        ListView rows = scrolledList(home, "精选");
        AppHarness.until(() -> AppHarness.texts(rows).contains("Ad for position QQ_DOWNLOAD"));
        AppHarness.click(AppHarness.row(rows, "Ad for position QQ_DOWNLOAD"));
        Intent opened = shadowOf(home).getNextStartedActivity();
        while (opened != null && !AdDownloadFragment.class.getName().equals(opened.getStringExtra(MoreActivity.EXTRA_CLASS))) {
            opened = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull(opened);
        Activity page = AppHarness.start(MoreActivity.class, opened);
        assertEquals("GDT ad QQ_DOWNLOAD", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Ad for position QQ_DOWNLOAD", ((TextView) page.findViewById(R.id.tv_des)).getText().toString());
        TextView button = page.findViewById(R.id.tv_sure);
        assertEquals("立即下载", button.getText().toString());

        // the tap starts the download: the page follows its progress until the app can be installed
        AppHarness.click(button);
        AppHarness.advance(500);
        assertEquals("已下载:50%", button.getText().toString());
        assertEquals(50, ((android.widget.ProgressBar) page.findViewById(R.id.progressBar)).getProgress());
        AppHarness.advance(600);
        assertEquals("立即安装", button.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());
    }
}
