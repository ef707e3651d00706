/*
 * Base class for the verification requests: it sets the address and POST, adds the shared
 * parameters and the extra pairs, then signs them all.
 */
package com.cyrorel.verity.session;

import com.cyrorel.net.http.HttpSession;
import com.cyrorel.verity.utils.BillingEncode;

/**
 * 验证接口的公共参数：accessId、accessType、gameId、业务参数，
 * sign = MD5(accessId + accessPwd + accessType + gameId + 业务参数值 + accessKey)
 */
abstract class VeritySession extends HttpSession {

    VeritySession(String address, String accessId, String accessType, String accessPwd, String accessKey,
                  String gameId, String... pairs) {
        setAddress(address);
        setHttpMethod(HttpMethod.POST);
        addParam("accessId", accessId);
        addParam("accessType", accessType);
        addParam("gameId", gameId);
        // accessPwd and accessKey go into the sign only; neither is sent as a parameter.
        StringBuilder sign = new StringBuilder().append(accessId).append(accessPwd).append(accessType).append(gameId);
        // pairs alternate name and value, for example ("token", t, "quality", q). Only the values
        // enter the sign, in the given order, and an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            addParam(pairs[i], pairs[i + 1]);
            sign.append(pairs[i + 1]);
        }
        addParam("sign", BillingEncode.MD5(sign.append(accessKey).toString()));
    }
}
