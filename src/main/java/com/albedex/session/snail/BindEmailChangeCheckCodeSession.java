/*
 * Builds the check-old-email-code call on hostSecurity, with getSecurity()'s accessId and
 * accessType in the path. It names the account by argument, not from DataCache, and checks the
 * code that BindEmailChangeSendOldSession sent.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingSecurity;
import com.albedex.session.base.BuzHttpSession2;

/**
 * 更换邮箱: checks the code sent to the address bound now, which opens the change. Reply code 1.
 */
public class BindEmailChangeCheckCodeSession extends BuzHttpSession2 {

    public BindEmailChangeCheckCodeSession(String account, String emailCode) {
        BillingSecurity security = getSecurity();
        setAddress(String.format("%s/api/%s/%s/checkoldemailcode", DataCache.getInstance().hostParams.hostSecurity, security.accessId, security.accessType));
        addBillingPair("account", account);
        addBillingPair("emailcode", emailCode);
        buildParamPair();
    }
}
