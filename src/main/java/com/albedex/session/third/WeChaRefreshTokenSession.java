/*
 * Builds a GET request to WeChat's OAuth2 refresh_token endpoint, with appId and refreshToken
 * concatenated into the query string, to get a new access_token. getSecurity returns null, so no
 * BillingSecurity is supplied.
 */
package com.albedex.session.third;

import com.cyrorel.net.http.HttpSession;
import com.albedex.session.base.BaseHttpSession;
import com.albedex.session.base.BillingSecurity;

/**
 * @des 根据refresh_token重新获取access_token
 */
public class WeChaRefreshTokenSession extends BaseHttpSession {

    public WeChaRefreshTokenSession(String appId, String refreshToken) {
        setHttpMethod(HttpSession.HttpMethod.GET);
        setAddress("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=" + appId + "&grant_type=refresh_token" + "&refresh_token=" + refreshToken);
    }

    @Override
    public BillingSecurity getSecurity() {
        return null;
    }

}
