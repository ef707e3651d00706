/*
 * Logs in by taking over a session handed on by a partner app. The caller supplies sn, sid, aid
 * and alias along with two uuids, and the game id comes from the import parameters. extendValue
 * follows buildParamPair, as in the other logins.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;

/**
 * 微投一键登录: takes over a session (sid of aid) handed on by the partner app. Reply sessionId,
 * aid, account, alias.
 */
public class WTLoginSession extends BuzHttpSession {

    public WTLoginSession(String sn, String sid, String aid, String alias, String uuid, String uuidBySim) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/wtLogin.do", cache.hostParams.hostLogin));
        addBillingPair("sn", sn);
        // sid goes out under the name sessionId, in place of the cached session id the other
        // sessions send.
        addBillingPair("sessionId", sid);
        addBillingPair("aid", aid);
        addBillingPair("alias", BillingEncode.enCode(alias, "GBK"));
        // alias and uuid are GBK-encoded, while uuidBySim is sent as given under the name simUuid.
        addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
        addBillingPair("simUuid", uuidBySim);
        addBillingPair("gameId", cache.importParams.gameId);
        buildParamPair();
        addParam("extendValue", CommonUtil.getExtendValueGid(""));
    }
}
