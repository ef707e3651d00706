/*
 * Entry points for the single sign-on flow: logging in yields a TGT, the TGT plus a service URL is
 * exchanged for an ST, and the ST is then verified against that service URL. Logout also takes the
 * TGT. Each method runs the same guard sequence before sending anything. It first initializes the
 * context, then checks each required string for emptiness in order. Only after both does it build
 * a session object and pass it to cyrorelHttpRequest with an action tag.
 */
package com.albedex;

import android.content.Context;
import android.text.TextUtils;

import com.cyrorel.net.http.HttpSession;
import com.albedex.callback.Callback;
import com.albedex.data.DataCache;
import com.albedex.session.snail.SSOGetSTSession;
import com.albedex.session.snail.SSOLoginTGTSession;
import com.albedex.session.snail.SSOLogoutTGTSession;
import com.albedex.session.snail.SSOVerifyAuthSession;

/**
 * 单点登录相接口
 */
public class SnailSSOManager extends SnailSDK {

    /**
     * 登录
     *
     * @param context
     * @param account  用户名
     * @param password 用户密码
     */
    public static void SSOLogin(Context context, String account,
                                String password, Callback callback) {

        // If context initialization fails, the method returns without invoking the callback at
        // all, so callers get no error report in that case.
        if (!initContext(context)) {
            return;
        }

        // Fields are checked in order and the method stops at the first empty one, so an empty
        // account and password report only "account". A null callback just suppresses the error.
        if (TextUtils.isEmpty(account)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("account"));
            }
            return;
        }

        if (TextUtils.isEmpty(password)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("password"));
            }
            return;
        }

        HttpSession session = new SSOLoginTGTSession(account, password);
        // ACTION_LOGIN_SSO tags this request so the shared request path can tell it apart from
        // other actions.
        cyrorelHttpRequest(context,
                callback, session, ACTION_LOGIN_SSO);
    }


    /**
     * 登出
     *
     * @param context
     * @param tgt 登录成功返回的凭证
     */
    public static void SSOLogout(Context context, String tgt,
                                 Callback callback) {
        if (!initContext(context)) {
            return;
        }
        if (TextUtils.isEmpty(tgt)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("tgt"));
            }
            return;
        }
        HttpSession session = new SSOLogoutTGTSession(tgt);
        // Logout and ST verification pass 0 as the action tag, unlike login and ST retrieval,
        // which pass named actions.
        cyrorelHttpRequest(context, callback,
                session, 0);
    }
    /**
     * 获取ST
     *
     * @param context
     * @param tgt 登录成功返回的凭证
     * @param serviceUrl
     */
    public static void requestST(Context context, String tgt,
                                 String serviceUrl, Callback callback) {
        if (!initContext(context)) {
            return;
        }

        if (TextUtils.isEmpty(tgt)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("tgt"));
            }
            return;
        }

        if (TextUtils.isEmpty(serviceUrl)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("serviceUrl"));
            }
            return;
        }
        // The TGT comes from a successful SSOLogin, and the resulting ST is what
        // verifySSOAuthentication later expects.
        HttpSession session = new SSOGetSTSession(tgt, serviceUrl);
        cyrorelHttpRequest(context, callback,
                session, ACTION_GET_ST);
    }

    /**
     * 验证ST
     *
     * @param context
     * @param st         获取到的ST
     * @param serviceUrl url
     */
    public static void verifySSOAuthentication(Context context, String st,
                                        String serviceUrl, Callback callback) {
        if (!initContext(context)) {
            return;
        }

        if (TextUtils.isEmpty(st)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("st"));
            }
            return;
        }

        if (TextUtils.isEmpty(serviceUrl)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("serviceUrl"));
            }
            return;
        }
        // The ST is written onto the cached account before the request is sent, so it stays
        // recorded even if verification later fails.
        DataCache.getInstance().account.st = st;
        HttpSession session = new SSOVerifyAuthSession(st, serviceUrl);
        cyrorelHttpRequest(context, callback,
                session, 0);

    }

}
