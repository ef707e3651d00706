/*
 * Builds a GET request to WeChat's sns/userinfo endpoint for the profile of the user named by
 * openId, authorized by accessToken. Both go directly into the query string, and getSecurity
 * returns null.
 */
package com.albedex.session.third;

import com.cyrorel.net.http.HttpSession;
import com.albedex.session.base.BaseHttpSession;
import com.albedex.session.base.BillingSecurity;

/**
 * @des 获取用户个人信息
 */
public class WeChatGetUserInfoSession extends BaseHttpSession {

    public WeChatGetUserInfoSession(String accessToken, String openId) {
        setHttpMethod(HttpSession.HttpMethod.GET);
        setAddress("https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId);
    }

    @Override
    public BillingSecurity getSecurity() {
        return null;
    }
}
