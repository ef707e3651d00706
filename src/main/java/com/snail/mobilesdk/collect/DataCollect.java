/*
 * Stand-in for the vendor mobile SDK's data collection (the SDK cannot be had): every action, ad
 * and crash event is posted as a form to the collect address given to init.
 */
package com.snail.mobilesdk.collect;

import com.snail.mobilesdk.helper.SnailUtil;

public class DataCollect {
    /**
     * Null until init is called; send posts to whatever URL is stored at the moment it runs.
     */
    private static String sUrl;

    public static void init(String url) {
        sUrl = url;
    }

    /** Posts the event with its alternating keys and values. */
    public static void send(String event, Object... keyValues) {
        // Puts the pair ("event", event) first: send("login", "uid", 5) hands form the array
        // "event", "login", "uid", 5.
        Object[] all = new Object[keyValues.length + 2];
        all[0] = "event";
        all[1] = event;
        System.arraycopy(keyValues, 0, all, 2, keyValues.length);
        SnailUtil.postAsync(sUrl, SnailUtil.form(all));
    }

    public static String getUrl() {
        return sUrl;
    }
}
