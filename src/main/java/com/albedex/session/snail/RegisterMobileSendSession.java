/*
 * Asks the register host to text a registration code to a number. Only the mobile is sent;
 * RegisterMobileSession later returns the code with the same number.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.RegisterHttpSession;

/**
 * 短信开放注册: asks for the SMS code. Reply code 1 (data.remainderCounts), 0, 2 or 3 (number
 * already registered), read by MobileSendResponse.
 */
public class RegisterMobileSendSession extends RegisterHttpSession {

    public RegisterMobileSendSession(String mobileNo) {
        setAddress(String.format("%s/register/sendRegisterSms.do", DataCache.getInstance().hostParams.hostRegister));
        addBillingPair("mobile", mobileNo);
        buildParamPair();
    }
}
