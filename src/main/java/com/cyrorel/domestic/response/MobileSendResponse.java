/*
 * Extracts the remaining SMS send count from the nested "data" object of a reply when getCode()
 * returns 1.
 */
package com.cyrorel.domestic.response;

import com.albedex.session.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信通道发送返回信息
 */
public class MobileSendResponse extends BaseResponse {

    /**
     * Stays 0 when the code is not 1, when "data" or the key is absent, or when parsing fails, so
     * callers cannot tell those cases from a real count of 0.
     */
    private int remainderCounts; // 剩余发送次数

    public MobileSendResponse(String jsonStr) {
        super(jsonStr);
        try {
            if (getCode() == 1) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject.has("data")) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    if (dataObject.has("remainderCounts")) {
                        remainderCounts = dataObject.getInt("remainderCounts");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getRemainderCounts() {
        return remainderCounts;
    }
}
