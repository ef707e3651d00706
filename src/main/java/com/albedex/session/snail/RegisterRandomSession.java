/*
 * Asks the register host for an account with a generated name and password. The no-argument
 * constructor sends a null game id. fromValue comes from a uuid computed from an empty string,
 * since no name exists yet.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.RegisterHttpSession;
import com.albedex.utils.CommonUtil;

/**
 * 随机账号注册: the reply carries passport, passwd and aid (RegisterRandomResponse).
 */
public class RegisterRandomSession extends RegisterHttpSession {

    public RegisterRandomSession() {
        this(null);
    }

    public RegisterRandomSession(String gameId) {
        setAddress(String.format("%s/register/randomRegister.do", DataCache.getInstance().hostParams.hostRegister));
        addBillingPair("gameId", gameId);
        addBillingPair("fromValue", CommonUtil.getFromValue(CommonUtil.getUUID("")));
        buildParamPair();
    }
}
