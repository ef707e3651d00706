/*
 * Parses a graphic-info JSON reply once, in the constructor, into read-only fields. Parsing goes
 * through JsonVerifyResponse.parse, so malformed JSON gives an empty object and every field takes
 * its opt default: false, an empty string or 0.
 */
package com.cyrorel.verity.response;

import org.json.JSONObject;

/**
 * 图形点选验证的信息：token 与图片的列数、行数，失败时为 code
 */
public class JsonGraphicInfoResponse {
    private boolean success;
    private String code;
    private String token;
    private int columns;
    private int rows;

    public JsonGraphicInfoResponse(String json) {
        JSONObject object = JsonVerifyResponse.parse(json);
        success = object.optBoolean("success");
        code = object.optString("code");
        token = object.optString("token");
        columns = object.optInt("columns");
        rows = object.optInt("rows");
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }
}
