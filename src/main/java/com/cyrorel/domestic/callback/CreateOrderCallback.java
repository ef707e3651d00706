/*
 * Callback that receives an order result code, message, payment parameters and extras.
 */
package com.cyrorel.domestic.callback;

import com.cyrorel.cashier.data.PaymentParams;

public interface CreateOrderCallback {
    void onOrderCallBack(int code, String msg, PaymentParams params, String[] wx_extras);
}
