/*
 * Merges two JSON object strings into one object, with keys of the second replacing those of the
 * first.
 */
package com.cyrorel.cashier.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class CommonUtil {

    /**
     * 合并两个 json 对象字符串，后者的同名字段覆盖前者；两者都无效时返回 null
     */
    public static JSONObject mergeJson(String first, String second) {
        JSONObject merged = null;
        for (String json : new String[]{first, second}) {
            // Null or empty input is skipped, the same as input that fails to parse below.
            if (TextUtils.isEmpty(json)) {
                continue;
            }
            try {
                JSONObject object = new JSONObject(json);
                // Created only once a string parses, so "{}" gives an empty object but two bad
                // inputs give null.
                if (merged == null) {
                    merged = new JSONObject();
                }
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // The merge is shallow: a nested object under the same key is replaced whole.
                    // For example {a:1,b:2} then {b:3} gives {a:1,b:3}.
                    merged.put(key, object.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return merged;
    }
}
