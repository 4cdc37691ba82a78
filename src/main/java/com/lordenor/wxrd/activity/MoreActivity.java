/*
 * Acts as a generic host for one fragment whose fully qualified class name travels in the "class"
 * extra. The static start helpers build that intent, copying arguments and any SystemBar
 * annotation values, and initFragment instantiates the class by reflection with the intent extras
 * as its arguments. Extras also pick a dialog or full-screen theme before super.onCreate.
 * onOperate and back presses find the hosted fragment by the tag of its simple class name and
 * forward action codes when it implements OperatListener. When "web_ad_use_alone_process" is set,
 * WebAdFragment requests go to MoreAdActivity instead.
 */
package com.lordenor.wxrd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import cn.callerio.news.utils.SP2Util;

import com.ldzs.walkmoney.R;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.annotation.SystemBar;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.service.PlaceholderService;
import com.lordenor.wxrd.ui.WebAdFragment;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.FragmentUtils;
import com.lordenor.wxrd.widget.swipeback.app.SwipeBackActivity;
import com.solvatia.core.control.util.ResUtils;

public class MoreActivity extends SwipeBackActivity implements OperatListener {
    /**
     * Written with Class.getName and read back with Class.forName, so it must be a fully qualified
     * name.
     */
    public static final String EXTRA_CLASS = "class";
    public static final String EXTRA_IS_DIALOG = "isDialog";
    public static final String EXTRA_IS_FULL_SCREEN = "is_full_screen";

    /**
     * Filled from the fragment class's SystemBar annotation by the start helpers.
     */
    private static final String TINT_SHOW = "tint_show";
    private static final String TINT_COLOR = "tint_color";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate because setTheme must come before any views
        // are built. Dialog mode also widens the window to full width and pins it to the top.
        if (getIntent().hasExtra(EXTRA_IS_DIALOG)
                && getIntent().getBooleanExtra(EXTRA_IS_DIALOG, false)) {
            setTheme(R.style.MyDialog);
            Window window = getWindow();
            LayoutParams params = window.getAttributes();
            params.width = LayoutParams.MATCH_PARENT;
            window.setGravity(Gravity.TOP);
        }else if (getIntent().hasExtra(EXTRA_IS_FULL_SCREEN)
                && getIntent().getBooleanExtra(EXTRA_IS_FULL_SCREEN, false)){
            setTheme(R.style.SplashAdAppTheme);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // After a recreation the FragmentManager restores the existing fragment, so building
        // another here would stack duplicates.
        if (savedInstanceState == null) {
            initFragment();
        }

        applyKitKatTranslucency();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent comes first because initFragment reads getIntent. The layout is reloaded and
        // the fragment replaced for the new class.
        setContentView(R.layout.activity_main);
        initFragment();
        applyKitKatTranslucency();
    }

    @Override
    public void onOperate(int action, Bundle extras) {
        Intent intent = getIntent();
        if (null == intent) return;

        String classString = intent.getStringExtra(EXTRA_CLASS);
        if (TextUtils.isEmpty(classString)) return;

        Class<?> clss;
        try {
            clss = Class.forName(classString);

            Fragment fragment = getSupportFragmentManager().findFragmentByTag(clss.getSimpleName());

            if (fragment != null && fragment.isAdded() && fragment instanceof OperatListener) {
                OperatListener listener = (OperatListener) fragment;
                listener.onOperate(action, extras);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        if (null == intent) return;

        String classString = intent.getStringExtra(EXTRA_CLASS);
        if (TextUtils.isEmpty(classString)) return;

        Class<?> clss;
        try {
            clss = Class.forName(classString);

            Fragment fragment = getSupportFragmentManager().findFragmentByTag(clss.getSimpleName());

            if (fragment != null && fragment.isAdded() && fragment instanceof OperatListener) {
                OperatListener listener = (OperatListener) fragment;
                // Action 5 hands the back press to the fragment, which then decides whether to
                // close. Fragments without OperatListener get the default back behaviour.
                listener.onOperate(5, null);
            } else {
                super.onBackPressed();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initFragment() {
        Intent intent = getIntent();
        if (null == intent) return;

        String classString = intent.getStringExtra(EXTRA_CLASS);
        if (!TextUtils.isEmpty(classString)) {
            Class<?> clss;
            try {
                clss = Class.forName(classString);
                // newInstance needs a public no-argument constructor. Any failure, or a class that
                // is not a Fragment, finishes the activity.
                Object obj = clss.newInstance();
                if (obj instanceof Fragment) {
                    Fragment fragment = (Fragment) obj;
                    Bundle extras = getIntent().getExtras();
                    if (null != extras) {
                        // The whole extras bundle, including the "class" and tint keys, becomes
                        // the fragment's arguments.
                        fragment.setArguments(extras);
                    }
                    FragmentUtils.replaceFragmentDefault(this, fragment);
                } else {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }



    /**
     * Only the fragment's class and arguments cross to the new activity, where a fresh instance is
     * built; the passed instance itself is not shown.
     */
    public static void start(Activity activity, Fragment fragment) {
        if (null == activity || null == fragment) {
            return;
        }
        Intent intent = new Intent(activity, MoreActivity.class);
        Class<?> clss = fragment.getClass();
        // A SystemBar annotation, when present, supplies the show flag and a color resolved
        // through ResUtils.
        SystemBar attoties = clss.getAnnotation(SystemBar.class);
        if (attoties != null) {
            intent.putExtra(TINT_SHOW, attoties.show());
            intent.putExtra(TINT_COLOR, ResUtils.getColor(attoties.color()));
        }
        intent.putExtra(EXTRA_CLASS, clss.getName());
        Bundle bundle = fragment.getArguments();
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }


    public static void startFragment(Context context, Class<? extends Fragment> clss,
                                     Bundle extras) {
        // -1 fails the flags > 0 check, so no extra intent flags are added.
        startFragmentForResult(context, clss, extras, -1);
    }

    public static void startWebView(Context context, String url, String task_id, String record_time, String is_show_time_record, String need_slide, String baiduAppId) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("task_id", task_id);
        bundle.putString("is_show_time_record", is_show_time_record);
        bundle.putString("need_slide", need_slide);
        // record_time arrives as a string and is stored as an int; the other values stay strings.
        bundle.putInt("record_time", BaseDataParse.parseInt(record_time));
        bundle.putString("baidu_appid", baiduAppId);
        startFragment(context, WebViewFragment.class, bundle);
    }

    public static void startWebAdFragment(Context context, String url, String task_id, String record_time, String is_show_time_record, String need_slide) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("task_id", task_id);
        bundle.putString("is_show_time_record", is_show_time_record);
        bundle.putString("need_slide", need_slide);
        bundle.putInt("record_time", BaseDataParse.parseInt(record_time));
        startFragment(context, WebAdFragment.class, bundle);
    }

    /**
     * 打开WebAdFragment
     *
     * @param context
     * @param url
     */
    public static void startUrl(Context context, String url) {
        startWebAdFragment(context, url, null, null, null, null);
    }

    public static void startFragmentForResult(Context context, Class<? extends Fragment> clss,
                                              Bundle extras, int flags) {
        if (null == context) {
            return;
        }
        Intent intent = new Intent(context, MoreActivity.class);

        // Matches by simple name and sends WebAdFragment to MoreAdActivity while the preference is
        // set.
        if (SP2Util.getBoolean("web_ad_use_alone_process") && clss.getSimpleName().equals("WebAdFragment")) {
            if(clss.getSimpleName().equals("WebAdFragment")){
                clss = WebAdFragment.class;
            }
            intent = new Intent(context, MoreAdActivity.class);
        }
        intent.putExtra(EXTRA_CLASS, clss.getName());
        if (flags > 0) {
            intent.addFlags(flags);
        }
        SystemBar attoties = clss.getAnnotation(SystemBar.class);
        if (attoties != null) {
            intent.putExtra(TINT_SHOW, attoties.show());
            intent.putExtra(TINT_COLOR, ResUtils.getColor(attoties.color()));
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        // From an activity this uses request code 0, which onActivityResult here treats as a
        // return from such a screen. Other contexts start the activity with no result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 0);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    public static void startFragmentFromActivity(FragmentActivity activity, Class<? extends Fragment> clss,
                                                 Bundle extras, int request) {
        if (null == activity) {
            return;
        }

        Intent intent = new Intent(activity, MoreActivity.class);

        // Applies the same routing as startFragmentForResult.
        if (SP2Util.getBoolean("web_ad_use_alone_process") && clss.getSimpleName().equals("WebAdFragment")) {
            if(clss.getSimpleName().equals("WebAdFragment")){
                clss = WebAdFragment.class;
            }
            intent = new Intent(activity, MoreAdActivity.class);
        }
        intent.putExtra(EXTRA_CLASS, clss.getName());
        SystemBar attoties = clss.getAnnotation(SystemBar.class);
        if (attoties != null) {
            intent.putExtra(TINT_SHOW, attoties.show());
            intent.putExtra(TINT_COLOR, ResUtils.getColor(attoties.color()));
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        Logger.d("web_ad_use_alone_process start time %s",System.currentTimeMillis());
        // Uses the caller's request code, so the result goes back to that activity's
        // onActivityResult.
        activity.startActivityForResult(intent, request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 restarts PlaceholderService when the separate-process preference is on.
        // Request 1 with RESULT_OK also finishes this host, so a child screen can close both.
        if (requestCode == 0) {
            if (SP2Util.getBoolean("web_ad_use_alone_process")) {
                Intent placeholderIntent = new Intent(this, PlaceholderService.class);
                startService(placeholderIntent);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes Umeng analytics page tracking along with the activity lifecycle.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    public static void startTitledWebView(Context context, String title, String url) {
        startTitledWebViewForResult(context, title, url, -1);
    }


    public static void startTitledWebViewForResult(Context context, String title, String url, int request) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        // A positive request from a FragmentActivity goes through startFragmentFromActivity with
        // that code; for example, request 1 returns to the caller. Otherwise the request is
        // dropped and startFragmentForResult runs with no flags.
        if (request > 0 && context instanceof FragmentActivity) {
            startFragmentFromActivity((FragmentActivity) context, WebViewFragment.class, bundle, request);
        } else {
            startFragmentForResult(context, WebViewFragment.class, bundle, -1);
        }
    }
}
