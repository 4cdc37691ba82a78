/*
 * Opens an article detail screen from a deep-link URI or from extras set by the static start
 * helpers. onCreate turns the intent into fragment arguments through buildArticleArguments and
 * adds an ArticleDetailFragment with them. The three start methods all put the fragment class name
 * under "class" and merge the caller's bundle. While that fragment is attached, back presses are
 * routed to it instead of to the activity.
 */
package com.lordenor.wxrd.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.callerio.news.cons.UMUtils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.ui.ArticleDetailFragment;
import com.lordenor.wxrd.util.FragmentUtils;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.widget.swipeback.app.SwipeBackActivity;
import com.solvatia.core.control.logcat.Logcat;

/**
 * 入口H5
 */
public class WebViewActivity extends SwipeBackActivity {

    /**
     * Stays null when buildArticleArguments returns null, and onBackPressed then falls through to
     * the default behaviour.
     */
    private Fragment detailFragment;
    private boolean hasDetail = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the flag is on the window before its
        // views are created.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        applyKitKatTranslucency();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle params = buildArticleArguments(intent);
            // A null bundle happens only when the intent has no extras and the URI did not produce
            // an article, so no fragment is created.
            if (params != null) {
                detailFragment = new ArticleDetailFragment();
                detailFragment.setArguments(params);
            }
            FragmentUtils.addFragmentDefault(this, detailFragment);
        } else {
            finish();
        }
    }

    /**
     * Starts from the intent's extras and adds an article only when the URI has both a non-empty
     * encoded path and a non-empty query. For path "/a" and query "id=7&title=x", url is
     * NetUtils.buildUrl("/a") + "?id=7&title=x", id is "7", title is "x", and thumb and account_id
     * are null because those parameters are absent. The "item", "time" and "isRun" keys replace
     * any extras with the same names. Otherwise the extras come back unchanged, which may be null.
     */
    private Bundle buildArticleArguments(Intent intent) {
        Uri uri = intent.getData();
        Bundle args = intent.getExtras();
        if (uri != null) {
            String path = uri.getEncodedPath();
            String queryString = uri.getQuery();
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(queryString)) {
                if (args == null) {
                    args = new Bundle();
                }
                String url = NetUtils.buildUrl(path) + "?" + queryString;
                Article article = new Article(
                        uri.getQueryParameter("id"),
                        uri.getQueryParameter("title"),
                        uri.getQueryParameter("thumb"),
                        url,
                        uri.getQueryParameter("account_id"),
                        23);
                args.putParcelable("item", article);
                args.putLong("time", System.currentTimeMillis());
                args.putBoolean("isRun", PackageUtils.isAppInForeground());
                Logcat.log("path %s queryString %s url %s", path, queryString, url);
            }
        }
        return args;
    }

    public static void startFromActivity(FragmentActivity context, Bundle params) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        // Written before putExtras, so a "class" key in params replaces this value.
        intent.putExtra("class", ArticleDetailFragment.class.getName());
        if (params != null) {
            intent.putExtras(params);
        }
        context.startActivity(intent);
    }

    /**
     * The result is delivered to the given fragment's onActivityResult, not to its host activity.
     */
    public static void startForResult(Fragment context, Bundle params, int requestCode) {
        if (context == null || context.getContext() == null) {
            return;
        }
        Intent intent = new Intent(context.getContext(), WebViewActivity.class);
        intent.putExtra("class", ArticleDetailFragment.class.getName());
        if (params != null) {
            intent.putExtras(params);
        }
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns before logging the "home_read" event when either argument is null, so the event is
     * counted only for launches that actually start.
     */
    public static void startForResultWithStat(Fragment context, FragmentActivity activity, Bundle params, int requestCode) {
        if (activity == null || context == null) {
            return;
        }
        UMUtils.onEvent("home_read");
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("class", ArticleDetailFragment.class.getName());
        if (params != null) {
            intent.putExtras(params);
        }
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour runs only when no fragment is attached; otherwise the press
        // becomes onOperate(5, null) on the detail fragment.
        if (detailFragment != null && detailFragment.isAdded()) {
            if (detailFragment instanceof ArticleDetailFragment) {
                ((ArticleDetailFragment) detailFragment).onOperate(5, null);
            }
        } else {
            super.onBackPressed();
        }
    }
}
