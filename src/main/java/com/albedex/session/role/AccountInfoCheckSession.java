/*
 * Builds a real-name check on hostBusiness. Only realName goes through BillingEncode.enCode, with
 * UTF-8 rather than the GBK the passport calls use; identity and account are sent as given.
 */
package com.albedex.session.role;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

/**
 * 检测实名认证信息: whether identity number and real name match the account's real-name record.
 */
public class AccountInfoCheckSession extends BuzHttpSession {

    public AccountInfoCheckSession(String identity, String account, String realName) {
        setAddress(String.format("%s/role/checkAccountInfo.do", DataCache.getInstance().hostParams.hostBusiness));
        addBillingPair("identity", identity);
        addBillingPair("account", account);
        addBillingPair("realName", BillingEncode.enCode(realName, "UTF-8"));
        buildParamPair();
    }
}
