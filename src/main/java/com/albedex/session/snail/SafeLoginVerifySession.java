/*
 * Confirms a partner-app login by sending the app id and the eventId returned by SafeLoginSession;
 * it reads nothing from the cache but the host. Its Response only inherits
 * SafeLoginSession.Response, so the data object is read the same way.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/**
 * 第三方安全登录校验 (action 1007): confirms the event of an earlier safe login. Reply code 1 with
 * data {sessionId, aid, account}.
 */
public class SafeLoginVerifySession extends BuzHttpSession {

    public SafeLoginVerifySession(String appId, String eventId) {
        setAddress(String.format("%s/passport/safeLoginVerify.do", DataCache.getInstance().hostParams.hostLogin));
        addBillingPair("appId", appId);
        addBillingPair("eventId", eventId);
        buildParamPair();
    }

    public static class Response extends SafeLoginSession.Response {

        public Response(String httpResponseStr) {
            super(httpResponseStr);
        }
    }
}
