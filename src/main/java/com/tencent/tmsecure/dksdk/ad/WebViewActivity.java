/*
 * Shows a web page full screen. onCreate inflates the layout, then readIntentExtras copies the
 * "Title" and "Url" extras into fields. setupWebView then shows the title, configures the WebView
 * and loads the URL. Links the page follows open inside the same WebView, and the back key steps
 * through its history before the activity handles the key. The progress bar is hidden once loading
 * reaches 100 percent or an error is reported, and an error also hides the WebView.
 */
package com.tencent.tmsecure.dksdk.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.tmsecure.dksdk.R;

public class WebViewActivity extends Activity {
    private TextView titleView;
    /**
     * These defaults stay when the intent or its extras are missing. If the extras exist but lack
     * a key, getString returns null, and that null replaces the default.
     */
    private String title = "", url = "";
    private ProgressBar progressBar;
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wb_message_layout);
        // Extras must be read first, because setupWebView reads title and url only once, when it
        // sets the header text and calls loadUrl.
        readIntentExtras();
        setupWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A null intent or a null extras bundle returns early and leaves the empty defaults in place.
     */
    private void readIntentExtras() {
        try {
            Intent intent = getIntent();
            if (intent == null)
                return;
            Bundle extras = intent.getExtras();
            if (extras == null)
                return;
            title = extras.getString("Title");
            url = extras.getString("Url");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupWebView() {
        titleView = findViewById(R.id.title);
        titleView.setText(title);
        ImageView btnBack = findViewById(R.id.dk_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        webView = findViewById(R.id.dk_discover_wv);

        WebSettings mWebSettings = webView.getSettings();
        // Returning here skips everything below, including loadUrl and both client callbacks, so
        // the page stays blank.
        if (mWebSettings == null) {
            return;
        }

        // A zoom of 100 keeps page text at its own size, whatever font scaling the system applies.
        mWebSettings.setTextZoom(100);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setAllowFileAccess(false);
        // The file-URL access setters exist only from API 16, so older releases skip them.
        if (Build.VERSION.SDK_INT >= 16) {
            mWebSettings.setAllowFileAccessFromFileURLs(false);
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        mWebSettings.setDomStorageEnabled(true);

        try {
            mWebSettings.setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Multiple windows are turned on only for API 19 and below; newer releases keep
        // single-window mode.
        mWebSettings.setSupportMultipleWindows(
                Build.VERSION.SDK_INT <= 19 ? true : false);
        //只允许图片等被动混合内容，不允许脚本
        if (Build.VERSION.SDK_INT >= 21) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // CookieManager is shared across the process, so accepting cookies here affects every
        // WebView in the app. Third-party cookies are set per WebView and need API 21.
        android.webkit.CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= 21) {
            android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT > 19) {
            webView.setVerticalScrollBarEnabled(true);
            webView.setVerticalScrollbarOverlay(true);
            webView.setLongClickable(true);
            webView.setScrollbarFadingEnabled(true);
            // 硬件加速
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        //支持javascript
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setNeedInitialFocus(false);
        mWebSettings.setAllowFileAccess(false); // 禁止访问文件

        // One private app directory named "database" is used as the path for the web database, the
        // app cache and the geolocation database.
        String cacheDirPath = webView.getContext().getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        try {
            //设置数据库路径
            mWebSettings.setDomStorageEnabled(true);
            mWebSettings.setDatabaseEnabled(true);
            mWebSettings.setDatabasePath(cacheDirPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each optional feature sits in its own try block, so a failure in one does not stop the
        // later settings or loadUrl. The cache limit 1024 * 1024 * 5 equals 5,242,880 bytes, or 5
        // MB.
        try {
            //启用应用缓存
            mWebSettings.setAppCacheEnabled(true);
            //设置缓存路径
            mWebSettings.setAppCachePath(cacheDirPath);
            //设置缓存大小
            mWebSettings.setAppCacheMaxSize(1024 * 1024 * 5);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 地理定位
        try {
            mWebSettings.setGeolocationEnabled(true);
            String dir = cacheDirPath;
            mWebSettings.setGeolocationDatabasePath(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //滚动条
        webView.setScrollContainer(false);
        webView.loadUrl(url);

        progressBar = (ProgressBar) findViewById(R.id.dk_id_progress);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Nothing in this class makes these views visible again, so after an error the
                // screen stays without the page until the activity is closed.
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                // Returning false makes the WebView load the link itself instead of handing it to
                // another app.
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only the exact value 100 hides the bar; the bar is never updated with
                // intermediate values, so it stays as laid out until then.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);

                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }


    /**
     * With history available, back goes to the previous page and consumes the key. Otherwise the
     * default handling runs, which finishes the activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
