/*
 * Asks the SSO host's serviceValidate endpoint to check a ticket against a service, POSTing both
 * as parameters with no credentials; no response parsing happens here.
 */
package com.albedex.session.snail;

import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.HttpsConfig;
import com.albedex.data.DataCache;
import com.albedex.session.base.BaseHttpSession;
import com.albedex.session.base.BillingSecurity;

public class SSOVerifyAuthSession extends BaseHttpSession {

    public SSOVerifyAuthSession(String ticket, String service) {
        String hostSSO = DataCache.getInstance().hostParams.hostSSO;
        if (DataCache.getInstance().isIgnoreSSL) {
            HttpsConfig.run();
        }
        setAddress(String.format("%s/serviceValidate", hostSSO));
        setHttpMethod(HttpSession.HttpMethod.POST);
        addParam("ticket", ticket);
        addParam("service", service);
    }

    @Override
    public BillingSecurity getSecurity() {
        return null;
    }
}
