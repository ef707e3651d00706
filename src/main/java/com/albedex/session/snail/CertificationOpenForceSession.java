/*
 * Asks the business host whether real-name certification is forced for a game and area. With a
 * mode, it asks instead whether the game wants activation. Both questions use one address and
 * differ only in the mode pair.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/**
 * 实名认证是否强制 for the game and area: reply code 1 when forced. With a mode ("d": 激活码) it
 * asks instead whether the game (on that channel) wants activation: msgcode 10004 when it does,
 * 1 when not.
 */
public class CertificationOpenForceSession extends BuzHttpSession {

    public CertificationOpenForceSession(String gameId, String areaId) {
        // A null mode asks the plain forced-certification question.
        this(gameId, areaId, null);
    }

    public CertificationOpenForceSession(String gameId, String areaId, String mode) {
        setAddress(String.format("%s/passport/certificationOpenForce.do", DataCache.getInstance().hostParams.hostBusiness));
        addBillingPair("gameId", gameId);
        addBillingPair("areaId", areaId);
        addBillingPair("mode", mode);
        buildParamPair();
    }
}
