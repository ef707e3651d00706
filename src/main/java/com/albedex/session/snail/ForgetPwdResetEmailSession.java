/*
 * Builds a reset-password-by-email request on the security host, sending the account, an email
 * token and the new password.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BillingSecurity;
import com.albedex.session.base.BuzHttpSession2;

public class ForgetPwdResetEmailSession extends BuzHttpSession2 {

    public ForgetPwdResetEmailSession(String userId, String token, String pwd) {
        init(userId, token, pwd);
    }

    /**
     * getSecurity() is fetched once and used for both path segments. No HTTP method is set, so the
     * inherited default applies.
     */
    private void init(String userId, String token, String pwd) {
        String host = DataCache.getInstance().hostParams.hostSecurity;
        BillingSecurity security = getSecurity();
        setAddress(String.format("%s/api/%s/%s/resetpwdbyemail", host, security.accessId, security.accessType));
        addBillingPair("account", userId);
        addBillingPair("emailtoken", token);
        // Only the new password goes through BillingEncode.enCode with UTF-8; the account and
        // token are sent as given.
        addBillingPair("newPassword", BillingEncode.enCode(pwd, "UTF-8"));
        buildParamPair();
    }
}
