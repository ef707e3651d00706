/*
 * Asks the security host's sendsmscode endpoint to send a code for the given account, with
 * credentials from getSecurity() placed in the path.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingSecurity;
import com.albedex.session.base.BuzHttpSession2;

public class ForgetPwdSendMobileSession extends BuzHttpSession2 {

    public ForgetPwdSendMobileSession(String userId) {
        String host = DataCache.getInstance().hostParams.hostSecurity;
        BillingSecurity security = getSecurity();
        setAddress(String.format("%s/api/%s/%s/sendsmscode", host, security.accessId, security.accessType));
        addBillingPair("account", userId);
        buildParamPair();
    }
}
