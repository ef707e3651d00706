/*
 * Builds the final phone change on hostSecurity. Unlike the earlier steps it adds the cached
 * sessionId, which ties the change to the logged-in account, and it reads DataCache twice, once
 * for the host and once for the session.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingSecurity;
import com.albedex.session.base.BuzHttpSession2;

/**
 * 更换手机: binds the new number with its code, for the logged-in account whose change is open. Reply
 * code 1.
 */
public class BindMobileChangeSession extends BuzHttpSession2 {

    public BindMobileChangeSession(String mobileNo, String code) {
        BillingSecurity security = getSecurity();
        setAddress(String.format("%s/api/%s/%s/changemobile", DataCache.getInstance().hostParams.hostSecurity, security.accessId, security.accessType));
        addBillingPair("sessionId", DataCache.getInstance().account.sessionId);
        addBillingPair("mobile", mobileNo);
        addBillingPair("smscode", code);
        buildParamPair();
    }
}
