/*
 * Builds a POST to the security host's querypassportemail endpoint. accessId and accessType are
 * embedded in the path, and the account is the only billing pair.
 */
package com.albedex.session.snail;

import com.cyrorel.net.http.HttpSession;
import com.albedex.data.DataCache;
import com.albedex.session.base.BillingSecurity;
import com.albedex.session.base.BuzHttpSession2;

public class ForgetPwdQueryEmailSession extends BuzHttpSession2 {

    public ForgetPwdQueryEmailSession(String snailId) {
        // getSecurity() runs during construction, so DataCache's sandbox flag must already be set
        // when this session is created.
        setAddress(String.format("%s/api/%s/%s/querypassportemail", DataCache.getInstance().hostParams.hostSecurity, getSecurity().accessId, getSecurity().accessType));
        setHttpMethod(HttpSession.HttpMethod.POST);
        addBillingPair("account", snailId);
        buildParamPair();
    }

    @Override
    public BillingSecurity getSecurity() {
        if (DataCache.getInstance().isSandbox) {
            return BillingSecurity.securitySandbox;
        } else {
            return BillingSecurity.security;
        }
    }
}
