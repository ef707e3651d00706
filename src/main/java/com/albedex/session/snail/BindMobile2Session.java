/*
 * One request class serves both steps of binding a phone on hostLogin, with the step chosen by
 * type. The cached sessionId and aid identify the account, and smsCode is sent in both steps, so
 * the send step passes whatever code value it holds.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/**
 * 绑定/更换手机: type "1" sends the code to the number, type "2" binds it with the code (in place
 * of any number bound before). Reply code and message.
 */
public class BindMobile2Session extends BuzHttpSession {

    public BindMobile2Session(String type, String mobileNo, String smsCode) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/bindMobile2.do", cache.hostParams.hostLogin));
        addBillingPair("sessionId", cache.account.sessionId);
        addBillingPair("aid", cache.account.aid + "");
        addBillingPair("type", type);
        addBillingPair("mobile", mobileNo);
        addBillingPair("code", smsCode);
        buildParamPair();
    }
}
