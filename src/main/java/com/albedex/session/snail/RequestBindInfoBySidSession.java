/*
 * Asks the login host which mobile and email are bound to the logged-in account. It sends session
 * id, aid, the GBK-encoded uuid and the game id. Compared with RequestBindInfoSession, it adds
 * uuid and game and uses a different address; the reply is the same.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BuzHttpSession;

/**
 * 绑定信息 (by session id): reply account and info, a JSON text of isMobileAuthed, mobile,
 * isEmailAuthed, email (UserInfoResponse); 13126 when the session is not valid.
 */
public class RequestBindInfoBySidSession extends BuzHttpSession {

    public RequestBindInfoBySidSession(String uuid) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/queryBindInfoBySid.do", cache.hostParams.hostLogin));
        addBillingPair("sessionId", cache.account.sessionId);
        addBillingPair("uuid", BillingEncode.enCode(uuid, "GBK"));
        addBillingPair("aid", cache.account.aid + "");
        addBillingPair("gameId", cache.importParams.gameId);
        buildParamPair();
    }
}
