/*
 * Builds a GET request to WeChat's OAuth2 access_token endpoint that exchanges an authorization
 * code, together with the app ID and secret, for a web access token. All values are concatenated
 * into the query string, and getSecurity returns null.
 */
package com.albedex.session.third;

import com.cyrorel.net.http.HttpSession;
import com.albedex.session.base.BaseHttpSession;
import com.albedex.session.base.BillingSecurity;

/**
 * @des 通过code换取网页授权access_token
 */
public class WeChatGetTokenSession extends BaseHttpSession {

    public WeChatGetTokenSession(String appId, String appSecret, String code) {
        setHttpMethod(HttpSession.HttpMethod.GET);
        setAddress("https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + appId + "&secret=" + appSecret + "&code=" + code + "&grant_type=authorization_code");
    }

    @Override
    public BillingSecurity getSecurity() {
        return null;
    }

}
