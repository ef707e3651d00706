/*
 * Builds the first step of the email change on hostSecurity, with the path taken from
 * getSecurity()'s accessId and accessType; only the account name is sent, with no session value.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingSecurity;
import com.albedex.session.base.BuzHttpSession2;

/**
 * 更换邮箱: sends a code to the address the account has bound now. Reply code 1.
 */
public class BindEmailChangeSendOldSession extends BuzHttpSession2 {

    public BindEmailChangeSendOldSession(String account) {
        BillingSecurity security = getSecurity();
        setAddress(String.format("%s/api/%s/%s/sendoldemailcode", DataCache.getInstance().hostParams.hostSecurity, security.accessId, security.accessType));
        addBillingPair("account", account);
        buildParamPair();
    }
}
