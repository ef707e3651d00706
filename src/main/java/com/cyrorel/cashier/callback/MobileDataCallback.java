/*
 * Callback for a mobile card balance query; DataCache holds one as mobileDataCallback.
 */
package com.cyrorel.cashier.callback;

/**
 * 手机卡余量查询回调：resultCode 1 = 成功，data 为服务器返回的数据
 */
public interface MobileDataCallback {
    void onMobileDataCallback(int resultCode, String data);
}
