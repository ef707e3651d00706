/*
 * Plain holder for one order's payment fields. DataCache keeps one for normal payment and one for
 * recharge, and getPaymentParams picks between them by isRecharge; TTBBillingActivity builds the
 * web pay address from the chosen one.
 */
package com.cyrorel.cashier.data;

/**
 * 支付参数，字段名与下单接口返回的 json 一致
 */
public class PaymentParams {
    public String gameid;
    public String mode;
    public String orderno;
    public String money;
    public String merchantid;
    public String clientip;
    public String sign;
    public String productname;
    public String fontendurl;
    public String backendurl;
    public String aid;
    public String ext;
    public String createMobileOrderExt;
    public String mobileNo;
    public String tgt;
    public String account;
    public String callback;
    public int platformid;
}
