/*
 * Logs in to the login host with a mobile number, uuid and IMSI, plus the game from the import
 * parameters. IMSIQuerySession supplies the number this SIM last used.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;

/**
 * IMSI登录: logs in by mobile number from this SIM. Reply sessionId, aid, account.
 */
public class IMSILoginSession extends BuzHttpSession {

    public IMSILoginSession(String mobileNo, String uuid, String imsi) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/imsiLogin.do", cache.hostParams.hostLogin));
        addBillingPair("mobile", mobileNo);
        addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
        addBillingPair("imsi", imsi);
        addBillingPair("gameId", cache.importParams.gameId);
        buildParamPair();
        // extendValue goes in through addParam after buildParamPair instead of as a billing pair,
        // as in the other login requests. Keep it after that call.
        addParam("extendValue", CommonUtil.getExtendValueGid(""));
    }
}
