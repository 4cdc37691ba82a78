package com.lordenor.wxrd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordenor.wxrd.preference.preference.PrefernceUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.BackendServer;

/**
 * Runs the app under Robolectric against the in-process replacement server: the server's url is
 * written to preference 48 (the app's server base url), Activities are started from their Intents,
 * the main looper and the network replies are let run, and a screen can be printed as text.
 */
public final class AppHarness {
    public static BackendServer server;
    private static int callbacks;
    /** The app clock time for which one settle or idle runs the frames asked for: an endless animation stops there. */
    private static final long FRAMES_MILLIS = 5000;

    private AppHarness() {
    }

    /** Starts the server once per JVM and points the app at it; every test class's set-up calls it. */
    public static BackendServer startServer() throws java.io.IOException {
        // Frames run only as the harness moves the clock (settle, advance): an endless animation, or a view that asks
        // for frame after frame, would else move the clock on by itself and keep the looper busy for ever.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        if (server == null) {
            server = BackendServer.start(0);
            // The ad networks' and WeChat's fixed hosts reach the server through the JVM's standard proxy settings.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(android.net.Uri.parse(server.baseUrl()).getPort()));
            System.setProperty("http.nonProxyHosts", "127.0.0.1|localhost");
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(server.httpsProxyPort()));
        }
        PrefernceUtils.putString(48, server.baseUrl());
        return server;
    }

    /** A new guest user (the app's own init_user); its uid. */
    public static String guest() {
        // a new guest each time: the app keeps its user id and "user known" flag in statics across tests
        PrefernceUtils.putString(2, null);
        com.lordenor.wxrd.util.UserServerUtils.isInitialized = false;
        com.lordenor.wxrd.util.UserServerUtils.initUserId();
        waitFor(() -> PrefernceUtils.getString(2) != null);
        return PrefernceUtils.getString(2);
    }

    /** WeChat's part of a login or bind: it answers with a SendAuth.Resp with the code for the app id. */
    public static void wechatAnswers(String appId, String code) {
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        resp.code = code;
        resp.errCode = 0;
        resp.state = "wx";
        wechatResponds(appId, resp);
        settle();
    }

    /** WeChat hands its answer for the app id to the app's WXEntryActivity, as its SDK sends it. */
    public static void wechatResponds(String appId, com.tencent.mm.opensdk.modelbase.BaseResp resp) {
        android.os.Bundle bundle = new android.os.Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        Intent[] sent = new Intent[1];
        android.content.Context wechat = new android.content.ContextWrapper(App.getAppContext()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }

            @Override
            public void startActivity(Intent intent) {
                sent[0] = intent;
            }
        };
        com.tencent.mm.opensdk.channel.MMessageActV2.Args args = new com.tencent.mm.opensdk.channel.MMessageActV2.Args();
        args.targetPkgName = App.getAppContext().getPackageName();
        args.content = "weixin://sendresp?appid=" + appId;
        args.bundle = bundle;
        args.launchMode = 1;
        com.tencent.mm.opensdk.channel.MMessageActV2.send(wechat, args);
        start(com.ldzs.walkmoney.wxapi.WXEntryActivity.class, sent[0]);
    }

    /** Logs in with a WeChat code through the app's network layer (third_login) and saves the user as the login screens do. */
    public static com.lordenor.wxrd.bean.UserInfo loginWithWeixin(String wxCode) {
        com.lordenor.wxrd.bean.UserInfo[] out = new com.lordenor.wxrd.bean.UserInfo[1];
        com.lordenor.wxrd.rxhttp.RxHttp.callItem("third_login", com.lordenor.wxrd.bean.UserInfo.class, (user, map) -> out[0] = user, (noNet, e) -> {
            throw new AssertionError(e);
        }, "3", wxCode);
        waitFor(() -> out[0] != null);
        org.junit.Assert.assertNotNull(out[0]);
        return saveUser(out[0]);
    }

    /** Saves a user the server sent as the login screens do (the user, its uid and token); the user. */
    public static com.lordenor.wxrd.bean.UserInfo saveUser(com.lordenor.wxrd.bean.UserInfo user) {
        cn.callerio.news.listener.LoginHelper.saveUserInfo(user);
        PrefernceUtils.putString(2, user.uid);
        cn.callerio.news.utils.SP2Util.putString("USER_TOKEN", user.token);
        cn.callerio.news.utils.SP2Util.putString("USER_TOKEN_ID", user.token_id);
        return user;
    }

    /** Logs in as the user does: the login screen's WeChat button, then WeChat's answer with the code; the user's uid. */
    public static String loginOnScreenWithWeixin(String wxCode) {
        Activity login = start(com.lordenor.wxrd.activity.LoginActivity.class, new Intent(App.getAppContext(), com.lordenor.wxrd.activity.LoginActivity.class));
        click(login.findViewById(com.ldzs.walkmoney.R.id.tv_button));
        wechatAnswers(com.lordenor.wxrd.share.config.ShareConstants.WEIXIN_APP_ID, wxCode);
        until(login::isFinishing);
        return App.getCurrentUser().uid;
    }

    /** Logs in with a QQ openid through the app's network layer (third_login) and saves the user as the login screens do; its uid. */
    public static String loginWithQq(String openid) {
        String[] json = new String[1];
        com.lordenor.wxrd.rxhttp.RxHttp.call(AppHarness.class, "third_login", r -> json[0] = r.itemValue, (b, e) -> { }, "1", null, openid, null, null);
        waitFor(() -> json[0] != null);
        return saveUser(com.lordenor.wxrd.util.JsonUtils.fromJson(json[0], com.lordenor.wxrd.bean.UserInfo.class)).uid;
    }

    /** Starts an Activity from its Intent the way Android does, and lets it settle. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.setup();
        settle();
        return controller.get();
    }

    /** The launcher Activity, resolved from the manifest's MAIN/LAUNCHER Intent. */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws ClassNotFoundException {
        // The system holds a sticky CONNECTIVITY_ACTION while a network is up.
        App.getAppContext().sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        Intent intent = App.getAppContext().getPackageManager().getLaunchIntentForPackage(App.getAppContext().getPackageName());
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** The launcher, its splash run out, and the main screen it hands over to. */
    public static Activity toMain() throws ClassNotFoundException {
        Activity splash = launch();
        advance(11000);
        return follow(splash);
    }

    /** The Activity that the given one started last, started in turn; null if it started none. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        return start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    /**
     * As follow, past the login prompt that a logged-in user's first share of the day shows: closed,
     * the share goes on.
     */
    public static Activity followPastLoginPrompt(Activity from) throws ClassNotFoundException {
        Activity next = follow(from);
        if (next instanceof com.lordenor.wxrd.activity.LoginActivity) {
            click(next.findViewById(com.ldzs.walkmoney.R.id.iv_close));
            next = follow(from);
        }
        return next;
    }

    /** Runs the main looper and waits for background replies, for about the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        long frames = android.os.SystemClock.uptimeMillis() + FRAMES_MILLIS;
        do {
            idle(frames);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        idle(frames);
    }

    /** Runs what is due on the main looper now and the frames that it asks for, without waiting for replies. */
    public static void idle() {
        idle(android.os.SystemClock.uptimeMillis() + FRAMES_MILLIS);
    }

    /**
     * Runs what is due on the main looper and the frames that views and animations ask for, as a phone's vsync does:
     * the clock moves on to each, an animation runs to its end. Frames stop at the given clock time, so that the run
     * ends while an animation that never ends asks for frame after frame.
     */
    private static void idle(long until) {
        shadowOf(Looper.getMainLooper()).idle();
        java.time.Duration frame = org.robolectric.shadows.ShadowChoreographer.getFrameDelay();
        while (org.robolectric.shadows.ShadowChoreographer.getNextVsyncTimeNanos() != 0 && android.os.SystemClock.uptimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(frame);
        }
    }

    /** Moves the app's clock on a frame at a time: the delayed posts and the frames asked for run as they fall due. */
    private static void run(long millis) {
        long frame = org.robolectric.shadows.ShadowChoreographer.getFrameDelay().toMillis();
        for (long left = millis; left > 0; left -= frame) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.min(left, frame)));
        }
    }

    public static void settle() {
        settle(600);
    }

    /** Runs the main looper until the condition holds (a network reply has arrived), for at most 10 s. */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(50);
        }
    }

    /** Lets the app's clock run (debounces, delayed loads) until the condition holds; fails if it does not within 15 s. */
    public static void until(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            run(100);
            settle(50);
        }
        org.junit.Assert.assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** The server's log line of the last request with the API tag, null if none came. */
    public static String lastRequest(String tag) {
        String last = null;
        for (String line : server.log()) {
            if (line.startsWith(tag + " ")) {
                last = line;
            }
        }
        return last;
    }

    /** How many requests with the API tag the server has had. */
    public static int requests(String tag) {
        int n = 0;
        for (String line : server.log()) {
            if (line.startsWith(tag + " ")) {
                n++;
            }
        }
        return n;
    }

    /** Moves the app's clock on (delayed posts run), then settles. */
    public static void advance(long millis) {
        run(millis);
        settle();
    }

    public static void click(View view) {
        view.performClick();
        settle();
    }

    /** What a page script does: calls a handler the app registered on the web view's JS bridge; its answer will carry the callback id. */
    public static void pageCalls(android.webkit.WebView web, String handler, String data, String callbackId) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("jsBridge");
        java.lang.reflect.Method call = bridge.getClass().getMethod("callHandler", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, handler, data, callbackId);
    }

    /** A page script's call of a handler on the web view's JS bridge, with a callback id of its own: that id. */
    public static String pageCalls(android.webkit.WebView web, String handler, String data) throws Exception {
        String id = "cb_" + (++callbacks);
        pageCalls(web, handler, data, id);
        return id;
    }

    /** The handler's answer to the page's call with the callback id, if the bridge's last message to the page is that answer; else null. */
    public static String pageAnswer(android.webkit.WebView web, String callbackId) throws org.json.JSONException {
        String script = String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
        int at = script.indexOf("jsBridgeDispatch(");
        if (at < 0) {
            return null;
        }
        org.json.JSONObject message = new org.json.JSONObject(script.substring(at + "jsBridgeDispatch(".length(), script.lastIndexOf(')')));
        return callbackId.equals(message.optString("responseId")) ? message.optString("responseData") : null;
    }

    /** The first visible TextView in the tree showing just the text, depth first; null if there is none. */
    public static View findText(View root, String text) {
        return first(root, v -> v.getVisibility() == View.VISIBLE && v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The row of the list or grid that shows the text. */
    public static View row(ViewGroup rows, String text) {
        View row = findText(rows, text);
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The first view of the given type in the tree, depth first; null if there is none. */
    public static <V> V find(View view, Class<V> type) {
        return type.cast(first(view, type::isInstance));
    }

    private static View first(View view, java.util.function.Predicate<View> wanted) {
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible text of all TextViews under the view, in order, joined by '|'. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The screen as text: Activity, then the visible view tree (class, id name, text). */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("== ").append(activity.getClass().getName()).append('\n');
        dump(activity.getWindow().getDecorView(), 0, out);
        return out.toString();
    }

    private static void dump(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText().toString().replace('\n', ' ')).append('"');
        }
        out.append(line).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), depth + 1, out);
            }
        }
    }
}
