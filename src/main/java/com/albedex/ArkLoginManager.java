/*
 * Provides the two static entry points for the ARK (微宇宙) login flow. Each one first calls
 * initContext. It then checks its string arguments one at a time in a fixed order. The first empty
 * argument is reported through callback.onCallback(false, null, null, message) and the method
 * stops. Only when every check passes does it build a session object and hand it to
 * cyrorelHttpRequest with action 0. arkRequestST takes the accessToken, uid, appId and areaId that
 * its doc says arkLogin returns, so the two are called in that order.
 */
package com.albedex;

import android.content.Context;
import android.text.TextUtils;

import com.albedex.callback.Callback;
import com.albedex.session.ark.ArkLoginSession;
import com.albedex.session.ark.ArkRequestSTSession;

/**
 * 微宇宙(ARK)相关API
 * 
 */
public class ArkLoginManager extends SnailSDK{

    /**
     * 微宇宙(ARK)登录
     * 
     * @param context
     * @param account
     *            账号
     * @param password
     *            密码
     * @param callback
     * 
     */
    public static void arkLogin(Context context, String account, String password, Callback callback) {
        // When initContext returns false the method ends without touching callback, so the caller
        // gets no reply, unlike the argument checks below, which do report.
        if (!initContext(context))
            return;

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

        // Reached only when both strings are non-empty; TextUtils.isEmpty treats null and ""
        // alike, but a blank such as " " passes and is sent as given.
        cyrorelHttpRequest(context, callback, new ArkLoginSession(account, password), 0);
    }

    
    /**
     * 请求微宇宙(ARK)ST
     * 
     * @param context
     * @param accessToken
     *            微宇宙(ARK)登录后返回的accessToken
     * @param uid
     *            微宇宙(ARK)登录后返回的uid
     * @param appId
     *            微宇宙(ARK)登录后返回的appId
     * @param areaId
     *            微宇宙(ARK)登录后返回的areaId
     * @param callback
     * 
     */
    public static void arkRequestST(Context context, String accessToken, String uid, String appId, String areaId, Callback callback) {
        if (!initContext(context))
            return;

        // The checks run in parameter order, so with accessToken and uid both empty only the
        // accessToken error comes back.
        if (TextUtils.isEmpty(accessToken)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("accessToken"));
            }
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("uid"));
            }
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("appID"));
            }
            return;
        }
        if (TextUtils.isEmpty(areaId)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("areaID"));
            }
            return;
        }

        cyrorelHttpRequest(context, callback, new ArkRequestSTSession(accessToken, uid, appId, areaId), 0);
    }
}
