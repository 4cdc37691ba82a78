/*
 * Debug screen that fills a set of text views with build, channel, version, device and stored
 * preference values when its view is created. Each line is formatted through a string resource
 * that takes the value as its argument. The page title comes from the fragment arguments.
 */
package com.lordenor.wxrd.ui.debug;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.ui.TitleBarFragment;
import com.lordenor.wxrd.util.DeviceUtils;
import com.lordenor.wxrd.util.PackageUtils;

public class DebugAppInfoFragment extends TitleBarFragment {

    TextView channel;
    TextView version;
    TextView versionCode;
    TextView osApi;
    TextView deviceModel;
    TextView deviceBrand;
    TextView imei;
    TextView androidId;
    TextView uuid;
    TextView tv_open_install_info;
    TextView tv_application_id;

    String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // title stays null when the fragment has no arguments, and it is passed to setTitle3
            // in that state.
            title = bundle.getString("title");
        }
    }

    @Override
    public View createContentView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_debug_app_info, container, false);
        // The fields set in onViewCreated are only assigned by this bind call, so it must run
        // before onViewCreated.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle3(title);
        // The package name shown here is a fixed string, not read from the running app.
        tv_application_id.setText("包名：com.ldzs.walkmoney");
        channel.setText(App.getResString(R.string.channel_value, App.getChannel()));
        version.setText(App.getResString(R.string.app_version_value, PackageUtils.getAppVersionName()));
        versionCode.setText(App.getResString(R.string.app_code_value, PackageUtils.getAppVersionCode()));
        // This value and the uuid below are read from stored preferences, not from the device.
        tv_open_install_info.setText(App.getResString(R.string.open_install_value, PrefernceUtils.getString(135)));
        osApi.setText(App.getResString(R.string.os_api_value, Build.VERSION.SDK_INT));
        deviceModel.setText(App.getResString(R.string.device_model_value, Build.MODEL));
        deviceBrand.setText(App.getResString(R.string.device_brand_value, Build.BRAND));
        // The IMEI and Android ID come from DeviceUtils, and any value it returns is shown as
        // formatted.
        imei.setText(App.getResString(R.string.imei_value, DeviceUtils.getImei()));
        androidId.setText(App.getResString(R.string.android_id_value, DeviceUtils.getAndroidId()));
        uuid.setText(App.getResString(R.string.uuid_value, PrefernceUtils.getString(59)));
    }

}
