/*
 * Shows a modal in one of three modes, chosen by which constructor was used: a time-period reward
 * notice, a signed-in notice, or an exit confirmation. In onCreate each mode sets up the same
 * bound layout by hiding or filling views. Below it, all modes share a list of recommended
 * articles, shown only when at least two articles exist, with one ad row placed second. Tapping an
 * article dismisses the dialog and opens a screen picked from the article's ctype and
 * article_type. Both show and dismiss are deferred through RunUtils.runOnUiThread.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.callerio.news.cons.UMUtils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.AdExpend;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.lordenor.wxrd.ui.WebAdFragment;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.widget.RoundButton;

import java.util.ArrayList;

public class TimePeriodRewardDialog extends Dialog {
    ImageView rewardIcon;
    TextView rewardTitle;
    TextView rewardCoin;
    RelativeLayout rewardTitleLayout;
    TextView rewardHintTitle;
    TextView rewardHintDesc;
    TextView reward_hint_des;
    ListView list;
    RoundButton ok;
    LinearLayout llContainer;
    ImageView ivClose;
    View reward_hint_layout;
    View logout_layout;
    View logout_ok_text;
    View logout_cancel_text;
    private Activity activity;
    private String coinValue;
    private String hintText;
    private boolean showReadMore;
    private boolean isSignedIn;
    private ArrayList<Article> articles;
    private AdExpend adExpend;
    /**
     * When true, onCreate takes the exit path and ignores isSignedIn and showReadMore.
     */
    private boolean isLogout;
    /**
     * Run by the exit confirm text. It may be null, in which case that text does nothing.
     */
    private Runnable onLogoutConfirm;

    /**
     * Reward-notice constructor: isSignedIn and isLogout stay false, and a non-empty hintText
     * replaces the default description.
     */
    public TimePeriodRewardDialog(Activity activity, boolean showReadMore, String hintText, String coinValue,
                                  ArrayList<Article> articles, AdExpend adExpend) {
        super(activity, R.style.dialog_Theme);
        this.activity = activity;
        this.showReadMore = showReadMore;
        this.coinValue = coinValue;
        this.hintText = hintText;
        this.articles = articles;
        this.adExpend = adExpend;
    }

    /**
     * Signed-in constructor: hintText stays null, so onCreate always builds the default
     * description.
     */
    public TimePeriodRewardDialog(Activity activity, boolean isSignedIn, boolean showReadMore, String coinValue, ArrayList<Article> articles, AdExpend adExpend) {
        super(activity, R.style.dialog_Theme);
        this.activity = activity;
        this.showReadMore = showReadMore;
        this.coinValue = coinValue;
        this.articles = articles;
        this.adExpend = adExpend;
        this.isSignedIn = isSignedIn;
    }

    /**
     * Exit constructor: coinValue and hintText stay null and showReadMore stays false. Only
     * isLogout picks the mode, so passing false here gives the default reward branch with no coin
     * text.
     */
    public TimePeriodRewardDialog(Activity activity, boolean isLogout, ArrayList<Article> articles, AdExpend adExpend, Runnable onLogoutConfirm) {
        super(activity, R.style.dialog_Theme);
        this.activity = activity;
        this.articles = articles;
        this.adExpend = adExpend;
        this.isLogout = isLogout;
        this.onLogoutConfirm = onLogoutConfirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_period_reward);
        ButterKnife.bind(this);
        // Close and ok both only dismiss, whatever the mode.
        ivClose.setOnClickListener(this::onCloseClicked);
        ok.setOnClickListener(this::onOkClicked);
        if (isLogout) {
            rewardHintTitle.setText("确定要退出吗");
            // The prompt is built from the app_name string resource followed by a fixed suffix.
            reward_hint_des.setText(App.getResString(com.qq.e.R.string.app_name) + "给您推荐以下内容");
            rewardHintDesc.setVisibility(View.GONE);
            rewardTitleLayout.setVisibility(View.GONE);
            ok.setVisibility(View.GONE);
            // Exit mode swaps the ok button for the logout layout's own confirm and cancel texts.
            logout_layout.setVisibility(View.VISIBLE);
            logout_ok_text.setOnClickListener(this::onLogoutOkClicked);
            logout_cancel_text.setOnClickListener(this::onLogoutCancelClicked);
        } else {
            logout_layout.setVisibility(View.GONE);
            reward_hint_des.setText("阅读以下资讯可以获得更多金币");
            if (isSignedIn) {
                // INVISIBLE views still take part in layout, so padding, margins and text are
                // cleared first to shrink the space ok keeps reserving.
                ok.setPadding(0, 0, 0, 0);
                // The cast assumes ok's parent is a LinearLayout; any other parent type would
                // throw ClassCastException.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ok.getLayoutParams();
                params.topMargin = 0;
                params.bottomMargin = 0;
                ok.setText("");
                ok.setVisibility(View.INVISIBLE);
                rewardHintDesc.setVisibility(View.GONE);
                rewardHintTitle.setText("您今天已签到");
                rewardTitle.setText("签到成功");
                // showReadMore picks between the hint title and the coin title block: one is
                // visible and the other is gone.
                rewardHintTitle.setVisibility(showReadMore ? View.GONE : View.VISIBLE);
                rewardTitleLayout.setVisibility(showReadMore ? View.VISIBLE : View.GONE);
                if (!TextUtils.isEmpty(coinValue)) {
                    // The coin line comes from the add_coin_value format resource. setWordColor
                    // then colors the substring coinValue plus 金币, so "50" colors "50金币" in the
                    // app color.
                    rewardCoin.setText(App.getResString(R.string.add_coin_value, coinValue));
                    TextFontUtils.setWordColor(rewardCoin, App.getColorRes(R.color.app_color),
                            new Object[]{coinValue + "金币"});
                }
                // This text is set even though rewardHintDesc was hidden above.
                rewardHintDesc.setText(!TextUtils.isEmpty(hintText) ? hintText : ("送金币啦，每小时打开" +
                        App.getResString(com.qq.e.R.string.app_name) + "进入首页，均可获得最高" +
                        coinValue + "金币的时段奖励，具体金额以实际获得金币为准！"));
            } else {
                rewardHintTitle.setVisibility(showReadMore ? View.GONE : View.VISIBLE);
                rewardHintDesc.setVisibility(showReadMore ? View.GONE : View.VISIBLE);
                rewardTitleLayout.setVisibility(showReadMore ? View.VISIBLE : View.GONE);
                if (!TextUtils.isEmpty(coinValue)) {
                    rewardCoin.setText(App.getResString(R.string.add_coin_value, coinValue));
                    TextFontUtils.setWordColor(rewardCoin, App.getColorRes(R.color.app_color),
                            new Object[]{coinValue + "金币"});
                }
                // Only the label changes with showReadMore; the ok listener still just dismisses.
                ok.setText(showReadMore ? "点这里阅读更多，还有金币拿" : "我知道了");

                // Here an empty or null coinValue is replaced by an empty string, so the default
                // text reads without a number.
                rewardHintDesc.setText(!TextUtils.isEmpty(hintText) ? hintText : ("送金币啦，每小时打开" +
                        App.getResString(com.qq.e.R.string.app_name) + "进入首页，均可获得最高"
                        + (TextUtils.isEmpty(coinValue) ? "" : coinValue)
                        + "金币的时段奖励，具体金额以实际获得金币为准！"));
            }
        }
        // The list needs two or more articles. With one article, none, or a null list, it is
        // hidden and no ad is inserted.
        if (ListUtils.isEmpty(articles) || articles.size() <= 1) {
            list.setVisibility(View.GONE);
        } else {
            // The ad row goes at index 1 of the passed-in list itself, so the caller's list grows
            // by one: articles A, B, C become A, ad, B, C. gdtNativeADDataRef is checked before
            // baiduNativeResponse, so it wins when both are set; with neither, nothing is added.
            if (adExpend.gdtNativeADDataRef != null) {
                articles.add(1, new Article(adExpend, 16));
            } else if (adExpend.baiduNativeResponse != null) {
                articles.add(1, new Article(adExpend, 2));
            }
            HomeListAdapter adapter = new HomeListAdapter(this, activity, articles, 31, 6, "", list);
            adapter.setOnArticleClickListener(
                            new HomeListAdapter.OnArticleClickListener() {
                                @Override
                                public void onArticleDislike(View view, int position, Article article) {

                                }

                                @Override
                                public void onArticleClick(View view, Article article) {
                                    // Every tap closes the dialog first, even when the chosen
                                    // branch then opens nothing.
                                    dismiss();

                                    // ctype is checked before article_type, so an article with
                                    // ctype 2 and an empty url opens nothing, whatever its
                                    // article_type.
                                    if (article.ctype == 2) {
                                        if (!TextUtils.isEmpty(article.url)) {
                                            UMUtils.onEvent("home_read");
                                            Bundle args = new Bundle(4);
                                            args.putString("title", article.title);
                                            args.putString("url", article.url);
                                            args.putString("task_id", article.id);
                                            args.putString("from", WebViewFragment.homeListFrom);
                                            // Each navigation casts activity to FragmentActivity,
                                            // so the dialog must be built with one whenever
                                            // articles are shown.
                                            MoreActivity.startFragment((FragmentActivity) activity, WebViewFragment.class, args);
                                        }
                                    } else if (3 == article.article_type) {
                                        if (!TextUtils.isEmpty(article.url)) {
                                            UMUtils.onEvent("home_read");
                                            Bundle args = new Bundle(5);
                                            args.putString("title", article.title);
                                            args.putString("url", article.url);
                                            args.putString("task_id", article.id);
                                            args.putString("from", WebViewFragment.homeListFrom);
                                            // Only this branch passes record_time, converted with
                                            // BaseDataParse.parseInt.
                                            args.putInt("record_time", BaseDataParse.parseInt(article.record_time));
                                            MoreActivity.startFragment((FragmentActivity) activity, WebViewFragment.class, args);
                                        }
                                    } else if (article.article_type == 0 || 2 == article
                                            .article_type || 5 == article.article_type) {
                                        Bundle args = new Bundle(4);
                                        args.putLong("time", System.currentTimeMillis());
                                        args.putParcelable("item", article);
                                        args.putString("article_look_from", "home");
                                        WebViewActivity.startFromActivity((FragmentActivity) activity, args);
                                    } else {
                                        Bundle args = new Bundle(4);
                                        args.putString("title", article.title);
                                        args.putString("url", article.url);
                                        args.putString("webview_thumb", article.thumb);
                                        MoreActivity.startFragment((FragmentActivity) activity, WebAdFragment.class, args);
                                    }
                                }

                                @Override
                                public void onSearch(View view, String keyword) {

                                }
                            });
            list.setAdapter(adapter);
        }

    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    private void onOkClicked(View v) {
        dismiss();
    }

    /**
     * Runs the exit callback without dismissing, so the dialog stays up unless the callback closes
     * it.
     */
    private void onLogoutOkClicked(View v) {
        if (onLogoutConfirm != null) {
            onLogoutConfirm.run();
        }
    }

    /**
     * Cancel only closes the dialog; onLogoutConfirm is not run.
     */
    private void onLogoutCancelClicked(View v) {
        dismiss();
    }

    /**
     * showDialog and dismissDialog reach the Dialog implementations; calling show() or dismiss()
     * here would loop back through RunUtils.runOnUiThread.
     */
    private void showDialog() {
        super.show();
    }

    @Override
    public void show() {
        // Every show and dismiss, including those from the click handlers, passes through
        // RunUtils.runOnUiThread.
        RunUtils.runOnUiThread(() -> TimePeriodRewardDialog.this.showDialog());
    }

    private void dismissDialog() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        RunUtils.runOnUiThread(() -> TimePeriodRewardDialog.this.dismissDialog());
    }
}
