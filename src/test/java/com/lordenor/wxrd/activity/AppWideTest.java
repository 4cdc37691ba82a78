package com.lordenor.wxrd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.lzyzsd.myjsbridge.BridgeWebView;
import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.AppHarness;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.download.DownSerivce;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.service.StepService;
import com.lordenor.wxrd.ui.MainFragment;
import com.lordenor.wxrd.ui.dialog.UpdateDialog;
import com.lordenor.wxrd.util.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.utils.SP2Util;

/**
 * App-wide jobs: leaving the app, step counting and its notification, app update,
 * network change.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWideTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // preferences outlive a test in this JVM: start logged out
        PrefernceUtils.clearAll();
        AppHarness.startServer().noviceRedOpen("1");
        app = (Application) App.getAppContext();
    }

    private Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private static boolean isHome(Intent intent) {
        return intent != null && Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_HOME);
    }

    /** Logged out, two backs leave; with a ready chest the retention popup asks to stay; otherwise an exit ad. */
    @Test
    public void leavingTheApp() throws Exception {
        MainActivity main = (MainActivity) AppHarness.toMain();
        main.onBackPressed();
        assertEquals(app.getString(R.string.click_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(isHome(shadowOf(main).getNextStartedActivity()));
        main.onBackPressed();
        assertTrue(isHome(shadowOf(main).getNextStartedActivity()));

        String uid = AppHarness.loginWithQq("qq-leave-1");
        main = (MainActivity) AppHarness.toMain();
        main.onBackPressed();
        Dialog stay = latestDialog();
        assertNotNull(stay);
        assertNotNull(stay.findViewById(R.id.tv_close));
        AppHarness.click(stay.findViewById(R.id.tv_close));
        assertTrue(isHome(shadowOf(main).getNextStartedActivity()));

        // once the chest was opened, the exit ad shows instead
        RxHttp.call(this, "treasure_chest", r -> { });
        AppHarness.settle();
        main = (MainActivity) AppHarness.toMain();
        main.onBackPressed();
        AppHarness.settle();
        Dialog ad = latestDialog();
        assertNotNull(ad);
        assertTrue(AppHarness.texts(ad.getWindow().getDecorView()).contains("确定要离开吗？"));
        AppHarness.click(ad.findViewById(R.id.iv_close));
        assertTrue(isHome(shadowOf(main).getNextStartedActivity()));
    }

    private void callPage(BridgeWebView web, String handler, String data) throws Exception {
        AppHarness.pageCalls(web, handler, data, "");
        AppHarness.settle();
    }

    /** The bound step service counts sensor steps into its notification; the task page turns the notification off and on. */
    @Test
    public void stepServiceAndItsNotification() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        Intent intent = new Intent(app, StepService.class);
        StepService service = Robolectric.buildService(StepService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, StepService.class), service.onBind(intent));
        AppHarness.loginWithQq("qq-steps-1");
        MainActivity main = (MainActivity) AppHarness.toMain();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        for (float value : new float[]{200, 1200, 1500}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter)
                    .setValues(new float[]{value}).setTimestamp(System.nanoTime()).build());
        }
        AppHarness.settle();
        assertEquals(1300, StepService.currentStep);
        assertEquals("今日步数 1300", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());

        AppHarness.click(((ViewGroup) main.findViewById(R.id.th_home_tab)).getChildAt(1));
        BridgeWebView web = AppHarness.find(main.findViewById(R.id.container), BridgeWebView.class);
        callPage(web, "control_step_notification", "0");
        assertEquals(0, shadowOf(notifications).size());
        assertFalse(PrefernceUtils.getBooleanOrDefault(223, true));
        callPage(web, "control_step_notification", "1");
        assertEquals(1, shadowOf(notifications).size());
    }

    /** The server offers a newer version; the dialog downloads it (after the mobile-data consent). */
    @Test
    public void appUpdate() throws Exception {
        // no earlier download of it in this JVM's files
        com.lordenor.wxrd.download.DownManager.getApkFile(AppHarness.server.baseUrl() + "/apk/app-5.5.1.apk").delete();
        // the app reports 1.0.0: the server now has a newer version (back to none after this test)
        AppHarness.server.latestVersion("5.5.1");
        try {
            checkUpdateDialog();
        } finally {
            AppHarness.server.latestVersion("1.0.0");
        }
    }

    private void checkUpdateDialog() throws Exception {
        MainActivity main = (MainActivity) AppHarness.toMain();
        Dialog update = latestDialog();
        assertTrue(String.valueOf(update), update instanceof UpdateDialog);
        String text = AppHarness.texts(update.getWindow().getDecorView());
        assertTrue(text, text.contains("发现新版本 5.5.1") && text.contains("V5.5.1") && text.contains("12.3M"));
        AppHarness.click(update.findViewById(R.id.tv_download));
        // not on WiFi: the download waits for the user's consent
        android.app.AlertDialog mobile = (android.app.AlertDialog) latestDialog();
        assertEquals(app.getString(R.string.mobel_down_info), shadowOf(mobile).getMessage().toString());
        AppHarness.click(mobile.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        Intent download;
        do {
            download = shadowOf(app).getNextStartedService();
        } while (!DownSerivce.class.getName().equals(download.getComponent().getClassName()));
        assertEquals(DownSerivce.class.getName(), download.getComponent().getClassName());
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
        DownSerivce service = Robolectric.buildService(DownSerivce.class, download).create().get();
        service.onStartCommand(download, 0, 1);
        // the download lands as the APK of the offered version
        java.io.File apk = com.lordenor.wxrd.download.DownManager.getApkFile(AppHarness.server.baseUrl() + "/apk/app-5.5.1.apk");
        for (int i = 0; i < 50 && !apk.exists(); i++) {
            AppHarness.settle(200);
        }
        assertTrue(new String(java.nio.file.Files.readAllBytes(apk.toPath()), "ISO-8859-1").endsWith("/apk/app-5.5.1.apk"));
        // and the installer opens on it
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());

        // closed without updating, it comes back at the next start, up to the server's three times a day
        String today = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        assertEquals(1, SP2Util.getInt(today, 0));
        SP2Util.putInt(today, 3);
        AppHarness.toMain();
        assertFalse(latestDialog() instanceof UpdateDialog);
    }

    /** With no update and no red packet due, the start-up chain asks consent (declining only warns), then permissions, then shows the server's popup. */
    @Test
    public void startUpChainRunsInOrder() throws Exception {
        AppHarness.server.noviceRedOpen("0");
        Activity splash = AppHarness.launch();
        AppHarness.advance(11000);
        MainActivity main = (MainActivity) AppHarness.follow(splash);
        AppHarness.waitFor(() -> latestDialog() != null);
        Dialog consent = latestDialog();
        assertNotNull(consent.findViewById(R.id.not_agree));
        AppHarness.click(consent.findViewById(R.id.not_agree));
        AppHarness.advance(1000);
        assertEquals("请你同意授权，否则无法使用" + app.getString(R.string.app_name) + "APP功能", ShadowToast.getTextOfLatestToast());
        assertTrue(consent.isShowing());
        assertFalse(SP2Util.getBoolean("reg_protocol_hint", false));
        assertFalse(AppHarness.server.log().toString().contains("popup uid"));

        AppHarness.click(consent.findViewById(R.id.agree));
        assertFalse(consent.isShowing());
        assertTrue(SP2Util.getBoolean("reg_protocol_hint", false));
        Dialog permissions = latestDialog();
        assertTrue(permissions != null && permissions != consent && permissions.findViewById(R.id.not_agree) == null);
        // the user allows all four in the system prompt
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_WIFI_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        AppHarness.click(permissions.findViewById(R.id.agree));
        assertFalse(permissions.isShowing());

        AppHarness.advance(500);
        AppHarness.waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.iv_activity) != null);
        Dialog popup = latestDialog();
        assertNotNull(popup.findViewById(R.id.iv_activity));
        assertTrue(AppHarness.server.log().toString().contains("popup uid"));
    }

    /** A network change refreshes the system config the start fetched (server url, novice red packet switch, walk cards) and the texts. */
    @Test
    public void networkChangeRefreshesConfig() throws Exception {
        MainActivity main = (MainActivity) AppHarness.toMain();
        assertEquals("1", PrefernceUtils.getString(127));
        assertTrue(SP2Util.getString("walk_list").contains("/web/invite"));
        AppHarness.waitFor(() -> PrefernceUtils.getString(122) != null);
        assertEquals("正在下载推广应用", cn.callerio.news.model.ConfigExplainModel.get().ad_download_prompt);
        // the server turns the novice red packet off; the next network change brings that in
        AppHarness.server.noviceRedOpen("0");
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHarness.settle();
        assertEquals("0", PrefernceUtils.getString(127));
    }
}
