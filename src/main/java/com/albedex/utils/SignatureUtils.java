/*
 * Provides a signature entry point that takes a full request description and delegates to
 * MSHttpSession.signString.
 */
package com.albedex.utils;

import com.albedex.session.base.MSHttpSession;

import java.util.Map;

/**
 * header 鉴权签名, the rule of MSHttpSession.signString: MD5 (upper-case hex) of the body, the URL
 * path, the header values in key order (callback and accessVerify left out), then the seed. Its
 * one caller signs a GET with no query.
 */
public class SignatureUtils {

    public static String signature(String path, String method, Map<String, String> query,
                                   Map<String, String> headers, String body, String seed) {
        // The method and query arguments are not passed on, so only body, path, headers and seed
        // affect the result.
        return MSHttpSession.signString(body, path, headers, seed);
    }
}
