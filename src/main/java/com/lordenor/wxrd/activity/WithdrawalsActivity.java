/*
 * Shows the withdrawal page: a title bar with a link to the withdrawal list, a bind-phone row, a
 * declaration text, a banner read from stored JSON, and a list of withdrawal entrances. The
 * entrances come from the "withdraw_config" request, and a built-in default list is used when that
 * request fails for a non-network reason. A click on an entrance is posted to the UI thread and
 * opens a fragment or web page through MoreActivity, depending on the item's type. The bind-phone
 * row's visibility is recomputed in onCreate, in onResume, after the bind-phone request returns,
 * and on a bus event. The activity registers with the bus in onCreate and unregisters in
 * onDestroy.
 */
package com.lordenor.wxrd.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.callerio.news.utils.SP2Util;

import com.ldzs.walkmoney.R;
import com.squareup.otto.Subscribe;
import com.sunfusheng.glideimageview.GlideImageView;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.UserCenterBanner;
import com.lordenor.wxrd.bean.WithdrawType;
import com.lordenor.wxrd.event.BindMobilEvent;
import com.lordenor.wxrd.listener.OnDelayedClickListener;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.AliPayFragment;
import com.lordenor.wxrd.ui.WebAdFragment;
import com.lordenor.wxrd.ui.WechatPayFragment;
import com.lordenor.wxrd.ui.WithdrawalsByPhoneFragment;
import com.lordenor.wxrd.ui.dialog.BindMobileHintDialog;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.bgabanner.BGABanner;
import com.lordenor.wxrd.widget.listview.linearforlistview.LinearLayoutBaseAdapter;
import com.lordenor.wxrd.widget.listview.linearforlistview.LinearLayoutForListView;

import java.util.ArrayList;
import java.util.Map;

public class WithdrawalsActivity extends MyActivity {

    /**
     * Request code passed to the phone-permission flow and matched again in onActivityResult.
     */
    public static final int REQUEST_BIND_PHONE = 3;
    private static final int REQUEST_CODE_WITHDRAW = 10010;
    TextView withdrawalsDes;
    RelativeLayout mBottomPanel;
    TitleBar mTitleBar;
    View bindPhone;
    LinearLayoutForListView withdraw_entrances;
    ScrollView sv_container;
    BGABanner mBgaBanner;
    /**
     * Kept so onDestroy can dismiss the loading dialog if the activity dies while it is showing.
     */
    private Dialog bindDialog;
    // 提现入口
    private WithdrawEntranceAdapter entranceAdapter;
    TextView withdrawaleclare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        BusProvider.register(this);
        // Must run before any view field is used; mTitleBar is dereferenced on the next line.
        ButterKnife.bind(this);
        mTitleBar.setTitle("提现");
        mTitleBar.setBackListener(v -> onBackClick(v));
        applyKitKatTranslucency();
        mTitleBar.addMenuText(R.id.menu_open, R.string.withdrawals_list, new OnDelayedClickListener(v -> onWithdrawListClick(v)));

        boolean isOpenBindMobile = PrefernceUtils.getBoolean(140);
        // The row is shown only when the switch is on and the user is not bound; for example, an
        // unbound user with the switch off still gets View.GONE.
        boolean isBindMobile = App.getCurrentUser().isBindMobile() || !isOpenBindMobile;
        bindPhone.setVisibility(isBindMobile ? View.GONE : View.VISIBLE);
        bindPhone.setOnClickListener(v -> onBindPhoneClick(v));

        // 显示 绑定手机号 提示
        if (!App.getCurrentUser().isBindMobile() && SP2Util.getBoolean("show_bing_mobile_hint_dialog", true)) {
            // The flag is cleared even when the switch is off, so the hint is shown at most once
            // while the stored flag stays false, and never if the switch was off on that first
            // visit.
            SP2Util.putBoolean("show_bing_mobile_hint_dialog", false);
            if (isOpenBindMobile) {
                new BindMobileHintDialog(this, () -> onBindDialogConfirm()).show();
            }
        }

        // The stored text overrides the resource default and is converted to spanned text, so
        // markup in it is rendered.
        withdrawaleclare.setText(StringUtils.toSpanned(PrefernceUtils.getStringOrDefault(147, App.getResString(R.string.withdrawal_declare))));

        // 提现入口配置
        initEntranceList();
        initBanner();
    }

    private void onBackClick(View v) {
        finish();
        SensorParam.create().put("cash_entrance_click", "返回按钮").track("cash_withdrawal_page_click");
    }

    private void onWithdrawListClick(View v) {
        String url = NetWorkConfig.WITHDRAWALS_LIST_URL;
        String title = App.getResString(R.string.withdrawals_list);
        MoreActivity.startTitledWebView(this, title, url);
    }

    private void onBindPhoneClick(View v) {
        showBindPhoneDialog();
        SensorParam.create().put("cash_entrance_click", "提现页面").track("bindingphone_button_click");
    }

    private void onBindDialogConfirm() {
        showBindPhoneDialog();
        SensorParam.create().put("cash_entrance_click", "立即提现按钮弹窗").track("bindingphone_button_click");
    }

    private void showBindPhoneDialog() {
        // The loading dialog is created first and handed to the permission flow, which receives
        // the disposables and REQUEST_BIND_PHONE.
        bindDialog = CustomDialog.create(this).showLoading();
        BindPhone1Activity.requestPhoneStatePermission(WithdrawalsActivity.this, bindDialog, mCompositeDisposable, REQUEST_BIND_PHONE);
    }

    /**
     * 提现入口动态配置
     */
    private void initEntranceList() {
        // 列表事件
        withdraw_entrances.setOnItemClickListener((v, o, p) -> onEntranceItemClick(v, o, p));
        // 更新界面
        loadWithdrawConfig();
    }

    private void onEntranceItemClick(View convertView, Object o, int position) {
        RunUtils.runOnUiThread(() -> handleEntranceClick(o));
    }

    /**
     * Types 0, 1 and 3 open fixed fragments, and type 2 opens a configured URL; any other type, or
     * an object that is not a WithdrawType, does nothing.
     */
    private void handleEntranceClick(Object o) {
        if (o instanceof WithdrawType) {
            WithdrawType item = (WithdrawType) o;
            switch (item.type) {
                case 0:
                    MoreActivity.startFragment(this, WechatPayFragment.class, null);
                    SensorParam.create().put("cash_entrance_click", "微信提现按钮").track("cash_withdrawal_page_click");
                    break;
                case 1:
                    MoreActivity.startFragment(this, WithdrawalsByPhoneFragment.class, null);
                    SensorParam.create().put("cash_entrance_click", "话费提现按钮").track("cash_withdrawal_page_click");
                    break;
                case 2: {
                    String url = item.url;
                    if (TextUtils.isEmpty(url)) {
                        // Leaves without opening a page or logging the tracking event.
                        return;
                    }
                    ArrayList p = null;
                    // Base parameters are appended only for items that ask for them; otherwise p
                    // stays null when passed to appendQueryParams.
                    if (item.needParam()) {
                        p = NetUtils.buildBaseParams();
                    }

                    url = NetUtils.appendQueryParams(url, p);

                    // open_type 0 uses the titled web view, and any other value loads the URL in
                    // WebAdFragment; both use an empty title.
                    if (item.open_type == 0) {
                        String title = "";
                        MoreActivity.startTitledWebView(this, title, url);
                    } else {
                        Bundle params = new Bundle();
                        params.putString("title", "");
                        params.putString("url", url);
                        MoreActivity.startFragment(this, WebAdFragment.class, params);
                    }

                    SensorParam.create().put("cash_entrance_click", item.title).track("cash_withdrawal_page_click");
                    break;
                }
                case 3:
                    MoreActivity.startFragment(this, AliPayFragment.class, null);
                    SensorParam.create().put("cash_entrance_click", "支付宝提现按钮").track("cash_withdrawal_page_click");
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        boolean isOpenBindMobile = PrefernceUtils.getBoolean(140);
        boolean isBindMobile = App.getCurrentUser().isBindMobile() || !isOpenBindMobile;
        // Uses the same rule as onCreate, so a change to the switch or to the user's binding shows
        // up when the page returns to the foreground.
        if (bindPhone != null) {
            bindPhone.setVisibility(isBindMobile ? View.GONE : View.VISIBLE);
        }
    }

    class WithdrawEntranceAdapter extends LinearLayoutBaseAdapter<WithdrawType> {

        Context context;

        public WithdrawEntranceAdapter(Context context, ArrayList<WithdrawType> data) {
            super(context, data);
            this.context = context;
        }

        /**
         * Remote icons load with img_default as the placeholder; local default items use the
         * drawable resource id in localIcon instead.
         */
        public void bindItemView(int position, RelativeLayout itemView) {
            WithdrawType item = getItem(position);
            // A new holder binds the row's views each time, since rows are not reused.
            WithdrawEntranceAdapter.ViewHolder holder = new WithdrawEntranceAdapter.ViewHolder(itemView);
            holder.tvTitle.setText(StringUtils.nullToEmpty(item.title));
            holder.tvDes.setText(StringUtils.nullToEmpty(item.des));
            if (item.isLocalDefault) {
                holder.ivIcon.setImageDrawable(App.getDrawableRes(item.localIcon));
            } else {
                holder.ivIcon.load(item.icon, R.drawable.img_default);
            }
        }

        @Override
        public View getView(int position) {
            // Each row is inflated fresh with no parent, and no convert view is recycled.
            RelativeLayout convertView =
                    (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_user_withdraw_entrance, null, false);
            bindItemView(position, convertView);
            return convertView;
        }

        class ViewHolder {

            GlideImageView ivIcon;
            TextView tvTitle;
            TextView tvDes;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * 加载入口配置
     */
    private void loadWithdrawConfig() {
        // Success and failure are routed to separate handlers; the success handler also receives
        // the fromCache flag, which it ignores.
        RxHttp.callItems(this, "withdraw_config", WithdrawType.class, (data, fromCache, p) -> onWithdrawConfigLoaded(data, fromCache, p), (isNetError, error) -> onWithdrawConfigError(isNetError, error));
    }

    private void onWithdrawConfigLoaded(ArrayList data, Boolean fromCache, Map p) {
        // Only the first result to arrive fills the list; later deliveries are ignored once the
        // list has rows.
        if (withdraw_entrances.getChildCount() == 0) {
            entranceAdapter = new WithdrawEntranceAdapter(this, data);
            withdraw_entrances.setAdapter(entranceAdapter);
            // Only data received from the request is written to preferences; the default list used
            // on error is not.
            RunUtils.runOnUiThread(() -> cacheWithdrawConfig(data));
        }
    }

    /**
     * 缓存到 prefernce
     */
    private static void cacheWithdrawConfig(ArrayList data) {
        PrefernceUtils.putString(139, JsonUtils.toJson(data));
    }

    private void onWithdrawConfigError(boolean isNetError, HttpException error) {
        // A network error keeps the current list, or an empty one, and only shows a toast.
        if (isNetError) {
            ToastUtils.showToastRes(R.string.network_error);
        } else {
            // 显示默认的配置
            if (withdraw_entrances.getChildCount() == 0) {
                entranceAdapter = new WithdrawEntranceAdapter(this, WithdrawType.getDefaultWithdrawTypes());
                withdraw_entrances.setAdapter(entranceAdapter);
            }
        }
    }

    private void initBanner() {
        String str = PrefernceUtils.getString(138);
        ArrayList<UserCenterBanner> listBanner = JsonUtils.fromJsonList(str, UserCenterBanner.class);
        if (ListUtils.isEmpty(listBanner)) {
            mBgaBanner.setVisibility(View.GONE);
        } else {
            mBgaBanner.setVisibility(View.VISIBLE);
        }
        // 宽高比 3:1
        mBgaBanner.getLayoutParams().height = (int) (1.0f * App.screenWidth / 3);
        mBgaBanner.invalidate();
        // The delegate captures listBanner, so a click position indexes the same list that setData
        // receives below.
        mBgaBanner.setDelegate((banner, itemView, model, position) -> onBannerItemClick(listBanner, banner, itemView, model, position));
        mBgaBanner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
                loadBannerImage(banner, (ImageView) view, (UserCenterBanner) model, position);
            }

            public void loadBannerImage(BGABanner banner, ImageView item, UserCenterBanner model, int position) {
                ImageLoaderHelper.getInstance().displayDefaultImage(item, model.image);
            }
        });
        // Auto-play is on only with two or more banners, so a single image stays still.
        mBgaBanner.setAutoPlayAble(ListUtils.sizeOf(listBanner) > 1);
        mBgaBanner.setData(listBanner, null);
    }

    private void onBannerItemClick(ArrayList<UserCenterBanner> listBanner, BGABanner banner, View itemView, Object model, int position) {
        RunUtils.runOnUiThread(() -> openBannerUrl(listBanner, position));
    }

    private void openBannerUrl(ArrayList<UserCenterBanner> listBanner, int position) {
        UserCenterBanner banner = listBanner.get(position);

        // Unlike entrance items, banner URLs always get the base parameters appended.
        ArrayList p = NetUtils.buildBaseParams();
        String url = NetUtils.appendQueryParams(banner.url, p);
        String title = "";
        MoreActivity.startTitledWebView(this, title, url);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before teardown stops bus events from reaching this activity after
        // onDestroy.
        BusProvider.unregister(this);
        if (bindDialog != null) {
            bindDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BIND_PHONE) {
            // Here visibility follows only this stored flag, without the switch check used in
            // onCreate and onResume.
            boolean bindMobile = PrefernceUtils.getBoolean(62);
            bindPhone.setVisibility(bindMobile ? View.GONE : View.VISIBLE);
        }
    }

    @Subscribe
    public void onBindMobilEvent(BindMobilEvent event) {
        // Events can still arrive after destruction, so a destroyed activity ignores them.
        if (isDestroyed())
            return;
        if (bindPhone != null) {
            boolean bindMobile = PrefernceUtils.getBoolean(62);
            bindPhone.setVisibility(bindMobile ? View.GONE : View.VISIBLE);
        }
    }

}
