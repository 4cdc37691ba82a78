package com.lordenor.wxrd.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.AppHarness;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.download.DownSerivce;
import com.ldzs.walkmoney.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The promoted-app download dialog: download, install, and the installer's broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDownloadTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void aPromotedAppOfTheChestPopupDownloadsWithProgressThenInstalls() throws Exception {
        Dialog dialog = promotedAppDialog();
        String base = AppHarness.server.baseUrl();
        // the download runs (on mobile data after the user's yes) and its progress ends in the install button
        AppHarness.click(dialog.findViewById(R.id.dl_download));
        AppHarness.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!DownSerivce.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        Robolectric.buildIntentService(DownSerivce.class, service).create().handleIntent();
        AppHarness.settle(1500);
        assertTrue(DownManager.getApkFile(base + "/apk/promo.apk").exists());
        // the dialog follows the download: its finish turns the button into "安装"
        TextView button = dialog.findViewById(R.id.tv_install_app);
        AppHarness.waitFor(() -> "安装".equals(button.getText().toString()));
        assertEquals("安装", button.getText().toString());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        // the APK is there: the next tap installs it; closing tells when the coins come
        AppHarness.click(dialog.findViewById(R.id.dl_download));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        AppHarness.click(dialog.findViewById(R.id.close));
        assertEquals("安装成功后，奖励会自动发放到账户，请到收支明细查看", ShadowToast.getTextOfLatestToast());
    }

    /** The installer's broadcast for the promoted app closes its dialog; another app's install leaves it open. */
    @Test
    public void theInstallOfThePromotedAppClosesItsDialog() throws Exception {
        Dialog dialog = promotedAppDialog();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        AppHarness.settle();
        assertTrue(dialog.isShowing());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.promo")));
        AppHarness.settle();
        assertFalse(dialog.isShowing());
    }

    /** The main screen as the lock screen opens it with a chest reply that promotes an app: its download dialog. */
    private Dialog promotedAppDialog() throws Exception {
        AppHarness.guest();
        String base = AppHarness.server.baseUrl();
        // the chest's reply as the lock screen hands it to the main screen: a promoted app to download
        String chest = "{\"status\":\"1\",\"score\":\"30\",\"title\":\"恭喜获得30金币\",\"pop_type\":\"download_app_dialog\",\"jump\":2,"
                + "\"box_task_time\":3600,\"reward_coin_des\":\"宝箱奖励30金币\",\"download_reward_coin_des\":\"下载应用再得100金币\","
                + "\"app_info\":{\"pkg\":\"com.example.promo\",\"url\":\"" + base + "/apk/promo.apk\",\"image\":\"" + base
                + "/img/promo.png\",\"title\":\"推广应用\",\"description\":\"好玩的推广应用\"}}";
        Activity main = AppHarness.start(com.lordenor.wxrd.activity.MainActivity.class,
                new Intent(App.getAppContext(), com.lordenor.wxrd.activity.MainActivity.class).putExtra("Lock_Screen_Extra", chest));
        Dialog dialog = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof com.lordenor.wxrd.ui.dialog.AppDownLoadDialog && d.isShowing()) {
                dialog = d;
            }
        }
        assertTrue(String.valueOf(ShadowDialog.getShownDialogs()), dialog != null);
        assertTrue(AppHarness.texts(dialog.getWindow().getDecorView()).contains("推广应用|好玩的推广应用|宝箱奖励30金币|下载应用再得100金币|"));
        return dialog;
    }
}
