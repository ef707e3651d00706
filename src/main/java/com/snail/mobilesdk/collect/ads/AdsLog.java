/* Stand-in for the vendor mobile SDK's ad tracking: each ad event goes to DataCollect. */
package com.snail.mobilesdk.collect.ads;

import com.snail.mobilesdk.collect.DataCollect;

public class AdsLog {

    /**
     * Unlike ActionLog's events, these carry no channelId. gameId is passed in on each call, and
     * each method hands DataCollect the action name and its pairs directly.
     */
    public static void onStop(String mediaId, String account, int gameId) {
        DataCollect.send("adStop", "mediaId", mediaId, "account", account, "gameId", gameId);
    }

    public static void onStart(String mediaId, String account, int gameId) {
        DataCollect.send("adStart", "mediaId", mediaId, "account", account, "gameId", gameId);
    }

    public static void event(String eventId, String mediaId, String account, int gameId) {
        DataCollect.send("adEvent", "eventId", eventId, "mediaId", mediaId, "account", account, "gameId", gameId);
    }
}
