/*
 * Holds the payment calls: a balance order, a third-party order, a query for mobile top-up content
 * and a mobile top-up order. Each call runs initContext and then checks only the arguments it
 * requires, reporting the first empty one through callback.onCallback(false, null, null, message).
 * It then passes a matching session to cyrorelHttpRequest with action 0. createMobileOrder is the
 * one call that also depends on shared state: it needs an account already held in DataCache.
 */
package com.albedex;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.albedex.callback.Callback;
import com.albedex.data.DataCache;
import com.albedex.session.pay.CreateImprestOrderSession;
import com.albedex.session.pay.CreateMobileOrderSession;
import com.albedex.session.pay.CreateOrderSession;
import com.albedex.session.pay.QueryMobileContentSession;

/**
 * 支付系统API
 * 
 */
public class SnailPayManager extends SnailSDK{
    /**
     * 用户可以用余额支付
     * 
     * @param context
     * @param callback
     * @param info
     *            其他支付信息
     */
    public static void createOrder(Context context, Bundle info, Callback callback) {
        // createOrder has no argument check of its own: info may be null or empty and is passed
        // straight into CreateOrderSession.
        if (!initContext(context))
            return;
        cyrorelHttpRequest(context, callback, new CreateOrderSession(info), 0);
    }
    
    /**
     * 创建第三方订单
     * 
     * @param context
     * @param aid
     *            账号id
     * @param partnerId
     *            渠道id标识
     * @param serverId
     *            服务器id
     * @param money
     *            金额
     * @param info
     *            其他支付信息
     * @param callback
     */
    public static void createThirdOrder(Context context, String aid, String partnerId,
            String serverId, String money, Bundle info, Callback callback) {
        if (!initContext(context))
            return;
        
        // The required fields are checked in the order aid, partnerId, money, serverId, which
        // differs from the parameter order; with money and serverId both empty the money error is
        // reported.
        if (TextUtils.isEmpty(aid)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("aid"));
            }
            return;
        }
        if (TextUtils.isEmpty(partnerId)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("partnerId"));
            }
            return;
        }
        if (TextUtils.isEmpty(money)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("money"));
            }
            return;
        }
        if (TextUtils.isEmpty(serverId)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("serverId"));
            }
            return;
        }

        // info is never checked here and goes to the session as given, next to the four required
        // strings.
        cyrorelHttpRequest(context, callback, new CreateImprestOrderSession(aid, partnerId, serverId, money, info), 0);
        
    }
    
    
    /**
     * 查询话费充值内容
     * 
     * @param context
     * @param callback
     * 
     */
    public static void queryMobileContent(Context context, Callback callback) {
        if (!initContext(context))
            return;
        // There is no input beyond context, so once initContext succeeds the request is always
        // issued.
        cyrorelHttpRequest(context, callback, new QueryMobileContentSession(), 0);
    }
    
    /**
     * 创建话费订单
     * 
     * @param context
     * @param mobileNo
     *            手机号
     * @param imprestType
     *            金额
     * @param shmoney
     *            商户线上金额
     * @param extraInfo1
     *            额外信息
     * @param extraInfo2
     *            额外信息
     * @param callback
     * 
     */
    public static void createMobileOrder(Context context, String mobileNo, String imprestType, String shmoney,
            String extraInfo1, String extraInfo2, Callback callback) {
        if (!initContext(context))
            return;

        // Checks run mobileNo, imprestType, shmoney; the mobile number is only tested for
        // emptiness here, with no format check such as the register calls apply.
        if (TextUtils.isEmpty(mobileNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("mobileNo"));
            }
            return;
        }
        if (TextUtils.isEmpty(imprestType)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("imprestType"));
            }
            return;
        }

        if (TextUtils.isEmpty(shmoney)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("shmoney"));
            }
            return;
        }
        
        // Besides its arguments, this order needs a cached account: if DataCache holds no account,
        // or that account's aid is 0, the call fails with the same null-argument message as a
        // missing "aid". A caller must therefore have an account stored in DataCache before
        // calling.
        if(DataCache.getInstance().account == null || DataCache.getInstance().account.aid == 0){
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("aid"));
            }
            return;
        }
        
        // extraInfo1 and extraInfo2 are optional: they are never checked and may reach the session
        // null or empty.
        cyrorelHttpRequest(context, callback, new CreateMobileOrderSession(mobileNo, imprestType, shmoney, extraInfo1, extraInfo2), 0);
    }
}
