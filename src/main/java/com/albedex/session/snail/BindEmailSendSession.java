/*
 * Builds the first-time email bind code request on hostLogin from the cached sessionId and aid.
 * The uuid argument is GBK-encoded while the address is sent as given, and BindEmailSession then
 * sends the received code back.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

/**
 * 绑定邮箱: sends the code to the address. Reply code 1.
 */
public class BindEmailSendSession extends BuzHttpSession {

    public BindEmailSendSession(String email, String uuid) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/sendBindEmailCode.do", cache.hostParams.hostLogin));
        addBillingPair("sessionId", cache.account.sessionId);
        addBillingPair("aid", cache.account.aid + "");
        addBillingPair("email", email);
        addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
        buildParamPair();
    }
}
