/*
 * Holder pairing an extras Bundle with the callback that SnailPayDataCache forwards to.
 */
package com.cyrorel.domestic.data;

import android.os.Bundle;

import com.cyrorel.domestic.SnailPayCallback;

public class SnailPayImportParams {

    public Bundle extra;
    public SnailPayCallback snailPayCallback;

}
