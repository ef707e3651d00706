/*
 * Reads channel and game settings from the application's manifest meta-data, found through the
 * activity AnySDK currently holds. Every getter goes through getMetaData, so each one answers null
 * when no activity is set, when the application has no meta-data, or when the key is absent.
 */
package com.tortetro.anysdklib.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tortetro.anysdklib.base.AnySDK;

/** The channel's settings, read from the manifest meta-data of the activity given to AnySDK.init. */
public class AnySDKUtil {

    public static String getChannelName() {
        return getMetaData("SNAIL_CHANNEL_NAME", String.class);
    }

    public static <T> T getChannelId(Class<T> type) {
        // The caller picks the type that matches the stored value, for example Integer for a
        // numeric id.
        return getMetaData("SNAIL_CHANNEL_ID", type);
    }

    public static <T> T getGameId(Class<T> type) {
        return getMetaData("SNAIL_GAME_ID", type);
    }

    public static String getGameName() {
        return getMetaData("SNAIL_GAME_NAME", String.class);
    }

    /** "1" in the meta-data ANYSDK_DEBUG_MODE selects the channel's sandbox. */
    public static boolean isDebugMode() {
        // A missing key gives null and so false; a numeric 1 in the manifest becomes "1" through
        // getMetaData and counts as true.
        return "1".equals(getMetaData("ANYSDK_DEBUG_MODE", String.class));
    }

    /** A number in the meta-data is given as its text when a String is asked for. */
    public static <T> T getMetaData(String key, Class<T> type) {
        Activity activity = AnySDK.getActivity();
        if (activity == null) {
            return null;
        }
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(key);
            if (value == null) {
                return null;
            }
            // Any other requested type must be the stored value's class or a supertype of it,
            // otherwise cast throws ClassCastException.
            return type == String.class ? type.cast(String.valueOf(value)) : type.cast(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
