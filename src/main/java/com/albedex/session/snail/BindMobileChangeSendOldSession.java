/*
 * Builds the first step of the phone change on hostSecurity, with getSecurity()'s access id and
 * type in the path and only the number in the body; no account or session value is sent.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingSecurity;
import com.albedex.session.base.BuzHttpSession2;

/**
 * 更换手机: sends a code to the number bound now. Reply code 1 with data.remainderCounts
 * (MobileSendResponse).
 */
public class BindMobileChangeSendOldSession extends BuzHttpSession2 {

    public BindMobileChangeSendOldSession(String mobileNo) {
        BillingSecurity security = getSecurity();
        setAddress(String.format("%s/api/%s/%s/sendoldmobilecode", DataCache.getInstance().hostParams.hostSecurity, security.accessId, security.accessType));
        addBillingPair("mobile", mobileNo);
        buildParamPair();
    }
}
