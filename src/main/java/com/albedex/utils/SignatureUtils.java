package com.albedex.utils;

import com.albedex.session.base.BillingEncode;

import java.util.Map;
import java.util.TreeMap;

/**
 * header 鉴权签名, the rule of MSHttpSession: MD5 (upper-case hex) of the body, the URL path, the
 * query values and the header values each in key order (callback and accessVerify left out), then
 * the seed.
 */
public class SignatureUtils {

    public static String signature(String path, String method, Map<String, String> query,
                                   Map<String, String> headers, String body, String seed) {
        StringBuilder builder = new StringBuilder();
        builder.append(body == null ? "" : body);
        builder.append(path);
        appendValues(builder, query);
        appendValues(builder, headers);
        builder.append(seed);
        return BillingEncode.MD5(builder.toString());
    }

    private static void appendValues(StringBuilder builder, Map<String, String> values) {
        if (values == null) {
            return;
        }
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(values).entrySet()) {
            if (!entry.getKey().equals("callback") && !entry.getKey().equals("accessVerify")) {
                builder.append(entry.getValue());
            }
        }
    }
}
