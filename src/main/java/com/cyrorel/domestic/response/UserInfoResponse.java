/*
 * Parses a user-info reply: the account comes from the top level, and mobile and email with their
 * auth flags come from a nested "info" value, all only when getCode() returns 1. The two boolean
 * getters expose the auth flags under bound-style names.
 */
package com.cyrorel.domestic.response;

import com.albedex.session.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfoResponse extends BaseResponse {

    private String account;
    private boolean isMobileAuthed;
    private String mobile;
    private boolean isEmailAuthed;
    private String email;

    public UserInfoResponse(String jsonStr) {
        super(jsonStr);

        try {
            if (getCode() == 1) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject.has("account")) {
                    account = jsonObject.getString("account");
                }

                if (jsonObject.has("info")) {
                    // "info" is read with getString and parsed again as its own JSON object, so it
                    // is handled as JSON text; text that is not a JSON object throws and leaves
                    // the remaining fields unset.
                    JSONObject infoObject = new JSONObject(jsonObject.getString("info"));
                    if (infoObject.has("isMobileAuthed")) {
                        // Only the string "1" counts as authed; "0" or any other value gives
                        // false.
                        isMobileAuthed = infoObject.getString("isMobileAuthed").equals("1");
                    }
                    if (infoObject.has("mobile")) {
                        mobile = infoObject.getString("mobile");
                    }
                    if (infoObject.has("isEmailAuthed")) {
                        isEmailAuthed = infoObject.getString("isEmailAuthed").equals("1");
                    }
                    if (infoObject.has("email")) {
                        email = infoObject.getString("email");
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAccount() {
        return account;
    }

    public boolean isMobileBound() {
        return isMobileAuthed;
    }

    public String getMobile() {
        return mobile;
    }

    public boolean isEmailBound() {
        return isEmailAuthed;
    }

    public String getEmail() {
        return email;
    }
}
