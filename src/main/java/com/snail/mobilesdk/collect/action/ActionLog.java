/* Stand-in for the vendor mobile SDK's action log: each player action goes to DataCollect. */
package com.snail.mobilesdk.collect.action;

import com.snail.mobilesdk.collect.DataCollect;

public class ActionLog {
    /**
     * Both are set by init and prefixed to every event; before init runs they stay 0 and null.
     */
    private static int sGameId;
    private static String sChannelId;

    /**
     * Run this before the other methods, or their events carry the default values; a later call
     * changes both values for every following event.
     */
    public static void init(int gameId, String channelId) {
        sGameId = gameId;
        sChannelId = channelId;
    }

    /**
     * Builds one flat key/value array: gameId and channelId first, then the caller's pairs in
     * order. Example: exit(30) gets ["seconds", 30] and sends the six entries [gameId, g,
     * channelId, c, seconds, 30].
     */
    private static void send(String action, Object... keyValues) {
        Object[] all = new Object[keyValues.length + 4];
        all[0] = "gameId";
        all[1] = sGameId;
        all[2] = "channelId";
        all[3] = sChannelId;
        // The caller's pairs are copied in after the four prefix entries.
        System.arraycopy(keyValues, 0, all, 4, keyValues.length);
        DataCollect.send(action, all);
    }

    public static void exit(int seconds) {
        send("exit", "seconds", seconds);
    }

    public static void login(String account, String role, int serverId, String serverIp, boolean success, int actTime) {
        send("login", "account", account, "role", role, "serverId", serverId, "serverIp", serverIp,
                "success", success, "actTime", actTime);
    }

    public static void createRole(String roleName, int actTime, boolean success) {
        send("createRole", "roleName", roleName, "actTime", actTime, "success", success);
    }

    public static void customEvent(int eventId, int actTime, String content) {
        send("customEvent", "eventId", eventId, "actTime", actTime, "content", content);
    }

    public static void loadResource(boolean success, int actTime) {
        send("loadResource", "success", success, "actTime", actTime);
    }

    /**
     * The events from here on add no pairs of their own and carry only the gameId and channelId
     * prefix.
     */
    public static void onStart() {
        send("start");
    }

    public static void launch() {
        send("launch");
    }

    public static void onStop() {
        send("stop");
    }

    public static void activate() {
        send("activate");
    }

    public static void enterGame() {
        send("enterGame");
    }

    public static void initChannelSDK() {
        send("initChannelSDK");
    }

    public static void updateResSuccess() {
        send("updateRes");
    }

    public static void engineStart() {
        send("engineStart");
    }
}
