/*
 * Builds a JSON POST to serviceTicket/create on the hostARK address, with uid, appId and areaId in
 * the body and the token as a bearer Authorization header. Its null BillingSecurity keeps
 * BaseHttpSession from adding udd or uddv.
 */
package com.albedex.session.ark;

import com.cyrorel.net.http.HttpSession;
import com.albedex.data.DataCache;
import com.albedex.session.base.BaseHttpSession;
import com.albedex.session.base.BillingSecurity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建ST 请求session
 */
public class ArkRequestSTSession extends BaseHttpSession {

    public ArkRequestSTSession(String token, String uid, String appId, String areaId){
        setAddress(String.format("%s/serviceTicket/create", DataCache.getInstance().hostParams.hostARK));
        addHeader("Content-Type", "application/json;charset=UTF-8");
        // The token is concatenated as given, so a null token is sent as the text bearer null.
        addHeader("Authorization", "bearer " + token);
        setHttpMethod(HttpSession.HttpMethod.POST);
        setContentType(HttpSession.ContentType.JSON);
        try {
            JSONObject param = new JSONObject();
            param.put("uid", uid);
            param.put("appId", appId);
            param.put("areaId", areaId);
            addJsonParam(param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public BillingSecurity getSecurity() {
        return null;
    }
}
