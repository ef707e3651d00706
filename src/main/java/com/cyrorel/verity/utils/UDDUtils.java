/*
 * Builds the encrypted request payload and its digest. getUDD gathers the package name, a seconds
 * timestamp, the caller's gid, the emulator flag, the current breadcrumb from
 * EventCollectionManager and any extra pairs. It flattens them into a JSON-style object and
 * DES-encrypts that with a key and IV cut from the schema string. getUDDV then hashes the
 * resulting udd together with a verify string and a seed.
 */
package com.cyrorel.verity.utils;

import android.text.TextUtils;

import com.cyrorel.net.http.HttpPair;
import com.cyrorel.os.MyEngine;
import com.cyrorel.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class UDDUtils {
    static final String TAG = "@CyroRel.Http";

    public static String getUDD(String gid, String schema, HttpPair... pairs) {
        List<HttpPair> list = new ArrayList<HttpPair>();
        list.add(new HttpPair("pkgn", MyEngine.getEngine().getContext().getPackageName()));
        // Whole seconds since the epoch: e.g. 12345678 ms becomes "12345".
        list.add(new HttpPair("st", "" + (System.currentTimeMillis() / 1000)));
        list.add(new HttpPair("gid", gid));
        // The boolean becomes the text "true" or "false".
        list.add(new HttpPair("dtype", EmulatorHelper.isEmulator(MyEngine.getEngine().getContext()) + ""));

        String eventInfo = EventCollectionManager.getInstance().getEventInfo();
        // The field is left out entirely when no activity has been recorded.
        if (!TextUtils.isEmpty(eventInfo)) {
            list.add(new HttpPair("eventinfo", eventInfo));
        }
        // Extra pairs come after the built-in ones and are not merged, so a caller passing "gid"
        // produces a second key with that name.
        if (pairs != null) {
            for (HttpPair httpPair : pairs) {
                list.add(httpPair);
            }
        }

        String originJson = getUddJson(list);
        LogUtil.i(TAG, "-----getUDD---originJson = " + originJson);

        // schema must hold at least 16 characters: the first 8 supply the key bytes and the next 8
        // the IV; only the first 8 encoded bytes are copied into the IV.
        byte[] sec = schema.substring(0, 8).getBytes();
        byte[] iv = new byte[8];
        System.arraycopy(schema.substring(8, 16).getBytes(), 0, iv, 0, 8);

        String udd = BillingEncode.encryptDes(originJson, sec, iv);

        if (udd == null) {
            LogUtil.i(TAG, "-----getUDD--udd is null--");
            return "";
        }
        LogUtil.i(TAG, "-----getUDD---udd = " + udd);

        return udd;
    }

    public static String getUDDV(String udd, String verifyStr, String seed) {
        // Joined with no separators, so the digest covers the exact concatenated text.
        String origin = udd + verifyStr + seed;
        LogUtil.i(TAG, "-----uddv--origin = " + origin);

        String v = BillingEncode.MD5(origin);
        LogUtil.i(TAG, "-----uddv = " + v);
        return v;
    }

    private static String getUddJson(List<HttpPair> list) {
        if (list == null || list.size() == 0) {
            return "";
        }

        // Pairs are flattened to alternating name and value, then read back two at a time, so
        // index i is always a name and i + 1 is its value.
        List<String> eventList = new ArrayList<String>();
        for (HttpPair pair : list) {
            eventList.add(pair.getName());
            eventList.add(pair.getValue());
        }

        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for (int i = 0; i < eventList.size(); i += 2) {
            String name = eventList.get(i);
            String value = eventList.get(i + 1);
            if (i != 0) {
                sb.append(",");
            }
            sb.append("\"");
            sb.append(name);
            sb.append("\"");
            sb.append(":");
            sb.append("\"");
            // Names and values go in verbatim between quotes, so every value becomes a string,
            // e.g. {"gid":"7","dtype":"false"}; a null value appears as the text null.
            sb.append(value);
            sb.append("\"");
        }
        sb.append("}");

        return sb.toString();
    }
}
