/*
 * Builds a POST to the querypassportmobile endpoint on the security host, with accessId and
 * accessType in the path and the account as the only billing pair; getSecurity() is inherited
 * here, not overridden.
 */
package com.albedex.session.snail;

import com.cyrorel.net.http.HttpSession;
import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession2;

public class ForgetPwdQueryMobileSession extends BuzHttpSession2 {

    public ForgetPwdQueryMobileSession(String snailId) {
        setAddress(String.format("%s/api/%s/%s/querypassportmobile", DataCache.getInstance().hostParams.hostSecurity, getSecurity().accessId, getSecurity().accessType));
        setHttpMethod(HttpSession.HttpMethod.POST);
        addBillingPair("account", snailId);
        buildParamPair();
    }

}
