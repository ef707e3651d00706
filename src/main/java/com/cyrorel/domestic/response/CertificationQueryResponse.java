/*
 * Reads the real-name verification state string from a reply's top-level "state" key when
 * getCode() returns 1.
 */
package com.cyrorel.domestic.response;

import com.albedex.session.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 是否实名返回
 */
public class CertificationQueryResponse extends BaseResponse {
    /**
     * Defaults to "2", so a failed request, a missing key or malformed JSON all make
     * getCertification return "2".
     */
    private String state = "2"; // 0|游客，1|未认证,2|已认证

    public CertificationQueryResponse(String jsonStr) {
        super(jsonStr);
        try {
            if (getCode() == 1) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject.has("state")) {
                    state = jsonObject.getString("state");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getCertification() {
        return state;
    }
}
