/*
 * Inserting or reordering constants shifts the ordinals and breaks the match with the Consts
 * values.
 */
package com.sdk.define;

/** Ordinals follow Consts.SNAIL_LOGIN_STATUS_*: cancel 0, fail 1, success 2. */
public enum PlatformLoginResult {
    SNAIL_LOGIN_STATUS_CANCEL,
    SNAIL_LOGIN_STATUS_FAIL,
    SNAIL_LOGIN_STATUS_SUCCESS
}
