/*
 * Registers an account name with password, real name and identity number on the register host. The
 * four-argument constructor passes a null game id. The account is encoded with GBK, while password
 * and name use UTF-8.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.RegisterHttpSession;
import com.albedex.utils.CommonUtil;

/**
 * 通用开放注册(账号或序列名称)
 */
public class RegisterCommonSession extends RegisterHttpSession {

    public RegisterCommonSession(String account, String pwd, String realName, String identity) {
        this(account, pwd, null, realName, identity);
    }

    /**
     * A null gameId is left out of the request (addBillingPair drops null values).
     */
    public RegisterCommonSession(String account, String pwd, String gameId, String realName, String identity) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/register/commonRegister.do", cache.hostParams.hostRegister));
        addBillingPair("account", BillingEncode.enCode(account, "GBK"));
        addBillingPair("pwd", BillingEncode.enCode(pwd, "UTF-8"));
        addBillingPair("gameId", gameId);
        addBillingPair("realName", BillingEncode.enCode(realName, "UTF-8"));
        addBillingPair("identity", identity);
        // registerType is the common type from the import parameters, the same one
        // RegisterMobileSession sends.
        addBillingPair("registerType", cache.importParams.commonRegisterType);
        // fromValue is built from a uuid of the account name. RegisterRandomSession, which has no
        // name, computes its uuid from an empty string instead.
        addBillingPair("fromValue", CommonUtil.getFromValue(CommonUtil.getUUID(account)));
        buildParamPair();
    }
}
