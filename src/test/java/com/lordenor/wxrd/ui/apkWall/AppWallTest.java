/*
 * Checks the app wall's automatic sign-in, its trial list and install dialog, the DownSerivce
 * download of a trial APK with its install intent, and the refusal of a task whose trials are
 * gone, all against the AppHarness server. tapInstall opens a row's dialog and taps its install
 * button; AppTasksTest reuses it for its own trial.
 */
package com.lordenor.wxrd.ui.apkWall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.AppHarness;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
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

/** The app wall (sign-in, trial list, install dialog) and the download and install of an advertised app. */
@RunWith(RobolectricTestRunner.class)
public class AppWallTest {

    /**
     * Each test starts the harness server and grants phone-state and storage permissions before
     * any activity is started.
     */
    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Taps the row of the list and the dialog's install button; the dialog. */
    static Dialog tapInstall(android.widget.ListView list, int row) {
        // Builds the row's view fresh and clicks it with position and id both set to row. The
        // settle lets the dialog show before ShadowDialog.getLatestDialog reads it.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        AppHarness.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppHarness.click(dialog.findViewById(R.id.install_button));
        // Settling again lets the reply to the install tap arrive, so the returned dialog, and any
        // toast or alert, already reflect it.
        AppHarness.settle();
        return dialog;
    }

    @Test
    public void appWallSignsInAndDownloadsATrialAppForInstallOrSaysWhenItIsGone() throws Exception {
        String uid = AppHarness.guest();
        Activity wall = AppHarness.start(AppWallActivity.class, new Intent(App.getAppContext(), AppWallActivity.class));
        // not signed in today: the wall signs in by itself and shows the coins
        assertEquals(10, AppHarness.server.score(uid));
        assertEquals("10", ((TextView) wall.findViewById(R.id.today_income)).getText().toString());
        ListView list = AppHarness.find(wall.getWindow().getDecorView(), ListView.class);
        assertEquals(5, list.getCount());

        Dialog dialog = tapInstall(list, 0);
        assertTrue(AppHarness.texts(dialog.getWindow().getDecorView()).contains("试玩应用1|下载试玩60秒得500金币|+500金币"));
        // on mobile data the user confirms the download
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        AppHarness.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // getNextStartedService takes this start off the queue, which is why the empty queue at
        // the end proves that row 4 started nothing. buildIntentService then runs the download
        // synchronously on the test thread.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(DownSerivce.class, service).create().handleIntent();
        String url = AppHarness.server.baseUrl() + "/apk/trial1.apk";
        // String.matches must match the whole log, hence the leading and trailing .*; the id may
        // be any integer, including a negative one.
        String reported = ".*appInstall uid=" + uid + " \\{id=-?\\d+, pkg=com.example.trial1, action=download_complete.*";
        AppHarness.waitFor(() -> AppHarness.server.log().toString().matches(reported));
        assertTrue(DownManager.getApkFile(url).exists());
        assertTrue(AppHarness.server.log().toString().matches(reported));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Once the download finishes, the dialog's button offers the install.
        assertEquals("立即安装", ((TextView) dialog.findViewById(R.id.install_button)).getText().toString());

        // the fifth app's trials are gone: the server refuses, nothing downloads
        dialog.dismiss();
        // Row 4 is the fifth app.
        tapInstall(list, 4);
        assertEquals("任务已抢光", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
