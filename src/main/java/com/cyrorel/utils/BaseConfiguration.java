/*
 * Wraps one SharedPreferences object, fetched once in the constructor through the subclass's
 * getSharedPreferences. Each put opens a new editor for a single key and passes it to save(),
 * which picks a blocking commit or a background apply.
 */
package com.cyrorel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the SharedPreferences file a subclass chooses. The put methods with
 * commit=true write at once (commit), otherwise in the background (apply).
 */
public abstract class BaseConfiguration {

    private final SharedPreferences preferences;

    public BaseConfiguration(Context context) {
        // An abstract method is called from the constructor, so a subclass's own fields are not
        // yet set when getSharedPreferences runs.
        preferences = getSharedPreferences(context);
    }

    protected abstract SharedPreferences getSharedPreferences(Context context);

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * This overload always uses apply.
     */
    public void putString(String key, String value) {
        putString(key, value, false);
    }

    public void putString(String key, String value, boolean commit) {
        save(preferences.edit().putString(key, value), commit);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value, boolean commit) {
        save(preferences.edit().putInt(key, value), commit);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value, boolean commit) {
        save(preferences.edit().putBoolean(key, value), commit);
    }

    private static void save(SharedPreferences.Editor editor, boolean commit) {
        if (commit) {
            // commit blocks until the write has finished.
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
