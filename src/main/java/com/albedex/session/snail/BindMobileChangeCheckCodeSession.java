/*
 * Builds the check-old-phone-code call on hostSecurity with getSecurity()'s access id and type in
 * the path; it names the number rather than the account and checks the code
 * BindMobileChangeSendOldSession sent.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingSecurity;
import com.albedex.session.base.BuzHttpSession2;

/**
 * 更换手机: checks the code sent to the number bound now, which opens the change. Reply code 1.
 */
public class BindMobileChangeCheckCodeSession extends BuzHttpSession2 {

    public BindMobileChangeCheckCodeSession(String mobileNo, String code) {
        BillingSecurity security = getSecurity();
        setAddress(String.format("%s/api/%s/%s/checkoldmobilecode", DataCache.getInstance().hostParams.hostSecurity, security.accessId, security.accessType));
        addBillingPair("mobile", mobileNo);
        addBillingPair("smscode", code);
        buildParamPair();
    }
}
