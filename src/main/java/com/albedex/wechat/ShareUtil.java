/*
 * Returns one of two given texts according to the locale held in DataCache.
 */
package com.albedex.wechat;

import com.albedex.data.DataCache;

import java.util.Locale;

/**
 * Picks the text for the SDK's language (SnailSDK.setLanguage): English or Chinese.
 */
public class ShareUtil {

    public static String getDefaulLanguage(String zh, String en) {
        Locale locale = DataCache.getInstance().locale;
        // A null locale, or any language other than English such as French, picks the Chinese
        // text.
        return locale != null && Locale.ENGLISH.getLanguage().equals(locale.getLanguage()) ? en : zh;
    }
}
