/*
 * Fetches the numbers the logged-in account has recommended and its quota for the current game;
 * JsonData parses the reply. The parser reads two counters and a list, and turns each list entry
 * into a ReceiveData holding only its S_RECOMMENDED value.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.data.ReceiveData;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.session.response.BaseResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐好友: the numbers the logged-in account has recommended and its quota.
 */
public class RecommendFriendsGetPhoneSession extends BuzHttpSession {

    public RecommendFriendsGetPhoneSession() {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/recommendFriendsGet.do", cache.hostParams.hostBusiness));
        addBillingPair("sessionId", cache.account.sessionId);
        addBillingPair("aid", cache.account.aid + "");
        addBillingPair("gameId", cache.importParams.gameId);
        buildParamPair();
    }

    /** Reply code 1, current_total, current_number and list [{S_RECOMMENDED}]. */
    public static class JsonData extends BaseResponse {

        /**
         * Starts empty and stays empty when the reply has no list or fails to parse, so getTypes
         * never returns null.
         */
        private List<ReceiveData> types = new ArrayList<>();
        private int currentTotal;
        private int currentNumber;

        public JsonData(String json) {
            super(json);
            try {
                JSONObject object = new JSONObject(json);
                // optInt yields 0 when the key is absent or not a number, so a missing counter
                // reads as zero instead of throwing.
                currentTotal = object.optInt("current_total");
                currentNumber = object.optInt("current_number");
                JSONArray list = object.optJSONArray("list");
                // The null check ends the loop at once when list is missing. A list of two objects
                // yields two ReceiveData entries, in order.
                for (int i = 0; list != null && i < list.length(); i++) {
                    ReceiveData data = new ReceiveData();
                    // optString gives an empty string when an entry has no S_RECOMMENDED, and that
                    // entry is still added.
                    data.setS_RECOMMENDED(list.getJSONObject(i).optString("S_RECOMMENDED"));
                    types.add(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public List<ReceiveData> getTypes() {
            return types;
        }

        /**
         * Getter names keep the reply's key spelling.
         */
        public int getCurrent_total() {
            return currentTotal;
        }

        public int getCurrent_number() {
            return currentNumber;
        }
    }
}
