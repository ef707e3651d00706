/*
 * Display names for two payment methods, kept as shared constants.
 */
package com.cyrorel.cashier.data;

public class PaymentConst {
    public static final String PAYMENT_NAME_SNAIL_CARD = "点卡";
    public static final String PAYMENT_NAME_MOBILE_CARD = "手机充值卡";
}
