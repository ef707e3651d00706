/*
 * Immutable result of a QQ login, built by QQLoginHelper from the QQ app's answer; nickname is ""
 * when that answer has none, while openId and accessToken are always present.
 */
package com.albedex.data;

/**
 * QQ 登录结果.
 */
public class QQUserParams {
    private final String openId;
    private final String accessToken;
    private final String nickname;

    public QQUserParams(String openId, String accessToken, String nickname) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.nickname = nickname;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getNickname() {
        return nickname;
    }
}
