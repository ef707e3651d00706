/*
 * Adds the SDK prefix to a short name and delegates to ResUtil for layouts, views, strings and
 * drawables.
 */
package com.cyrorel.domestic.utils;

import android.content.Context;
import android.content.res.Resources;

import com.cyrorel.os.MyEngine;
import com.cyrorel.utils.ResUtil;

/**
 * Resources of this SDK by short name: each name is looked up with the prefix "cyrorel_"
 * (Res.getLayoutId("login_activity") is R.layout.cyrorel_login_activity). An unknown name throws.
 */
public class Res {

    private static final String PREFIX = "cyrorel_";

    /**
     * Exposes the same prefix so callers can build full names themselves.
     */
    public static String getPrefix() {
        return PREFIX;
    }

    public static int getLayoutId(String name) {
        return ResUtil.getLayoutId(PREFIX + name);
    }

    public static int getViewId(String name) {
        return ResUtil.getViewId(PREFIX + name);
    }

    public static String getString(String name) {
        return ResUtil.getString(PREFIX + name);
    }

    /**
     * Unlike the others, this resolves by itself, through MyEngine's context and getIdentifier,
     * which returns 0 for an unknown name. That 0 is turned into NotFoundException, so no caller
     * gets an invalid id.
     */
    public static int getStringId(String name) {
        Context context = MyEngine.getEngine().getContext();
        int id = context.getResources().getIdentifier(PREFIX + name, "string", context.getPackageName());
        if (id == 0) {
            throw new Resources.NotFoundException("string/" + PREFIX + name);
        }
        return id;
    }

    public static int getDrawableId(String name) {
        return ResUtil.getDrawableId(PREFIX + name);
    }
}
