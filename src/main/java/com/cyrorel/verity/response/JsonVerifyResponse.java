/*
 * Reads code and ct from a JSON reply once, in the constructor.
 */
package com.cyrorel.verity.response;

import org.json.JSONObject;

/**
 * 图片验证码接口的 json 应答：code 与验证类型 ct
 */
public class JsonVerifyResponse {
    private int code;
    private String ct;

    public JsonVerifyResponse(String json) {
        JSONObject object = parse(json);
        code = object.optInt("code");
        ct = object.optString("ct");
    }

    /**
     * Returns an empty JSONObject instead of throwing on null or malformed text, so callers get
     * the opt defaults (0, empty string).
     */
    static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public int getCode() {
        return code;
    }

    public String getCt() {
        return ct;
    }
}
