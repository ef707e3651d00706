/*
 * Registers a mobile number as a new account on the register host. The register type comes from
 * the import parameters, and fromValue is derived from a uuid computed from the same number.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.RegisterHttpSession;
import com.albedex.utils.CommonUtil;

/**
 * 一键注册: registers the mobile number as an account; the reply carries passport, passwd and aid.
 */
public class OneKeyRegisterSession extends RegisterHttpSession {

    public OneKeyRegisterSession(String mobileNo) {
        this(mobileNo, null);
    }

    public OneKeyRegisterSession(String mobileNo, String gameId) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/register/oneKeyRegister.do", cache.hostParams.hostRegister));
        addBillingPair("mobile", mobileNo);
        // gameId is null when the one-argument constructor is used.
        addBillingPair("gameId", gameId);
        addBillingPair("registerType", cache.importParams.oneKeyRegisterType);
        addBillingPair("fromValue", CommonUtil.getFromValue(CommonUtil.getUUID(mobileNo)));
        buildParamPair();
    }
}
