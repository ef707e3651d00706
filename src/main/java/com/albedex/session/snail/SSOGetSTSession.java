/*
 * Requests an ST for a service by POSTing the service name to the tickets path under an existing
 * tgt on the SSO host. getST stores the raw reply in the cached account.
 */
package com.albedex.session.snail;

import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.HttpsConfig;
import com.albedex.data.DataCache;
import com.albedex.session.base.BaseHttpSession;
import com.albedex.session.base.BillingSecurity;

public class SSOGetSTSession extends BaseHttpSession {

    public SSOGetSTSession(String tgt, String service) {
        String hostSSO = DataCache.getInstance().hostParams.hostSSO;
        if (DataCache.getInstance().isIgnoreSSL) {
            HttpsConfig.run();
        }
        // The tgt becomes the last path segment; for example, tgt abc gives the SSO host followed
        // by /v1/tickets/abc.
        setAddress(String.format("%s/v1/tickets/" + tgt, hostSSO));
        setHttpMethod(HttpSession.HttpMethod.POST);
        addParam("service", service);
    }

    /**
     * The whole response body is taken as the ticket without trimming or parsing, and is also
     * stored in the cached account's st field.
     */
    public static String getST(String response) {
        DataCache.getInstance().account.st = response;
        return response;
    }

    @Override
    public BillingSecurity getSecurity() {
        return null;
    }
}
