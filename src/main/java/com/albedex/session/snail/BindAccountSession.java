/*
 * Builds the account upgrade on hostLogin from the cached sessionId and aid. The alias is encoded
 * as GBK and the new password is hashed here with BillingEncode.MD5, but oldPwd must already be
 * hashed by the caller, because it is sent exactly as passed.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

/**
 * 账号升级: gives the logged-in (random) account a name of its own and a new password; oldPwd is the
 * MD5 of the password it has now. Reply code 1 with account and alias.
 */
public class BindAccountSession extends BuzHttpSession {

    public BindAccountSession(String aliase, String newPwd, String oldPwd) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/bindAccount.do", cache.hostParams.hostLogin));
        addBillingPair("sessionId", cache.account.sessionId);
        addBillingPair("aid", cache.account.aid + "");
        addBillingPair("aliase", BillingEncode.enCode(aliase, "GBK"));
        addBillingPair("newPwd", BillingEncode.MD5(newPwd));
        addBillingPair("oldPwd", oldPwd);
        buildParamPair();
    }
}
