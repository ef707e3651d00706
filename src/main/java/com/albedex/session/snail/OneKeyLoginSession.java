/*
 * Finishes one-key login by sending the SIM uuid, the cached aid and the game id. Because aid is
 * read from DataCache, the aid meant for this login must be cached before this constructor runs.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;

/**
 * 一键登录第二步: logs in the account (aid of the cached account) the SIM's SMS named. Reply
 * sessionId, aid, account.
 */
public class OneKeyLoginSession extends BuzHttpSession {

    public OneKeyLoginSession(String uuid) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/oneKeyLogin.do", cache.hostParams.hostLogin));
        addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
        addBillingPair("aid", cache.account.aid + "");
        addBillingPair("gameId", cache.importParams.gameId);
        buildParamPair();
        // As in the other login requests, extendValue is added with addParam after buildParamPair.
        addParam("extendValue", CommonUtil.getExtendValueGid(""));
    }
}
