/*
 * Callback for a payment's outcome; DataCache.setPaymentCallback calls each stored instance at
 * most once.
 */
package com.cyrorel.cashier.callback;

/**
 * 支付结果回调：resultCode 1 = 支付成功，其它 = 未支付（取消或失败），result 为提示文字
 */
public interface PaymentCallback {
    void onPaymentCallback(int resultCode, String result);
}
