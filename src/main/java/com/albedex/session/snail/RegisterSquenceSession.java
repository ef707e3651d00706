/*
 * Fetches a name from the register host for sequence registration; the request carries no fields.
 * getUserName is static and turns any reply body into that name without building a session.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.RegisterHttpSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取序列注册名称 (action 1005): the reply's userName is cached as DataCache.randomRegisterName.
 */
public class RegisterSquenceSession extends RegisterHttpSession {

    public RegisterSquenceSession() {
        setAddress(String.format("%s/register/sequenceName.do", DataCache.getInstance().hostParams.hostRegister));
        buildParamPair();
    }

    /**
     * The userName of the reply, or null when it has none or is not JSON.
     */
    public static String getUserName(String body) {
        try {
            JSONObject object = new JSONObject(body);
            // The has check guards the lookup, so a reply without userName returns null instead of
            // throwing.
            if (object.has("userName")) {
                return object.getString("userName");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
