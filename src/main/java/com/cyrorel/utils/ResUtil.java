/*
 * Looks up resource ids by name and type with Resources.getIdentifier against the package of
 * MyEngine's context, so that context has to be set before any call.
 */
package com.cyrorel.utils;

import android.content.Context;
import android.content.res.Resources;

import com.cyrorel.os.MyEngine;

/**
 * Resources of the app by name, looked up as given in the engine's context. An unknown name
 * throws Resources.NotFoundException.
 */
public class ResUtil {

    public static String getString(String name) {
        return context().getString(getId(name, "string"));
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    public static int getViewId(String name) {
        return getId(name, "id");
    }

    private static int getId(String name, String type) {
        Context context = context();
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        // getIdentifier returns 0 for an unknown name. Throwing here gives a message such as
        // "layout/name" instead of a later failure on id 0.
        if (id == 0) {
            throw new Resources.NotFoundException(type + "/" + name);
        }
        return id;
    }

    private static Context context() {
        return MyEngine.getEngine().getContext();
    }
}
