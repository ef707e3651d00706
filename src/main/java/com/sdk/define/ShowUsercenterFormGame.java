/*
 * Two states for the user-center button: shown or hidden.
 */
package com.sdk.define;

public enum ShowUsercenterFormGame {
    USER_CENTER_BTN_SHOW,
    USER_CENTER_BTN_HIDE
}
