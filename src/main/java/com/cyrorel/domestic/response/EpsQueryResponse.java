/*
 * Turns the reply's "eps" string into one boolean flag, parsed only when getCode() returns 1;
 * otherwise the flag stays false.
 */
package com.cyrorel.domestic.response;

import com.albedex.session.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * eps查询返回接口
 */
public class EpsQueryResponse extends BaseResponse {
    private boolean isEps; // true|限制商城购买，false|不限制

    public EpsQueryResponse(String jsonStr) {
        super(jsonStr);
        try {
            if (getCode() == 1) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject.has("eps")) {
                    // Only the exact strings "1" and "13113" set the flag; any other value, such
                    // as "0", leaves it false.
                    isEps = jsonObject.getString("eps").equals("1") || jsonObject.getString("eps").equals("13113");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isEps() {
        return isEps;
    }
}
