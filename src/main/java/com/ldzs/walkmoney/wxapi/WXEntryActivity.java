package com.ldzs.walkmoney.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat starts this screen with its answer to a login or share; the answer goes to the
 * authoriser of the app id last used, then the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private WeixinImpl weixin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weixin = AuthorizeManager.get().getInstance(WeixinImpl.class, WeixinImpl.current_wx_appid);
        if (!weixin.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        weixin.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        weixin.onResponse(resp);
        finish();
    }
}
