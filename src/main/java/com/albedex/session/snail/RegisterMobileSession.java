/*
 * Registers the mobile number as an account once the SMS code from RegisterMobileSendSession is
 * known. It sends the same fields as RegisterCommonSession plus the code, with the mobile in place
 * of the account name. The five-argument constructor passes a null game id.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.RegisterHttpSession;
import com.albedex.utils.CommonUtil;

/**
 * 短信开放注册: the mobile number becomes the account, checked against the code sent by
 * RegisterMobileSendSession.
 */
public class RegisterMobileSession extends RegisterHttpSession {

    public RegisterMobileSession(String sms, String mobileNo, String pwd, String realName, String identity) {
        this(sms, mobileNo, pwd, null, realName, identity);
    }

    public RegisterMobileSession(String sms, String mobileNo, String pwd, String gameId, String realName,
            String identity) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/register/mobileRegister.do", cache.hostParams.hostRegister));
        addBillingPair("mobile", mobileNo);
        // sms comes first in the constructors but goes out under the name code.
        addBillingPair("code", sms);
        addBillingPair("pwd", BillingEncode.enCode(pwd, "UTF-8"));
        addBillingPair("gameId", gameId);
        addBillingPair("realName", BillingEncode.enCode(realName, "UTF-8"));
        addBillingPair("identity", identity);
        // Uses commonRegisterType, the same type as name registration, not oneKeyRegisterType.
        addBillingPair("registerType", cache.importParams.commonRegisterType);
        // fromValue derives from a uuid of the mobile number, so repeated registrations of one
        // number give getUUID the same input.
        addBillingPair("fromValue", CommonUtil.getFromValue(CommonUtil.getUUID(mobileNo)));
        buildParamPair();
    }
}
