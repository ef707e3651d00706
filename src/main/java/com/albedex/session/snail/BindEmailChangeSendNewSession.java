/*
 * Builds the send-new-email-code call on hostSecurity, with getSecurity()'s access id and type in
 * the path; BindEmailChangeSession later carries the code this sends.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingSecurity;
import com.albedex.session.base.BuzHttpSession2;

/**
 * 更换邮箱: sends a code to the new address, once the change is open. Reply code 1.
 */
public class BindEmailChangeSendNewSession extends BuzHttpSession2 {

    public BindEmailChangeSendNewSession(String account, String newEmail) {
        BillingSecurity security = getSecurity();
        setAddress(String.format("%s/api/%s/%s/sendnewemailcode", DataCache.getInstance().hostParams.hostSecurity, security.accessId, security.accessType));
        addBillingPair("account", account);
        addBillingPair("email", newEmail);
        buildParamPair();
    }
}
