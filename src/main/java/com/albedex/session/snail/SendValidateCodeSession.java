/*
 * Asks the login host to text a check code to a number. The value is sent under the pair name
 * mobile, though the parameter is called sign. ValidateCodeSession later checks that code for the
 * same value.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/**
 * 安全确认: sends a check code to the number. Reply code 1 with data.remainderCounts
 * (MobileSendResponse).
 */
public class SendValidateCodeSession extends BuzHttpSession {

    public SendValidateCodeSession(String sign) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/sendValidateCode.do", cache.hostParams.hostLogin));
        addBillingPair("mobile", sign);
        addBillingPair("smsType", cache.importParams.sendAuthType);
        buildParamPair();
    }
}
