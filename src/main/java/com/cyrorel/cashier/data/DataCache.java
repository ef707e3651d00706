/*
 * Holds the cashier's run-time state in one shared instance whose public fields any class reads
 * and writes directly. isRecharge chooses between two parallel sets: paymentParams with
 * paymentCallback, and rechargePayParams with rechargeCallback. getPaymentParams and
 * setPaymentCallback both follow that flag, so it must be set before either is called.
 */
package com.cyrorel.cashier.data;

import com.cyrorel.cashier.callback.MobileDataCallback;
import com.cyrorel.cashier.callback.PaymentCallback;
import com.cyrorel.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 收银台运行期数据
 */
public class DataCache {

    /**
     * Created at class load, so getInstance never returns null and every caller shares the same
     * fields.
     */
    private static final DataCache instance = new DataCache();

    public boolean isSandbox;
    public boolean isTJbox;
    public boolean isYLSandbox;
    public boolean isIgnoreSSL;
    public int pageStyle;
    public boolean isPayInfoVisible;
    public Locale locale;

    // 当前支付类型：false = 普通支付、true = 充值
    public boolean isRecharge;
    public boolean hasRechargeBtn;
    public PaymentParams paymentParams;
    public PaymentCallback paymentCallback;
    public String imprestType;
    public MobileDataCallback mobileDataCallback;
    public PaymentParams rechargePayParams;
    public PaymentCallback rechargeCallback;
    public HostParams hostParams;

    public int resultCode;
    public String resultMessage;
    // 网页收银台地址与订单支付参数(json)
    public String webPayUrl;
    public String orderPaymentParams;

    public List<PaymentPlatform> snailCardList;
    public boolean ttbIsSMS;
    public TTBParams ttbLeftParams;
    /**
     * The only list created up front; the other references stay null until something assigns them.
     */
    public List<TTBParams> ttbVoucherParamsList = new ArrayList<TTBParams>();

    public static DataCache getInstance() {
        return instance;
    }

    public PaymentParams getPaymentParams() {
        return isRecharge ? rechargePayParams : paymentParams;
    }

    /**
     * 把支付结果交给调用方的回调，每次支付只回调一次
     */
    public void setPaymentCallback(String caller, int code, String message) {
        LogUtil.i("@CyroRel.", caller + " payment result " + code + ", " + message);
        // The slot is cleared before the call, so a repeated result for the same payment reaches
        // no one, and a new callback stored from inside onPaymentCallback is not wiped.
        PaymentCallback callback = isRecharge ? rechargeCallback : paymentCallback;
        if (isRecharge) {
            rechargeCallback = null;
        } else {
            paymentCallback = null;
        }
        if (callback != null) {
            callback.onPaymentCallback(code, message);
        }
    }
}
