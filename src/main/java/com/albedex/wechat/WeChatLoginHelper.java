/*
 * Starts a WeChat login. It registers the app with the SDK, checks that WeChat is installed and
 * new enough, and then sends an auth request carrying a random state. The state is kept in the
 * static pendingState, which WXEntryLoginActivity reads and clears when the response arrives. The
 * listener is also stored in DataCache.
 */
package com.albedex.wechat;

import android.app.Activity;

import com.cyrorel.cashier.utils.T;
import com.cyrorel.utils.ResUtil;
import com.albedex.data.DataCache;
import com.albedex.data.WechatUserParams;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigInteger;
import java.security.SecureRandom;

public class WeChatLoginHelper {
    private static final SecureRandom STATE_RANDOM = new SecureRandom();
    /**
     * Holds one state at a time, so starting a second login replaces the first one's state, and
     * the first response is then rejected.
     */
    static volatile String pendingState;
    private IWXAPI mWeChatApi;
    private String mAppId;
    private Activity mActivity;
    private WeChatLoginResultListener listener;

    public WeChatLoginHelper(Activity activity) {
        mActivity = activity;
        mAppId = ResUtil.getString("cyrorel_wechat_appid");
        mWeChatApi = WXAPIFactory.createWXAPI(mActivity, mAppId, true);
        mWeChatApi.registerApp(mAppId);
    }

    public WeChatLoginHelper(Activity activity,String mAppId) {
        mActivity = activity;
        this.mAppId = mAppId;
        mWeChatApi = WXAPIFactory.createWXAPI(mActivity, mAppId, true);
        mWeChatApi.registerApp(mAppId);
    }

    public void weChatLogin(WeChatLoginResultListener listener) {
        this.listener = listener;

        DataCache.getInstance().weChatLoginListener = listener;
        if(!mWeChatApi.isWXAppInstalled()){
            T.shortShow(mActivity, ResUtil.getString("wechat_error_uninstall"));
        }else if (mWeChatApi.getWXAppSupportAPI() < 570425345) {
            // 判断当前微信版本是否过低
            T.shortShow(mActivity, ResUtil.getString("wechat_error_version_low"));
        }else {
            SendAuth.Req req = new SendAuth.Req();
            //应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
            req.scope = "snsapi_userinfo";
            //用于保持请求和回调的状态，授权请求后原样带回给第三方
            byte[] stateBytes = new byte[16];
            STATE_RANDOM.nextBytes(stateBytes);
            // Sixteen random bytes are read as a positive number and printed in hex. This gives a
            // state of up to 32 hex digits, shorter when the leading bytes are zero.
            req.state = new BigInteger(1, stateBytes).toString(16);
            pendingState = req.state;
            mWeChatApi.sendReq(req);
        }
    }

    public interface WeChatLoginResultListener {
        void onResult(int errorCode, String errorMsg, WechatUserParams wechatUserParams);
    }

}
