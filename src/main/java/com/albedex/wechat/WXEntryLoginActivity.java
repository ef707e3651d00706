/*
 * Abstract WeChat OAuth callback activity. The WeChat SDK delivers the authorization response to
 * onResp, which checks its state against the one WeChatLoginHelper stored and then exchanges the
 * code for tokens. The token, refresh and user-info requests all go through one HttpApp and come
 * back to onHttpResult, which tells them apart by comparing the session with the three stored
 * session fields. A successful user-info reply is packed into WechatUserParams and handed to
 * DataCache before the activity finishes. A failed one triggers a token refresh and another
 * user-info request. Subclasses supply the app id and secret.
 */
package com.albedex.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyrorel.cashier.utils.T;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.utils.LogUtil;
import com.albedex.data.DataCache;
import com.albedex.data.WechatUserParams;
import com.albedex.session.third.WeChaRefreshTokenSession;
import com.albedex.session.third.WeChatGetTokenSession;
import com.albedex.session.third.WeChatGetUserInfoSession;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信登录返回值,出什么错误,弹什么对话（如果是成功登录，先拿openid，再去获取用户的昵称）
 */
public abstract class WXEntryLoginActivity extends Activity implements IWXAPIEventHandler,OnHttpResultListener {
    private IWXAPI api;
    private HttpApp httpApp;

    private String accessToken;
    private String refreshToken;
    private String openId;

    private HttpSession getTokenSession;
    private HttpSession refreshTokenSession;
    private HttpSession getInfoSession;

    /**
     * Budget for user-info retries. Each failure while the value is above 1 decrements it and
     * refreshes the token, so starting at 3 allows two refreshes (3→2, 2→1) before the third
     * failure shows the error.
     */
    private int maxRefreshTimes = 3;

    //提供2个抽象接口，getAppId,getSecret
    public abstract String getAppId();

    public abstract String getSecret();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // HttpApp is built and wired to this activity before handleIntent runs, because onResp
        // sends the token request through it.
        httpApp = new HttpApp(this);
        httpApp.setOnHttpResultListener(this);

        api = WXAPIFactory.createWXAPI(this, getAppId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent keeps getIntent current when the activity is reused for a later
        // WeChat callback.
        setIntent(intent);
        if(api != null){
            api.handleIntent(intent, this);
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getOpenId() {
        return openId;
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        int result = resp.errCode;
        LogUtil.d("@SnailSDKwechat-login","onResp:" + resp.errCode);
        switch (result) {
            case BaseResp.ErrCode.ERR_OK:{
                // The cast assumes that an ERR_OK response arriving here is an auth response.
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                String expectedState = WeChatLoginHelper.pendingState;
                // The stored state is cleared before the comparison, so each state is accepted for
                // at most one response. A missing or mismatched state finishes the activity
                // without any callback.
                WeChatLoginHelper.pendingState = null;
                if (expectedState == null || !expectedState.equals(authResp.state)) {
                    finish();
                    break;
                }
                String code = authResp.code;
                //获取access_token 和 openid
                getTokenSession = new WeChatGetTokenSession(getAppId(),getSecret(), code);
                httpApp.request(getTokenSession);
            }
            break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Error code 0 marks failure in the DataCache callback, while the success path
                // passes 1.
                DataCache.getInstance().setWeChatLoginCallback(0,"user cancel",null);
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                DataCache.getInstance().setWeChatLoginCallback(0,"user refused",null);
                finish();
                break;
            // Other error codes finish the activity without any callback.
            default:
                finish();
                break;
        }
    }

    /**
     * Uses the stored app id. The reply comes back to onHttpResult and is matched through
     * refreshTokenSession.
     */
    public void requestRefreshToken(String refreshToken){
        refreshTokenSession = new WeChaRefreshTokenSession(getAppId(),refreshToken);
        httpApp.request(refreshTokenSession);
    }

    /**
     * Stores the session so onHttpResult can recognise its reply. Each call replaces the previous
     * session.
     */
    public void requestUserInfo(String accessToken,String openId){
        getInfoSession = new WeChatGetUserInfoSession(accessToken,openId);
        httpApp.request(getInfoSession);
    }


    //wechat登录结果返回
    @Override
    public void onHttpResult(HttpResult httpResult) {
        if(httpResult.isSuccess()){
            String result = (String) httpResult.getHttpSession().getResponseData();
            // The reply is routed by equals against the stored sessions. An unsuccessful result,
            // or one whose session matches none of the three, is ignored.
            if(httpResult.getHttpSession().equals(getTokenSession)){
                try{
                    JSONObject json = new JSONObject(result);
                    if(json.has("access_token")){
                        accessToken = json.getString("access_token");
                        refreshToken = json.getString("refresh_token");
                        openId = json.getString("openid");

                        requestUserInfo(accessToken,openId);
                    }else if(json.has("errcode")){
                        // An errcode reply only shows a toast, and no further request follows.
                        T.shortShow(this,"wechat fail,error:" + json.getString("errcode") + "," + json.getString("errmsg"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if(httpResult.getHttpSession().equals(refreshTokenSession)){
                try{
                    JSONObject json = new JSONObject(result);
                    // If the refresh reply lacks access_token, the user-info request below is
                    // retried with the previous tokens.
                    if(json.has("access_token")){
                        accessToken = json.getString("access_token");
                        refreshToken = json.getString("refresh_token");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                //刷新完成后重新获取用户信息
                requestUserInfo(accessToken,openId);
            }else if(httpResult.getHttpSession().equals(getInfoSession)){
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.has("errcode")) {//userInfo获取失败
                        //先获取refresh token刷新access token
                        if(maxRefreshTimes>1){
                            maxRefreshTimes--;
                            requestRefreshToken(refreshToken);
                        }else{
                            T.shortShow(this,"wechat fail,error:" + json.getString("errcode") + "," + json.getString("errmsg"));

                        }
                    } else {
                        int errorCode = 1;
                        String errorMsg = "success";
                        WechatUserParams wechatUserParams = new WechatUserParams();
                        if(json.has("nickname")){
                            wechatUserParams.setNickname( json.getString("nickname"));
                        }
                        if(json.has("openid")){
                            wechatUserParams.setOpenid( json.getString("openid"));
                        }
                        wechatUserParams.setAccess_token(accessToken);
                        // This overwrites any openid taken from the user-info reply with the one
                        // from the token exchange.
                        wechatUserParams.setOpenid(openId);
                        wechatUserParams.setRefresh_token(refreshToken);

                        DataCache.getInstance().setWeChatLoginCallback(errorCode,errorMsg,wechatUserParams);
                        finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
