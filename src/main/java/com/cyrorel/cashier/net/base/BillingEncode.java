/*
 * Forwards MD5 to the verity utils BillingEncode, giving cashier code a same-package entry point.
 */
package com.cyrorel.cashier.net.base;

public class BillingEncode {

    public static String MD5(String value) {
        return com.cyrorel.verity.utils.BillingEncode.MD5(value);
    }
}
