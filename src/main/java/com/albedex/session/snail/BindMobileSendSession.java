/*
 * Builds the request that has the login host text a bind code to a mobile number for the logged-in
 * account. BindMobileSession later sends that code back with the same number and uuid. The session
 * id and aid are read from DataCache, so a login must have filled it first.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

/**
 * 绑定手机: sends the code to the number. Reply code 1 with data.remainderCounts
 * (MobileSendResponse).
 */
public class BindMobileSendSession extends BuzHttpSession {

    public BindMobileSendSession(String mobileNo, String uuid) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/sendBindMobileSms.do", cache.hostParams.hostLogin));
        addBillingPair("sessionId", cache.account.sessionId);
        addBillingPair("aid", cache.account.aid + "");
        addBillingPair("mobile", mobileNo);
        // The uuid goes through BillingEncode.enCode with the GBK charset name, the same as in
        // BindMobileSession.
        addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
        addBillingPair("smsType", cache.importParams.sendAuthType);
        buildParamPair();
    }
}
