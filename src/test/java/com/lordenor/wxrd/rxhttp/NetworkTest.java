/*
 * Robolectric tests that drive the app's three HTTP client layers against a local server started
 * before each test. Each test hands callbacks to one client, lets success and failure both append
 * to a shared list, and waits until that list is non-empty before checking its first entry. The
 * tests cover a paged article list, a server refusal reaching the caller as an HttpException, a
 * multipart upload whose stored photo URL comes back, RestApi's response-envelope parsing, and the
 * failure path after Robolectric's connectivity shadow has been emptied.
 */
package com.lordenor.wxrd.rxhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.AppHarness;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.network.HttpManager;

import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.util.UserServerUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxSchedulers;

/**
 * The app's three network stacks (RxHttp, HttpManager, RestApi) against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * Filled from callback threads and read by the test thread once AppHarness.waitFor sees it
     * non-empty. Success and failure append to the same list, so the cast on index 0 throws if the
     * other branch ran. JUnit creates a new instance for each test, so the list starts empty every
     * time.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each request below has the local server to answer it.
        AppHarness.startServer();
    }

    @Test
    public void articleListPagesWithHasnextAndDistinctTimes() {
        Set<String> ids = new HashSet<>();
        Set<Long> times = new HashSet<>();
        // A one-element array, because the lambda can only capture effectively final locals but
        // must still hand back the flag.
        boolean[] more = new boolean[1];
        RxHttp.callItems(null, "new_article_list", Article.class, (list, hasMore, params) -> {
            for (Article a : list) {
                ids.add(a.id);
                times.add(a.behot_time);
            }
            more[0] = hasMore;
            results.add(list.size());
        }, (noNetwork, e) -> results.add(e), "", "0", 1, 0, "", 0, "");
        AppHarness.waitFor(() -> !results.isEmpty());
        // Exactly one callback ran: neither a second success nor an error after the success.
        assertEquals(1, results.size());
        assertTrue((Integer) results.get(0) > 0);
        // The page size equals the number of distinct ids, and the next check makes distinct times
        // equal distinct ids, so no id and no behot_time repeats within the page.
        assertEquals(results.get(0), ids.size());
        assertEquals(ids.size(), times.size());
        assertTrue(more[0]);
    }

    @Test
    public void serverRefusalReachesTheCallerWithItsCode() {
        RxHttp.call("phone_login", response -> results.add(response),
                (noNetwork, e) -> results.add(e), "13900000077", "secret1", null, null, null);
        AppHarness.waitFor(() -> !results.isEmpty());
        // Throws ClassCastException if the success callback ran instead of the error callback.
        HttpException e = (HttpException) results.get(0);
        assertEquals(4, e.code);
        assertEquals(200363, e.messageCode);
    }

    @Test
    public void uploadSendsTheFileAndTheServerKeepsIt() throws Exception {
        UserServerUtils.initUserId();
        // initUserId finishes asynchronously, so the test waits until preference 2 holds the user
        // id that the upload sends.
        AppHarness.waitFor(() -> PrefernceUtils.getString(2) != null);
        String uid = PrefernceUtils.getString(2);
        assertNotNull(uid);
        File image = File.createTempFile("shot", ".jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3, 4});
        HttpManager.upload(null, "upload_image", new HttpManager.ResponseParamsListener() {
            @Override
            public void onSuccess(boolean success, int errorCode, Map<String, String> params, String body) {
                results.add(params.get("photo"));
            }

            @Override
            public void onFail(boolean network, Exception e) {
                results.add(e);
            }
        }, new Object[]{uid, "7", "1"}, new File[]{image});
        AppHarness.waitFor(() -> !results.isEmpty());
        String photo = (String) results.get(0);
        // The photo URL is the assertion message, so a failure shows what came back.
        assertTrue(photo, photo.startsWith(AppHarness.server.baseUrl()) && photo.contains("-7-1-"));
    }

    @Test
    public void restApiParsesTheEnvelope() {
        // io_main moves the call onto the IO scheduler and the result onto the main thread;
        // results::add also takes the error, so a failure shows up as a Throwable at index 0.
        RestApi.getApiService().configExplain().compose(RxSchedulers.io_main())
                .subscribe(model -> results.add(model), results::add);
        AppHarness.waitFor(() -> !results.isEmpty());
        // The message prints whatever arrived, for example the exception when parsing failed.
        assertTrue(results.get(0).toString(), results.get(0) instanceof cn.callerio.news.net.BaseResponseModel);
        @SuppressWarnings("unchecked")
        cn.callerio.news.net.BaseResponseModel<cn.callerio.news.model.ConfigExplainModel> reply =
                (cn.callerio.news.net.BaseResponseModel<cn.callerio.news.model.ConfigExplainModel>) results.get(0);
        assertTrue(reply.success);
        assertEquals(0, reply.error_code);
        assertEquals("<p>验证码已通过短信发送，5分钟内有效</p>", reply.getItems().send_sms_desc);
        assertEquals("正在下载推广应用", reply.getItems().ad_download_prompt);
        assertEquals("分享文章得金币", reply.getItems().article_share_prompt);
        assertEquals("调整文章字号", reply.getItems().font_set_describe);
    }

    @Test
    public void withoutNetworkTheCallFailsAsNoNetwork() {
        ConnectivityManager cm = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the active network info and the network list are cleared, so RxHttp.checkNetWork
        // finds no connection by either route.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).clearAllNetworks();
        RxHttp.call("real_time_search", response -> results.add(response), (noNetwork, e) -> results.add(noNetwork));
        AppHarness.waitFor(() -> !results.isEmpty());
        // The error callback's first argument is stored rather than the exception, so this checks
        // that the call failed as no-network.
        assertEquals(Boolean.TRUE, results.get(0));
        assertFalse(RxHttp.checkNetWork());
    }
}
