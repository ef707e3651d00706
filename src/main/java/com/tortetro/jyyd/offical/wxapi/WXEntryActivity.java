/*
 * Supplies the two values the WeChat login activity it extends asks for, each read from string
 * resources whenever it is requested.
 */
package com.tortetro.jyyd.offical.wxapi;

import com.albedex.wechat.WXEntryLoginActivity;
import com.tortetro.jyyd.offical.R;

/**
 * WeChat answers a login request to <manifest package>.wxapi.WXEntryActivity: this app's, with
 * the app id and secret of its settings.
 */
public class WXEntryActivity extends WXEntryLoginActivity {

    @Override
    public String getAppId() {
        return getString(R.string.cyrorel_wechat_appid);
    }

    @Override
    public String getSecret() {
        return getString(R.string.cyrorel_wechat_secret);
    }
}
