/*
 * Bean with getters and setters for a WeChat login result; all four fields start null until set.
 */
package com.albedex.data;

/**
 * 微信登录结果.
 */
public class WechatUserParams {
    private String nickname;
    private String openid;
    private String access_token;
    /**
     * refresh_token travels with access_token, and BlackDialogAccount has a matching refreshToken
     * field to receive it.
     */
    private String refresh_token;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
