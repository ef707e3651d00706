/*
 * Builds the send-new-phone-code call on hostSecurity with the path from getSecurity(); smsType is
 * passed through as given, and the code sent here is the one BindMobileChangeSession later
 * carries.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingSecurity;
import com.albedex.session.base.BuzHttpSession2;

/**
 * 更换手机: sends a code to the new number; smsType names the purpose. Reply code 1 with
 * data.remainderCounts (MobileSendResponse).
 */
public class BindMobileChangeSendNewSession extends BuzHttpSession2 {

    public BindMobileChangeSendNewSession(String mobileNo, String smsType) {
        BillingSecurity security = getSecurity();
        setAddress(String.format("%s/api/%s/%s/sendnewmobilecode", DataCache.getInstance().hostParams.hostSecurity, security.accessId, security.accessType));
        addBillingPair("mobile", mobileNo);
        addBillingPair("smsType", smsType);
        buildParamPair();
    }
}
