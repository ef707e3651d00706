/*
 * Asks the business host whether real-name certification is open for a game and area. Unlike
 * CertificationOpenForceSession it sends no mode, and it reads nothing from the cached account.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/**
 * 实名认证是否开放 for the game and area. Reply code 1 when open.
 */
public class CertificationOpenSession extends BuzHttpSession {

    public CertificationOpenSession(String gameId, String areaId) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/certificationOpen.do", cache.hostParams.hostBusiness));
        addBillingPair("gameId", gameId);
        addBillingPair("areaId", areaId);
        buildParamPair();
    }
}
