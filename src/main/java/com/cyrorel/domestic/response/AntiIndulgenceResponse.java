/*
 * Parses the anti-addiction status returned by the server into eight string fields. They are read
 * from the nested "data" object only when getCode() from BaseResponse returns 1. Each key is
 * optional, so a missing key, a missing "data" object or any other code leaves the matching field
 * null.
 */
package com.cyrorel.domestic.response;

import com.albedex.session.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防沉迷数据
 */
public class AntiIndulgenceResponse extends BaseResponse {
    private String vistor; // 是否是游客身份，1|游客，0|有身份或成年
    private String holiday;// 节假日，1|节日，0|工作日
    private String underage_disable_range; // 时间段，1|未成年，0|成年或未填写
    private String identity_status; // 实名认证，1|已实名认证，0|未提交实名认证
    private String birthday; // yyyymmdd格式
    private String underage; // 1|未成年(年龄小于18岁)
    private String age; //年龄
    private String imprestExtends; //付费提示弹框需要的数据

    public AntiIndulgenceResponse(String jsonStr) {
        super(jsonStr);

        try {
            if (getCode() == 1) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject.has("data")) {
                    // getJSONObject requires "data" to be an object; any other type throws
                    // JSONException, and every field is skipped.
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    if (dataObject.has("vistor")) {
                        // Every value is read with getString, so all flags here stay text such as
                        // "1" or "0", and callers compare strings rather than numbers.
                        vistor = dataObject.getString("vistor");
                    }

                    if (dataObject.has("holiday")) {
                        holiday = dataObject.getString("holiday");
                    }

                    if (dataObject.has("underage_disable_range")) {
                        underage_disable_range = dataObject
                                .getString("underage_disable_range");
                    }

                    if (dataObject.has("identity_status")) {
                        identity_status = dataObject
                                .getString("identity_status");
                    }

                    if (dataObject.has("birthday")) {
                        birthday = dataObject.getString("birthday");
                    }

                    if (dataObject.has("underage")) {
                        underage = dataObject.getString("underage");
                    }

                    if (dataObject.has("age")) {
                        age = dataObject.getString("age");
                    }

                    if (dataObject.has("imprestExtends")) {
                        imprestExtends  = dataObject.getString("imprestExtends");
                    }


            }

        }
        } catch (JSONException e) {
            // A parse failure part-way through keeps the fields already assigned and leaves the
            // rest null; the constructor does not rethrow.
            e.printStackTrace();
        }

}
}
