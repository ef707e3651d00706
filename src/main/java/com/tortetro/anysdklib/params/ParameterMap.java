/*
 * One HashMap holds every value by key; the getters read it back as an Object or as a String.
 */
package com.tortetro.anysdklib.params;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values passed between the game, AnySDK and the channel sub. Each setter returns the
 * concrete parameter class so that calls chain.
 */
public class ParameterMap<T extends ParameterMap<T>> {
    private final Map<String, Object> params = new HashMap<>();

    @SuppressWarnings("unchecked")
    public T param(String key, Object value) {
        // A repeated key replaces the earlier value, and null values are stored too.
        params.put(key, value);
        // The cast holds as long as each subclass names itself as T, as every shown subclass does.
        return (T) this;
    }

    public Object param(String key) {
        return params.get(key);
    }

    protected String string(String key) {
        Object value = params.get(key);
        // Null stays null; any other value, such as an Integer, becomes its String.valueOf text.
        return value == null ? null : String.valueOf(value);
    }
}
