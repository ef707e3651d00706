/*
 * Static entry point of the payment SDK. Every start or query method first calls initContext,
 * which binds the context and rebuilds the host table, then writes its inputs into the shared
 * DataCache singleton, and finally launches a billing activity or hands off to BillingLogic. The
 * setters only write DataCache fields or LogUtil.LEVEL, so they must run before a start method to
 * take effect. In particular, setSandBox must come first because the host table is picked from
 * isSandbox inside initContext. Each start call replaces the params and callback that an earlier
 * call stored.
 */
package com.cyrorel.cashier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cyrorel.cashier.callback.MobileDataCallback;
import com.cyrorel.cashier.callback.PaymentCallback;
import com.cyrorel.cashier.data.DataCache;
import com.cyrorel.cashier.data.HostParams;
import com.cyrorel.cashier.data.PaymentParams;
import com.cyrorel.cashier.data.ReChargeParams;
import com.cyrorel.cashier.net.base.BillingSecurity;
import com.cyrorel.cashier.ttb.TTBBillingActivity;
import com.cyrorel.os.MyEngine;
import com.cyrorel.utils.LogUtil;
import com.cyrorel.utils.ResUtil;

import java.util.Locale;

/**
 * SDK的服务入口
 * 通过初始化(initContext)、设置(set)、动作(start)来使用。
 */
public class BillingService {

    public static final String SDK_VERSION = "2.5.30";
    public static final String VERSION = "version: " + SDK_VERSION;

    public static final String TAG = "@CyroRel.";

    /**
     * Returns false without touching any state when the context is null, and every caller stops on
     * false. Otherwise it stores the context in MyEngine and rebuilds the hosts on every call, so
     * a sandbox flag changed between two start calls is honoured by the second one.
     */
    public static boolean initContext(Context context) {
        if (null == context) {
            LogUtil.i(TAG, "initContext--context is null");
            return false;
        }
        MyEngine.getEngine().setContext(context);
        // 初始化域名
        initHostParams();

        return true;
    }

    /**
     * 初始化域名配置
     */
    private static void initHostParams() {
        // A fresh HostParams is filled on each call and published only at the end. All six hosts
        // are reassigned in either branch, so nothing carries over from an earlier environment.
        HostParams p = new HostParams();
        // The branch follows isSandbox as stored right now. Each host is read from a string
        // resource with a sandbox_ or official_ prefix, and any exception from ResUtil, such as a
        // missing resource, falls back to a built-in default host.
        if (DataCache.getInstance().isSandbox) {
            try {
                p.hostCashier = ResUtil.getString("cyrorel_sandbox_host_cashier");
            } catch (Exception e) {
                p.hostCashier = "https://cashier.payvendor.example";
            }

            try {
                p.hostSSO = ResUtil.getString("cyrorel_sandbox_host_sso");
            } catch (Exception e) {
                p.hostSSO = "https://sso.payvendor.example";
            }

            try {
                p.hostBind = ResUtil.getString("cyrorel_sandbox_host_bind");
            } catch (Exception e) {
                p.hostBind = "https://passport.api.payvendor.example";
            }

            try {
                p.hostSecurity = ResUtil.getString("cyrorel_sandbox_host_security");
            } catch (Exception e) {
                p.hostSecurity = "https://security.payvendor.example";
            }

            try {
                p.hostCloudApi = ResUtil.getString("cyrorel_sandbox_host_cloudapi");
            } catch (Exception e) {
                p.hostCloudApi = "https://cloud.api.payvendor.example";
            }
            try {
                p.hostImprest = ResUtil.getString("cyrorel_sandbox_host_imprest");
            } catch (Exception e) {
                p.hostImprest = "https://imprest.payvendor.example";
            }
        } else {
            // Same six lookups as the sandbox branch, using the official_ resource names, each
            // with its own default.
            try {
                p.hostCashier = ResUtil.getString("cyrorel_official_host_cashier");
            } catch (Exception e) {
                p.hostCashier = "https://cashier.payvendor.example";
            }
            try {
                p.hostSSO = ResUtil.getString("cyrorel_official_host_sso");
            } catch (Exception e) {
                p.hostSSO = "https://sso.payvendor.example";
            }
            try {
                p.hostBind = ResUtil.getString("cyrorel_official_host_bind");
            } catch (Exception e) {
                p.hostBind = "https://passport.api.payvendor.example";
            }
            try {
                p.hostSecurity = ResUtil.getString("cyrorel_official_host_security");
            } catch (Exception e) {
                p.hostSecurity = "https://security.payvendor.example";
            }
            try {
                p.hostCloudApi = ResUtil.getString("cyrorel_official_host_cloudapi");
            } catch (Exception e) {
                p.hostCloudApi = "https://cloud.api.payvendor.example";
            }
            try {
                p.hostImprest = ResUtil.getString("cyrorel_official_host_imprest");
            } catch (Exception e) {
                p.hostImprest = "https://imprest.payvendor.example";
            }
        }
        // The table becomes visible in DataCache only after all six fields are set.
        DataCache.getInstance().hostParams = p;
    }

    /**
     * 配置是否为沙盒环境。
     * <p>
     * 配置此项会同时设置是否忽略SSL安全认证。
     *
     * @param isSandbox 沙盒环境
     */
    public static void setSandBox(boolean isSandbox) {
        // Besides the sandbox flag, this also sets isIgnoreSSL to the same value, so
        // setSandBox(false) clears an ignore flag set earlier. Call setIgnoreSSL afterwards to
        // choose it separately.
        LogUtil.i(TAG, "setSandBox(" + isSandbox + ");");
        DataCache.getInstance().isSandbox = isSandbox;
        // 设置是否随着setIsSandBox一起配置忽略SSL安全认证
        setIgnoreSSL(isSandbox);
    }

    /**
     * 配置是否为TJ环境。
     * <p>
     * 配置此项会同时开启忽略SSL安全认证。
     */
    public static void setTJBox(boolean isTJbox) {
        LogUtil.i(TAG, "setTJBox(" + isTJbox + ");");
        // The argument only sets isTJbox; isIgnoreSSL is set to true either way, so even
        // setTJBox(false) turns it on.
        DataCache.getInstance().isTJbox = isTJbox;

        setIgnoreSSL(true);
    }

    /**
     *SDK日志开关
     * <p>
     * 是否打印SDK日志
     *
     * @param isLogOpen SDK日志  true\false  ；
     */
    public static void setLogOpen(boolean isLogOpen){
        LogUtil.i(TAG, "setLogOpen(" + isLogOpen + ");");
        // Only two levels are ever chosen here: 1 when logs are on and 5 when they are off.
        if(isLogOpen){
            LogUtil.LEVEL=1;
        }else{
            LogUtil.LEVEL=5;
        }
    }

    /**
     * 配置是否为YL沙盒环境。
     */
    @Deprecated
    public static void setYLSandBox(boolean isYLSandbox) {
        LogUtil.i(TAG, "setYLSandBox(" + isYLSandbox + ");");
        // Only stores the flag; nothing in this class reads it.
        DataCache.getInstance().isYLSandbox = isYLSandbox;
    }

    /**
     * 配置是否忽略SSL安全认证。
     * <p>
     * 只记录此项：收银台与下单请求始终校验证书。
     *
     * @param isIgnoreSSL 忽略SSL安全认证。
     */
    public static void setIgnoreSSL(boolean isIgnoreSSL) {
        LogUtil.i(TAG, "setIgnoreSSL(" + isIgnoreSSL + ");");
        // Stored in DataCache only. setSandBox and setTJBox also write this same field, so the
        // last of the three calls wins.
        DataCache.getInstance().isIgnoreSSL = isIgnoreSSL;
    }

    /**
     * 设置支付页面的样式
     *
     * @param pageStyle 页面样式
     */
    public static void setPageStyle(int pageStyle) {
        LogUtil.i(TAG, "setPageStyle(" + pageStyle + ");");
        DataCache.getInstance().pageStyle = pageStyle;
    }

    /**
     * 设置支付信息是否可见
     * false：不可见
     * true：可见
     *
     * @param payInfoVisible 支付信息是否可见
     */
    public static void setPayInfoVisible(boolean payInfoVisible) {
        LogUtil.i(TAG, "setPayInfoVisible(" + payInfoVisible + ");");
        DataCache.getInstance().isPayInfoVisible = payInfoVisible;
    }

    /**
     * 设定语言
     *
     * @param language 语言代码
     */
    public static void setLanguage(BillingLanguage language) {
        Log.d(TAG, "BillingService.setLanguage(" + language + ");");
        // ENGLISH and CHINESE_SIMPLIFIED map to fixed locales, and any other constant takes the
        // device default at call time. A null argument throws NullPointerException from the enum
        // switch.
        switch (language) {
            case ENGLISH:
                DataCache.getInstance().locale = Locale.ENGLISH;
                break;
            case CHINESE_SIMPLIFIED:
                DataCache.getInstance().locale = Locale.SIMPLIFIED_CHINESE;
                break;
            default:
                DataCache.getInstance().locale = Locale.getDefault();
                break;
        }
    }

    /**
     *   开放SDK 的通用支付接口
     *
     * @param mContext      上下文，Activity 或 Application
     * @param payParams     支付参数
     * @param payCallback   支付回调结果
     */
    public static void startPay(Context mContext,PaymentParams payParams, PaymentCallback payCallback) {
        // The context, params and callback are logged through their toString results.
        String mContextStr = "Context=" + mContext + ",\n";
        String payParamsStr = "Params=" + payParams + ",\n";
        String payCallbackS = "Callback=" + payCallback;
        LogUtil.i(TAG, "BillingCashier.startPay(" + mContextStr + payParamsStr + payCallbackS + ")");
        // 初始化上下文
        if(!initContext(mContext)){
            // 初始化失败
            return;
        }
        // 配置当前支付类型为普通支付
        DataCache.getInstance().isRecharge = false;
        // 配置当前支付界面是否有充值按钮：false = 无、true = 有
        DataCache.getInstance().hasRechargeBtn = false;
        // 支付相关参数data.cache
        DataCache.getInstance().paymentParams = payParams;
        // 支付回调 data.cache
        DataCache.getInstance().paymentCallback = payCallback;


        // The flags on the intent come from BillingActivity.newIntent; this method adds none.
        // Before this line, hasRechargeBtn is set to false, so BaseFragment.goToResultPage will
        // show the result page rather than finishing at once.
        mContext.startActivity(BillingActivity.newIntent(mContext, 0));
    }

    /**
     *   查询手机卡余量数据
     *
     * @param mContext              上下文，Activity 或 Application
     * @param imprestType           运营商类型
     * @param mobileCallback        查询回调结果
     * @param security security  加密参数
     */
    public static void queryMobileData(Context mContext,String imprestType,BillingSecurity security,MobileDataCallback mobileCallback) {

        // 初始化上下文
        if(!initContext(mContext)){
            // 初始化失败
            return;
        }

        // The checks run after initContext, so the context is already bound and the hosts rebuilt
        // even when a check fails. A failure only shows a Toast and returns; the callback is never
        // called.
        if(TextUtils.isEmpty(imprestType)){
            Toast.makeText(mContext,"imprestType is null",Toast.LENGTH_SHORT).show();
            return;
        }

        // A null callback is rejected before anything is cached, so the previous
        // mobileDataCallback stays in place. security is not checked and goes to BillingLogic as
        // given.
        if(mobileCallback == null){
            Toast.makeText(mContext,"mobileDataCallback is null",Toast.LENGTH_SHORT).show();
            return;
        }

        // 运营商类型
        DataCache.getInstance().imprestType = imprestType;
        // 充值 imprest部分的回调
        DataCache.getInstance().mobileDataCallback = mobileCallback;

        // 启动查询
        new BillingLogic(mContext).queryMobileContent(security);

    }

    /**
     *   手机充值：校验参数后创建充值订单
     *
     * @param mContext              上下文，Activity 或 Application
     * @param reChargeParams          流量充值参数
     * @param reChargeCallback          充值回调结果
     */
    public static void reChargeMobile(Context mContext, ReChargeParams reChargeParams, PaymentCallback reChargeCallback) {
        // 初始化上下文
        if(!initContext(mContext)){
            // 初始化失败
            return;
        }

        // The checks run in field order and stop at the first failure, showing one Toast that
        // names the field. The callback is not invoked for these failures, and nothing is cached
        // until all of them pass.
        if(TextUtils.isEmpty(reChargeParams.imprestType)){
            Toast.makeText(mContext,"imprestType is null",Toast.LENGTH_SHORT).show();
            return;
        }


        if(TextUtils.isEmpty(reChargeParams.ttbiz)){
            Toast.makeText(mContext,"ttbiz is null",Toast.LENGTH_SHORT).show();
            return;
        }


        if(TextUtils.isEmpty(reChargeParams.productName)){
            Toast.makeText(mContext,"productName is null",Toast.LENGTH_SHORT).show();
            return;
        }


        // shmoney and amount are checked for zero only.
        if(reChargeParams.shmoney == 0){
            Toast.makeText(mContext,"shmoney is 0",Toast.LENGTH_SHORT).show();
            return;
        }

        if(reChargeParams.amount == 0){
            Toast.makeText(mContext,"amount is 0",Toast.LENGTH_SHORT).show();
            return;
        }

        // mobileNum is reported under the name mobileNo, which is the field it fills below.
        if(TextUtils.isEmpty(reChargeParams.mobileNum)){
            Toast.makeText(mContext,"mobileNo is null",Toast.LENGTH_SHORT).show();
            return;
        }

        // 支付相关参数data.cache
        PaymentParams paymentParams = new PaymentParams();
        // The recharge fields are copied into a new PaymentParams. This is later cached as
        // rechargePayParams, so any paymentParams stored by startPay is left untouched.
        paymentParams.productname = reChargeParams.productName;
        // The multiplication binds tighter than the + "" conversion, so money is the text of the
        // product: shmoney 5 and amount 3 give the text of 15, not "53".
        paymentParams.money = reChargeParams.shmoney * reChargeParams.amount+ "";
        paymentParams.mobileNo = reChargeParams.mobileNum;
        // tgt and loginAcc are copied without checks. After this, isRecharge is set to true and
        // the recharge callback and imprestType are cached before BillingLogic creates the order.
        paymentParams.tgt = reChargeParams.tgt;
        paymentParams.account = reChargeParams.loginAcc;
      // 配置当前支付类型为充值
        DataCache.getInstance().isRecharge = true;
        // 流量充值支付相关参数
        DataCache.getInstance().rechargePayParams = paymentParams;
        // 充值支付回调
        DataCache.getInstance().rechargeCallback = reChargeCallback;
        // 运营商类型
        DataCache.getInstance().imprestType = reChargeParams.imprestType;
        // 启动充值
        new BillingLogic(mContext).createMobileOrder(reChargeParams);
    }


    /**
     * 开放SDK 的TTB支付接口
     *
     * @param mContext      上下文，Activity 或 Application
     * @param payParams     支付参数
     * @param payCallback   支付回调结果
     */
    public static void startPayByTTB(final Context mContext, PaymentParams payParams, PaymentCallback payCallback) {
        String mContextStr = "Context=" + mContext + ",\n";
        String payParamsStr = "Params=" + payParams + ",\n";
        String payCallbackS = "Callback=" + payCallback;
        LogUtil.i(TAG, "BillingCashier.startPayByTTB(" + mContextStr + payParamsStr + payCallbackS + ")");
        // 初始化上下文
        if(!initContext(mContext)){
            // 初始化失败
            return;
        }
        // Ordinary payment, but with hasRechargeBtn set to true, so goToResultPage finishes the
        // activity and fires the callback directly instead of showing the result page.
        DataCache.getInstance().isRecharge = false;
        // The caller's payParams object is changed in place: its platformid is overwritten before
        // it is cached.
        DataCache.getInstance().hasRechargeBtn = true;
        // 调用TTB支付
        payParams.platformid = 4013;
        // 支付相关参数data.cache
        DataCache.getInstance().paymentParams = payParams;
        // 支付回调 data.cache
        DataCache.getInstance().paymentCallback = payCallback;

        // TTBBillingActivity is started directly, not through BillingActivity.newIntent as in
        // startPay.
        Intent intent = new Intent(mContext , TTBBillingActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as an Application.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

}
