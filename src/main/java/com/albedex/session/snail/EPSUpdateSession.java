/*
 * Registers the real name and identity number for an account's anti-addiction record. It mirrors
 * EPSQuerySession: same host, same GBK-encoded account and same game id.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

/**
 * 防沉迷登记(EPS): registers name and ID number (mobile may be empty). Reply code and message.
 */
public class EPSUpdateSession extends BuzHttpSession {

    public EPSUpdateSession(String account, String mobileNo, String realName, String identityNo) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/epsUpdate.do", cache.hostParams.hostBusiness));
        addBillingPair("account", BillingEncode.enCode(account, "GBK"));
        // A null mobile is replaced by an empty string, so the mobile pair is given a value rather
        // than null.
        addBillingPair("mobile", mobileNo == null ? "" : mobileNo);
        addBillingPair("realName", BillingEncode.enCode(realName, "UTF-8"));
        addBillingPair("identity", identityNo);
        addBillingPair("gameId", cache.importParams.gameId);
        buildParamPair();
    }
}
