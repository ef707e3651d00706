/*
 * Reports the numbers the player has just invited, for the logged-in account and game. Its
 * JsonData keeps the whole reply text next to whatever BaseResponse reads from it, so callers can
 * read any part of it themselves.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.session.response.BaseResponse;

/**
 * 推荐好友: reports the numbers (comma separated) the player has just invited. Reply code 1.
 */
public class RecommendFriendsSendPhoneSession extends BuzHttpSession {

    public RecommendFriendsSendPhoneSession(String referrerMobiles) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/passport/recommendFriendsSend.do", cache.hostParams.hostBusiness));
        addBillingPair("sessionId", cache.account.sessionId);
        addBillingPair("aid", cache.account.aid + "");
        addBillingPair("gameId", cache.importParams.gameId);
        // referrerMobiles is sent as given; joining several numbers with commas is the caller's
        // job.
        addBillingPair("mobiles", referrerMobiles);
        buildParamPair();
    }

    public static class JsonData extends BaseResponse {

        private final String js;

        public JsonData(String json) {
            super(json);
            // The text is stored as received; nothing in this class parses it.
            js = json;
        }

        /** The reply as received. */
        public String getjs() {
            return js;
        }
    }
}
