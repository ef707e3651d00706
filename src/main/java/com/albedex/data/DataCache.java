/*
 * Process-wide holder for login state and configuration: the active account, host and import
 * parameters, sandbox and SDK type flags, SSL and locale settings, and the WeChat login listener.
 * A single instance is created on the first getInstance call and shared by all callers. The
 * header-name constants are what Callback reads when saving check data.
 */
package com.albedex.data;

import com.albedex.wechat.WeChatLoginHelper;

import java.util.Locale;

public class DataCache {

    /**
     * These names are compared exactly against response header names in Callback.saveHeaderData.
     */
    public static final String KEY_CHECK_UUID = "cnextcheckUuid"; // 响应头字段名
    public static final String KEY_CHECK_TIME = "cnextcheckTime"; // 响应头字段名
    public static final String KEY_PASSED_UUID = "cpassedUuid";
    private static DataCache instance;
    public String currentLoginUUID;
    public String randomRegisterName;// 随机注册使用的用户名
    public Account account;// 使用中的账号对象
    public HostParams hostParams;// 主机参数
    public ImportParams importParams;// 导入参数
    public WeChatLoginHelper.WeChatLoginResultListener weChatLoginListener;// 微信登录监听器
    public boolean isSandbox;// 是否为沙盒模式
    public int sdkType;// SDK类型
    public boolean isIgnoreSSL = false;
    public Locale locale = Locale.SIMPLIFIED_CHINESE;//默认简体中文

    public static DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
        }
        return instance;
    }

    protected DataCache() {

    }

    /**
     * Forwards straight to weChatLoginListener, so the listener must have been assigned before
     * this is called.
     */
    public void setWeChatLoginCallback(int type, String state, WechatUserParams wechatUserParams) {
        weChatLoginListener.onResult(type, state, wechatUserParams);
    }
}
