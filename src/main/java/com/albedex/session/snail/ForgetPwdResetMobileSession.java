/*
 * Builds a password reset request that uses an SMS code: the account, the code and the encoded new
 * password go to the resetpassword endpoint on the security host. The credentials in the path come
 * from the overridden getSecurity(), which follows DataCache's sandbox flag.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BillingSecurity;
import com.albedex.session.base.BuzHttpSession2;

public class ForgetPwdResetMobileSession extends BuzHttpSession2 {

    public ForgetPwdResetMobileSession(String mobilePhone, String code, String password) {
        String host = DataCache.getInstance().hostParams.hostSecurity;
        BillingSecurity security = getSecurity();
        setAddress(String.format("%s/api/%s/%s/resetpassword", host, security.accessId, security.accessType));
        addBillingPair("account", mobilePhone);
        // Here, code is the value sent as smscode, not a response code.
        addBillingPair("smscode", code);
        // Encoded with UTF-8, unlike the GBK encoding the login request uses for its account.
        addBillingPair("newPassword", BillingEncode.enCode(password, "UTF-8"));
        buildParamPair();
    }

    @Override
    public BillingSecurity getSecurity() {
        if (DataCache.getInstance().isSandbox) {
            return BillingSecurity.securitySandbox;
        } else {
            return BillingSecurity.security;
        }
    }
}
