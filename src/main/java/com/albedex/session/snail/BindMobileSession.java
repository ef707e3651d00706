/*
 * Second step of binding a number: sends the SMS code along with the number and uuid that
 * BindMobileSendSession used. The session id and aid come from DataCache, so they belong to
 * whichever account was last cached there.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

/**
 * 绑定手机: binds the number with the code it received. Reply code 1.
 */
public class BindMobileSession extends BuzHttpSession {

    public BindMobileSession(String mobileNo, String code, String uuid) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/bindMobile.do", cache.hostParams.hostLogin));
        addBillingPair("sessionId", cache.account.sessionId);
        addBillingPair("aid", cache.account.aid + "");
        addBillingPair("mobile", mobileNo);
        addBillingPair("code", code);
        addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
        buildParamPair();
    }
}
