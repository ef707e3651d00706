/*
 * Asks the register host whether an account name already exists. The name is encoded with the GBK
 * charset name before it becomes a billing pair, and no cached account data is sent.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.RegisterHttpSession;

/**
 * 检测快玩账号是否存在
 */
public class CheckSnailAccountSession extends RegisterHttpSession {

    public CheckSnailAccountSession(String account) {
        setAddress(String.format("%s/register/checkAccount.do", DataCache.getInstance().hostParams.hostRegister));
        addBillingPair("account", BillingEncode.enCode(account, "GBK"));
        buildParamPair();
    }
}
