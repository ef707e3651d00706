/*
 * Creates a tgt on the SSO host by POSTing a username and password to the tickets endpoint. The
 * ticket can be read from a response body with the static getTGT, or from this session's Location
 * header with the instance getTGT. errorResponeString reads a failed session's error stream as
 * text. Nothing here writes into DataCache.
 */
package com.albedex.session.snail;

import com.cyrorel.net.http.HttpPair;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.HttpsConfig;
import com.albedex.data.DataCache;
import com.albedex.session.base.BaseHttpSession;
import com.albedex.session.base.BillingSecurity;
import com.albedex.utils.CommonUtil;

import java.util.Iterator;

public class SSOLoginTGTSession extends BaseHttpSession {

    public SSOLoginTGTSession(String username, String password) {

        String hostSSO = DataCache.getInstance().hostParams.hostSSO;
        if (DataCache.getInstance().isIgnoreSSL) {
            HttpsConfig.run();
        }
        setAddress(String.format("%s/v1/tickets", hostSSO));
        setHttpMethod(HttpSession.HttpMethod.POST);
        addParam("username", username);
        addParam("password", password);
    }

    /**
     * Parses the body the same way as SSOGetTGTBySidSession.getTGT, but without caching the
     * result.
     */
    public static String getTGT(String response) {
        String location = response.split("action=")[1];
        String tgt = (location.split(" method"))[0];
        tgt = (tgt.split("tickets/")[1]).replace("\"", "");
        return tgt;
    }

    public static String errorResponeString(HttpSession session) {
        return CommonUtil.inputStream2String(session.getErrorInputStream());
    }

    /**
     * Needs the response headers, so call it only after the request has completed. It takes the
     * first header named exactly Location and keeps the text after tickets/ without quotes, so a
     * value ending in /v1/tickets/ABC gives ABC. With no Location header, url stays empty and the
     * split index throws.
     */
    public String getTGT() {
        String url = "";
        Iterator<HttpPair> headerIterator = getResponseHeaders().iterator();
        while (headerIterator.hasNext()) {
            HttpPair headerPair = headerIterator.next();
            if (!headerPair.getName().equals("Location")) {
                continue;
            }
            url = headerPair.getValue();
            break;
        }
        url = url.split("tickets/")[1].replace("\"", "");
        return url;
    }

    @Override
    public BillingSecurity getSecurity() {
        return null;
    }
}
