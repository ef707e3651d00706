/*
 * Checks a code that SendValidateCodeSession had texted. sign goes out as mobile and validateCode
 * as code, with no session or account data.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/**
 * 安全确认: checks the code sent to the number. Reply code 1.
 */
public class ValidateCodeSession extends BuzHttpSession {

    public ValidateCodeSession(String sign, String validateCode) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/validateCode.do", cache.hostParams.hostLogin));
        addBillingPair("mobile", sign);
        addBillingPair("code", validateCode);
        buildParamPair();
    }
}
