/*
 * Distinguishes login by password from login by a login string.
 */
package com.sdk.define;

public enum GameLoginType {
    LOGIN_BY_PASSWORD,
    LOGIN_BY_LOGINSTRING
}
