/*
 * Builds a signed GET request to a per-game, per-account, per-device info path on the hostSafe
 * host. The path embeds gameId, aid and an MD5 of the device ID, and that same host-less path is
 * fed to the signature. Credentials come from getSecurity(), which picks the sandbox or live
 * BillingSecurity from DataCache. They are sent both as headers and as inputs to the accessVerify
 * signature.
 */
package com.albedex.session.snail;

import android.text.TextUtils;

import com.cyrorel.net.http.HttpSession;
import com.albedex.data.DataCache;
import com.albedex.session.base.BaseHttpSession;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.base.BillingSecurity;
import com.albedex.utils.CommonUtil;
import com.albedex.utils.SignatureUtils;

import java.util.HashMap;
import java.util.Map;

public class AntiIndulgenceQuerySession extends BaseHttpSession {

    String signVersion = "1.0";
    /**
     * Field initializers run before the constructor body, so this whole-second timestamp exists
     * when the headers are built. The same value goes into the second header and the signed
     * parameters.
     */
    String second = (System.currentTimeMillis() / 1000) + "";
    /**
     * Kept as a field because getVerityStr() signs the path without the host.
     */
    private String path;

    public AntiIndulgenceQuerySession(String aid, String gameId) {
        setHttpMethod(HttpSession.HttpMethod.GET);
        String host = DataCache.getInstance().hostParams.hostSafe;
        path = String.format("/AntiAddiction/V2/info/%s/%s/%s", gameId, aid, BillingEncode.MD5(CommonUtil.getDeviceID()));
        String url = host + path;

        BillingSecurity security = getSecurity();
        String accessId = security.accessId;
        String accessType = security.accessType;
        String accessPasswd = security.accessPasswd;

        addHeader("accessId", accessId);
        addHeader("accessType", accessType);
        addHeader("accessPasswd", accessPasswd);
        addHeader("second", second);
        addHeader("signVersion", signVersion);
        // Computed from the same security values and timestamp as the headers above; the call also
        // stores the result in verifyStr.
        addHeader("accessVerify", getVerityStr());
        setAddress(url);
    }

    @Override
    public BillingSecurity getSecurity() {
        if (DataCache.getInstance().isSandbox) {
            return BillingSecurity.securitySandbox;
        } else {
            return BillingSecurity.security;
        }
    }

    @Override
    public String getVerityStr() {
        BillingSecurity security = getSecurity();
        Map<String, String> params = new HashMap<>();
        params.put("accessId", security.accessId);
        params.put("accessType", security.accessType);
        params.put("accessPasswd", security.accessPasswd);
        params.put("second", second);
        params.put("signVersion", signVersion);
        // Signs the path, the GET method and the five header values with the security seed,
        // passing null for the remaining inputs.
        verifyStr = SignatureUtils.signature(path, "GET", null, params, null, security.seed);
        // When both verityCode and verityUuid are set, they are appended in brackets. For example,
        // signature S with code 123 and uuid u becomes S[][123|u][].
        if (!TextUtils.isEmpty(verityCode) && !TextUtils.isEmpty(verityUuid)) {
            verifyStr += "[][" + verityCode + "|" + verityUuid + "][]";
        }
        return verifyStr;
    }
}
