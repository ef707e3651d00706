/*
 * Builds a JSON POST to passport/login on the hostARK address, with the username and password as
 * the body. Its null BillingSecurity keeps BaseHttpSession from adding udd or uddv.
 */
package com.albedex.session.ark;

import com.cyrorel.net.http.HttpSession;
import com.albedex.data.DataCache;
import com.albedex.session.base.BaseHttpSession;
import com.albedex.session.base.BillingSecurity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录相关session
 */
public class ArkLoginSession extends BaseHttpSession {

    public ArkLoginSession(String username, String password) {
        setAddress(String.format("%s/passport/login", DataCache.getInstance().hostParams.hostARK));
        addHeader("Content-Type", "application/json;charset=UTF-8");
        setHttpMethod(HttpSession.HttpMethod.POST);
        setContentType(HttpSession.ContentType.JSON);
        try {
            JSONObject param = new JSONObject();
            param.put("username", username);
            param.put("password", password);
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
