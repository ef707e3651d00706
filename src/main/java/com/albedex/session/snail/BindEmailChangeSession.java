/*
 * Builds the last step of the email change on hostSecurity, sending the account, the new address
 * and the code from BindEmailChangeSendNewSession under emailcode, with getSecurity()'s access id
 * and type in the path.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingSecurity;
import com.albedex.session.base.BuzHttpSession2;

/**
 * 更换邮箱: binds the new address with its code. Reply code 1.
 */
public class BindEmailChangeSession extends BuzHttpSession2 {

    public BindEmailChangeSession(String account, String newEmail, String emailCode) {
        BillingSecurity security = getSecurity();
        setAddress(String.format("%s/api/%s/%s/changeemail", DataCache.getInstance().hostParams.hostSecurity, security.accessId, security.accessType));
        addBillingPair("account", account);
        addBillingPair("email", newEmail);
        addBillingPair("emailcode", emailCode);
        buildParamPair();
    }
}
