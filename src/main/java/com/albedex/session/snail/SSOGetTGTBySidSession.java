/*
 * Obtains a tgt from the SSO host using the cached sessionId, a uuid, aid and gameId instead of a
 * password, so the account's sessionId and aid must be set before construction. The static helpers
 * parse the result. getTGT extracts the ticket from the form's action attribute in the body, and
 * getSessionId takes the bsid value from the Set-Cookie header. Both write what they find back
 * into the cached account.
 */
package com.albedex.session.snail;

import com.cyrorel.net.http.HttpPair;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.HttpsConfig;
import com.albedex.data.DataCache;
import com.albedex.session.base.BaseHttpSession;
import com.albedex.session.base.BillingSecurity;

import java.util.List;

public class SSOGetTGTBySidSession extends BaseHttpSession {

    public SSOGetTGTBySidSession(String uuidStr) {
        String hostSSO = DataCache.getInstance().hostParams.hostSSO;
        if (DataCache.getInstance().isIgnoreSSL) {
            HttpsConfig.run();
        }
        setAddress(String.format("%s/v1/tickets", hostSSO));
        setHttpMethod(HttpSession.HttpMethod.POST);
        addParam("bSessionId", DataCache.getInstance().account.sessionId);
        addParam("uuid", uuidStr);
        addParam("aid", DataCache.getInstance().account.aid + "");
        addParam("gameId", DataCache.getInstance().importParams.gameId);
    }

    public static String getTGT(String response) {
        // Trace: for a body containing action="/v1/tickets/XYZ" method, the text after action= is
        // cut at " method", then the part after tickets/ is kept and quotes are removed, giving
        // XYZ. A body lacking action= or tickets/ makes the [1] index throw.
        String location = response.split("action=")[1];
        String tgt = (location.split(" method"))[0];
        tgt = (tgt.split("tickets/")[1]).replace("\"", "");

        DataCache.getInstance().account.tgt = tgt;
        return tgt;
    }

    public static String getSessionId(HttpSession session) {
        String sessionId = null;
        List<HttpPair> header = session.getResponseHeaders();
        // With no header list, null is returned and the cached account is left unchanged.
        if (header == null) {
            return sessionId;
        }
        for (HttpPair pair : header) {
            // Only the first header named exactly Set-Cookie is used. Its value is cut after bsid=
            // and before the following literal separator, so bsid=abc followed by that separator
            // gives abc. If no such header exists, null is returned.
            if (pair.getName().equals("Set-Cookie")) {
                String cookie = pair.getValue();
                sessionId = (cookie.split("bsid="))[1].split(", snailAliase")[0];
                DataCache.getInstance().account.sessionId = sessionId;
                break;
            }
        }
        return sessionId;
    }

    @Override
    public BillingSecurity getSecurity() {
        return null;
    }
}
