/*
 * Queries the certification state of an account for a game and area. The aid is the caller's
 * argument rather than the cached account's, and no session id is sent.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/**
 * 实名认证状态: reply code 1 with state, 1 none, 2 adult, 3 under age, 4 refused
 * (CertificationQueryResponse).
 */
public class CertificationQuerySession extends BuzHttpSession {

    public CertificationQuerySession(String aid, String gameId, String areaId) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/certificationQuery.do", cache.hostParams.hostBusiness));
        addBillingPair("aid", aid);
        addBillingPair("gameId", gameId);
        addBillingPair("areaId", areaId);
        buildParamPair();
    }
}
