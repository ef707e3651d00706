/*
 * Builds the first-time email bind on hostLogin with the cached sessionId and aid. The code goes
 * under the key code, whereas the change flow uses emailcode, and uuid is GBK-encoded in the same
 * way as in BindEmailSendSession.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

/**
 * 绑定邮箱: binds the address with the code it received. Reply code 1.
 */
public class BindEmailSession extends BuzHttpSession {

    public BindEmailSession(String email, String emailCode, String uuid) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/bindEmail.do", cache.hostParams.hostLogin));
        addBillingPair("sessionId", cache.account.sessionId);
        addBillingPair("aid", cache.account.aid + "");
        addBillingPair("email", email);
        addBillingPair("code", emailCode);
        addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
        buildParamPair();
    }
}
