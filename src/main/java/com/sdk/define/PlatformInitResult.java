/*
 * Only one constant exists, so every result of this type is SUCCEED.
 */
package com.sdk.define;

/** SUCCEED is ordinal 0, as Consts.SNAIL_PLATFORM_INIT_SUCCESS. */
public enum PlatformInitResult {
    SUCCEED
}
