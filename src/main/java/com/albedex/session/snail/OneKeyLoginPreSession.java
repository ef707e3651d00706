/*
 * First step of one-key login: asks the login host, by SIM uuid, whether the login SMS has
 * arrived. The one-argument constructor fills the game id from the import parameters; the other
 * lets the caller name a different game.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

/**
 * 一键登录第一步: asks whether the login SMS of this SIM (uuid) has arrived. Reply code 1 with
 * aid and mobile.
 */
public class OneKeyLoginPreSession extends BuzHttpSession {

    public OneKeyLoginPreSession(String uuid) {
        this(DataCache.getInstance().importParams.gameId, uuid);
    }

    public OneKeyLoginPreSession(String gameId, String uuid) {
        setAddress(String.format("%s/passport/oneKeyLoginPre.do", DataCache.getInstance().hostParams.hostLogin));
        addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
        addBillingPair("gameId", gameId);
        buildParamPair();
    }
}
