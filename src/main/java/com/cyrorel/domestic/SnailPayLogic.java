/*
 * Connects game-side calls to the cashier and account services: it shows or hides one floating
 * user-center view, creates orders over HTTP, starts payment, and runs the real-name certification
 * and phone-binding flows. The network methods report through callbacks rather than return values.
 * Order creation answers a CreateOrderCallback and payment a PaymentCallback, while user-center
 * and binding flows push a status plus an action key into the SnailPayDataCache singleton.
 * Certification runs as a chain in which each query starts the next from its callback. The
 * DataCache singleton supplies the account, game and area ids and the sandbox flag. The floating
 * view is static, so all instances share it.
 */
package com.cyrorel.domestic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cyrorel.cashier.BillingService;
import com.cyrorel.cashier.callback.PaymentCallback;
import com.cyrorel.cashier.data.PaymentParams;
import com.cyrorel.domestic.callback.CreateOrderCallback;
import com.cyrorel.domestic.callback.OnAntiAddictionListener;
import com.cyrorel.domestic.data.SnailPayDataCache;
import com.cyrorel.domestic.logic.AntiAddictionLogic;
import com.cyrorel.domestic.net.session.DomesticCreateOrderSession;
import com.cyrorel.domestic.page.CertificationPage;
import com.cyrorel.domestic.page.EpsPage;
import com.cyrorel.domestic.response.CertificationQueryResponse;
import com.cyrorel.domestic.response.EpsQueryResponse;
import com.cyrorel.domestic.response.MobileSendResponse;
import com.cyrorel.domestic.response.UserInfoResponse;
import com.cyrorel.domestic.utils.FloatData;
import com.cyrorel.domestic.utils.FloatView;
import com.cyrorel.domestic.utils.T;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.utils.LogUtil;
import com.cyrorel.utils.ResUtil;
import com.albedex.AlbeDexManager;
import com.albedex.SnailSSOManager;
import com.albedex.callback.Callback;
import com.albedex.data.AccountManager;
import com.albedex.data.DataCache;
import com.albedex.session.response.BaseResponse;
import com.albedex.session.response.CallBackErrorMsgResponse;
import com.albedex.utils.BillingConfiguration;
import com.albedex.utils.VerityUtils;

public class SnailPayLogic {
    /**
     * Static, so a view created through one instance is the same one later hidden or destroyed
     * through another; it is null until first shown and again after userCenterFloatViewDestroy.
     */
    private static FloatView floatView;
    /**
     * Used for every request, page launch, view, dialog and message this class creates.
     */
    private Context context;
    /**
     * Built in the constructor and built again on each userCenterFloatViewShow call, so the
     * float-hide setting is read from a fresh instance each time.
     */
    private BillingConfiguration billingConfiguration;

    public SnailPayLogic(Context context) {
        this.context = context;
        billingConfiguration = new BillingConfiguration(context);
    }

    /**
     * When float-hide is set, an existing view is hidden but kept; otherwise the view is created
     * once with new FloatData and made visible, so repeated calls reuse one view.
     */
    public void userCenterFloatViewShow() {
        billingConfiguration = new BillingConfiguration(context);
        if (billingConfiguration.getFloatHide()) {
            if (floatView != null) {
                floatView.setVisibility(View.GONE);
            }
        } else {
            // This is the only place the view is created, so after userCenterFloatViewDestroy the
            // next show builds a new one.
            if (floatView == null) {
                floatView = new FloatView(context);
                floatView.setFloatData(new FloatData());
            }
            floatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides without releasing the view, so a later show makes the same view visible again; does
     * nothing if no view exists.
     */
    public void userCenterFloatViewDismiss() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    public void userCenterFloatViewDestroy() {
        if (floatView != null) {
            floatView.destroy();
            // Clearing the static reference makes the next show create a new view instead of
            // reusing the destroyed one.
            floatView = null;
        }
    }

    /**
     * random and captchaValue carry the result of a verification round; the captcha branch below
     * calls this method again with the values that the verification returned.
     */
    public void createOrder(final String price, final int amount, final String productName, final String accessId,
                            final String accessType, final String paymentId, final String random, final String captchaValue,
                            final CreateOrderCallback orderCallback) {
        // Account, game id and area id come from DataCache, so an account and import params must
        // already be set there; the session is final because the listener reads its response data
        // and code after the request completes.
        final DomesticCreateOrderSession createOrderSession = new DomesticCreateOrderSession(DataCache.getInstance().account.account,
                DataCache.getInstance().importParams.gameId, DataCache.getInstance().importParams.areaId, price,
                amount, productName, accessId, accessType, paymentId, random, captchaValue);

        HttpApp httpApp = new HttpApp(context);
        // The listener separates four outcomes: transport failure, success, code 0 needing
        // verification, and error-info code 96003; every other code goes back to the caller with
        // the server message.
        httpApp.setOnHttpResultListener((result) ->{
            if (result.isSuccess()) {
                // The raw response text is read from the session object, not from result.
                DomesticCreateOrderSession.Response response = new DomesticCreateOrderSession.Response((String) createOrderSession.getResponseData());
                if (response.isCodeSuccess()) {// 下发paymentParams在checkout内部处理。
                    orderCallback.onOrderCallBack(1, "创建订单成功",
                            response.getPaymentParams(), null);
                } else {
                    if (response.getCode() == 0) {
                        // 需要验证码，验证后带上新的random和验证码重新下单
                        VerityUtils.verityNormal(context, (status, verityRandom, verityCaptcha, manager) -> {
                            // A non-negative status retries the whole order with the
                            // verification's random and captcha; that call builds a fresh session
                            // and listener, so the server can ask for another round.
                            if (status >= 0) {
                                createOrder(price, amount, productName, accessId, accessType, paymentId, verityRandom,
                                        verityCaptcha, orderCallback);
                            } else {
                                // A negative status is reported as a user cancel: code -1 with the
                                // localized error_user_cancel string and no payment params.
                                orderCallback.onOrderCallBack(-1,
                                        ResUtil.getString("error_user_cancel"), null, null);
                            }
                        });
                    } else if (response.getErrorInfoMsgCode() == 96003) {
                        // Code 96003 hands control to AntiAddictionLogic; on success the order is
                        // retried with the original random and captchaValue, and on failure its
                        // code and message go straight to the caller.
                        AntiAddictionLogic.showAntiAddiction(context, false,
                                3,
                                new OnAntiAddictionListener() {
                                    @Override
                                    public void onSuccess() {
                                        createOrder(price, amount, productName, accessId, accessType, paymentId, random,
                                                captchaValue, orderCallback);
                                    }

                                    @Override
                                    public void onFailure(int code, String message) {
                                        orderCallback.onOrderCallBack(code, message, null, null);
                                    }
                                });
                    } else {
                        // The caller gets the server's code and message, and the same message is
                        // also passed to T.shortShow.
                        String message = response.getCodeMessage();
                        orderCallback.onOrderCallBack(response.getCode(), message, null, null);
                        T.shortShow(context, message);
                    }
                }
            }else{
                // On transport failure only the session's response code is reported; message and
                // payment params are null.
                orderCallback.onOrderCallBack(createOrderSession.getResponseCode(), null, null, null);
            }
        });
        // The listener is attached before the request is sent, so it is in place before any result
        // can arrive.
        httpApp.request(createOrderSession);
    }

    /**
     * Sandbox flag, page style and hidden pay info are set on BillingService itself before a path
     * is chosen, so they also stay in effect for later payments until changed.
     */
    public void pay(int orientation, boolean isTTBOpen, final PaymentParams paymentParams, final PaymentCallback paymentCallback) {
        BillingService.setSandBox(DataCache.getInstance().isSandbox);
        BillingService.setPageStyle(orientation);
        BillingService.setPayInfoVisible(false);

        // Without TTB the standard startPay is used directly; with TTB, paymentParams.tgt is
        // filled from an SSO login only when isAlbeDex returns false.
        if (isTTBOpen) {
            if (!isAlbeDex()) {
                // The cached account is replaced with AccountManager's current one before its
                // account name and pwd are used for the SSO login.
                DataCache.getInstance().account = AccountManager.getCurrentAccount();
                // An account already set on paymentParams is kept; only an empty one is filled
                // from the cached account.
                if (TextUtils.isEmpty(paymentParams.account)) {
                    paymentParams.account = DataCache.getInstance().account.account;
                }
                SnailSSOManager.SSOLogin(context, DataCache.getInstance().account.account, DataCache.getInstance().account.pwd, new Callback() {
                    @Override
                    public void onCallback(boolean success, String msg, String[] datas, String error) {
                        if (success) {
                            // The first element of datas becomes paymentParams.tgt, and the same
                            // paymentParams object is then passed to startPayByTTB.
                            paymentParams.tgt = datas[0];
                            BillingService.startPayByTTB(context, paymentParams, paymentCallback);
                        } else {
                            // On SSO failure no payment is started; the caller gets 0 (not paid).
                            LogUtil.e("@SnailPay.", "登录失败（sso）");
                            if (paymentCallback != null) {
                                paymentCallback.onPaymentCallback(0, "登录失败（sso）");
                            }
                        }
                    }
                });
            } else {
                // isAlbeDex returned true, so paymentParams goes on as given, with no SSO login
                // and no change to its account or tgt.
                BillingService.startPayByTTB(context, paymentParams, paymentCallback);
            }

        } else {
            BillingService.startPay(context, paymentParams, paymentCallback);
        }
    }

    /////////////用户中心///////////////
    public void eps(String aid) {
        // The reply msg is parsed without checking success; when it reports isEps the EpsPage is
        // opened, otherwise its code is pushed under action.bind.eps with an empty data array.
        AlbeDexManager.queryEPS(context, aid, new Callback() {
            @Override
            public void onCallback(boolean success, String msg, String[] datas, String errorMsg) {
                EpsQueryResponse epsQueryResponse = new EpsQueryResponse(msg);
                if (epsQueryResponse.isEps()) {
                    SnailPayActivity.startPage(EpsPage.class);
                } else {
                    SnailPayDataCache.getInstance().setUserCenterParamsCallBack(epsQueryResponse.getCode(), "action.bind.eps", new String[0]);
                }
            }
        });
    }

    /**
     * Starts a three-step chain: isGameOpen, then isGameForceOpen, then queryCertification, each
     * one started from the previous one's callback.
     */
    public void certificate(final String aid, final String gameId, final String srvId, final int epsType) {
        isGameOpen(aid, gameId, srvId, epsType);
    }

    /***
     * 查询游戏是否开放申请实名认证
     */
    private void isGameOpen(final String aid, final String gameId, final String srvId, final int epsType) {
        // A transport failure goes to httpIsFail and ends the chain with nothing pushed to
        // SnailPayDataCache; a non-success code pushes status 0 under action.certification.
        AlbeDexManager.isGameOpenCetification(context, gameId, srvId, new Callback() {
            @Override
            public void onCallback(boolean success, String msg, String[] datas, String errorMsg) {
                if (success) {
                    BaseResponse response = new BaseResponse(msg);
                    if (response.isCodeSuccess()) {
                        LogUtil.i("@SnailPay.", gameId + "-" + srvId + ": is open");
                        // The chain continues only when the game reports that it is open.
                        isGameForceOpen(aid, gameId, srvId, epsType);
                    } else {
                        SnailPayDataCache.getInstance().setUserCenterParamsCallBack(0, "action.certification", new String[0]);
                    }
                } else {
                    httpIsFail(errorMsg);
                }
            }
        });
    }

    private void isGameForceOpen(final String aid, final String gameId, final String srvId, final int epsType) {
        AlbeDexManager.isGameOpenForceCertification(context, gameId, srvId, new Callback() {
            @Override
            public void onCallback(boolean success, String msg, String[] datas, String errorMsg) {
                if (success) {
                    BaseResponse response = new BaseResponse(msg);
                    // The force check does not stop the chain: either way its result only becomes
                    // isForceOpen for the next step.
                    queryCertification(aid, gameId, srvId, response.isCodeSuccess(), epsType);
                    LogUtil.i("@SnailPay.", gameId + "-" + srvId + ": is force " + response.isCodeSuccess());
                } else {
                    httpIsFail(errorMsg);
                }
            }
        });
    }

    private void queryCertification(final String aid, final String gameId, final String srvId, final boolean isForceOpen, final int epsType) {
        AlbeDexManager.queryCertification(context, aid, gameId, srvId, new Callback() {
            @Override
            public void onCallback(boolean success, String msg, String[] datas, String errorMsg) {
                if (success) {
                    CertificationQueryResponse response = new CertificationQueryResponse(msg);
                    if (response.isCodeSuccess()) {
                        String certificationStatus = response.getCertification();
                        LogUtil.i("@SnailPay.", gameId + "-" + srvId + "-" + aid + "-queryCertification:" + certificationStatus);
                        // Statuses 1 and 4 open CertificationPage; any other status pushes 1 under
                        // action.certification, and a non-success response code pushes 0 under the
                        // same action.
                        if (certificationStatus.equals("1") || certificationStatus.equals("4")) {
                            Bundle bundle = new Bundle();
                            // isForceOpen is sent as is_close_btn_show, so the page gets true
                            // exactly when the force check succeeded; epsType passes through
                            // unchanged as eps_type.
                            bundle.putBoolean("is_close_btn_show", isForceOpen);
                            bundle.putInt("eps_type", epsType);
                            SnailPayActivity.startPage(CertificationPage.class, bundle);
                        } else {
                            SnailPayDataCache.getInstance().setUserCenterParamsCallBack(1, "action.certification", new String[0]);
                        }
                    } else {
                        SnailPayDataCache.getInstance().setUserCenterParamsCallBack(0, "action.certification", new String[0]);
                    }
                } else {
                    httpIsFail(errorMsg);
                }
            }
        });
    }

    /**
     * Shared handler for transport failures: it parses errorMsg and, only when that yields a
     * non-empty message, logs it and passes it to T.shortShow; no status is pushed to
     * SnailPayDataCache for the failed action.
     */
    public void httpIsFail(String errorMsg) {
        CallBackErrorMsgResponse callBackErrorMsgResponse = new CallBackErrorMsgResponse(errorMsg);
        if (!TextUtils.isEmpty(callBackErrorMsgResponse.getErrorMsg())) {
            // Only the log call is wrapped, so an exception from it is printed and the message is
            // still passed on afterwards.
            try {
                LogUtil.d("@SnailPay.", callBackErrorMsgResponse.getErrorMsg());
            } catch (Exception e) {
                e.printStackTrace();
            }
            T.shortShow(context, callBackErrorMsgResponse.getErrorMsg());
        }
    }

    /**
     * Returns true only when a cached account exists and its sessionId, aid string and tgt are all
     * non-empty; pay uses it to decide whether an SSO login is needed first.
     */
    public static Boolean isAlbeDex() {
        // A null account returns false before any of its fields is read.
        if (DataCache.getInstance().account == null) return false;
        String sessionId = DataCache.getInstance().account.sessionId;
        // The id is turned into a string by concatenation before the emptiness checks.
        String accountId = DataCache.getInstance().account.aid + "";
        String tgt = DataCache.getInstance().account.tgt;
        if (!TextUtils.isEmpty(sessionId)
                && !TextUtils.isEmpty(accountId)
                && !TextUtils.isEmpty(tgt)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 忘记密码,第一次请求绑定信息
     */
    public void requestBindInfo() {
        AlbeDexManager.requestBindInfoForRetrievePwd(context, new Callback() {
            @Override
            public void onCallback(boolean success, String msg, String[] datas, String errorMsg) {
                if (success) {
                    UserInfoResponse response = new UserInfoResponse(msg);
                    // On code 1 the array holds "1" and the mobile when a mobile is bound, or just
                    // "0" otherwise, so its length and first element tell which case applies.
                    if (response.getCode() == 1) {
                        String[] bindIShow = null;
                        if (response.isMobileBound()) {
                            bindIShow = new String[]{"1", response.getMobile()};
                        } else {
                            bindIShow = new String[]{"0"};
                        }
                        // Binding and SMS flows report through setImportParamsCallBack, while the
                        // eps and certification flows use setUserCenterParamsCallBack.
                        SnailPayDataCache.getInstance().setImportParamsCallBack(1,
                                "action.request.bind.info",
                                bindIShow);
                    } else {
                        // Any other code pushes status 0 with the server message as the only
                        // element.
                        SnailPayDataCache.getInstance().setImportParamsCallBack(0,
                                "action.request.bind.info",
                                new String[]{response.getCodeMessage()});
                    }
                } else {
                    httpIsFail(errorMsg);
                }
            }
        });
    }

    /**
     * 第一次绑定手机号
     *
     * @param bindType 绑定类型
     * @param mobile   手机
     * @param smsCode  验证码
     */
    public void bindMobile(String bindType, String mobile, String smsCode) {
        AlbeDexManager.bindMobile(context, bindType, mobile, smsCode, new Callback() {
            @Override
            public void onCallback(boolean success, String msg, String[] datas, String errorMsg) {
                if (success) {
                    BaseResponse response = new BaseResponse(msg);
                    // Both branches carry the server message, so only the status, 1 or 0, tells
                    // success from failure under action.first.bind.mobile.
                    if (response.getCode() == 1) {
                        SnailPayDataCache.getInstance().setImportParamsCallBack(1,
                                "action.first.bind.mobile",
                                new String[]{response.getCodeMessage()});
                    } else {
                        SnailPayDataCache.getInstance().setImportParamsCallBack(0,
                                "action.first.bind.mobile",
                                new String[]{response.getCodeMessage()});
                    }
                } else {
                    httpIsFail(errorMsg);
                }
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param mobile 手机
     */
    public void sendValidateCode(String mobile) {
        AlbeDexManager.sendValidateCode(context, mobile, new Callback() {
            @Override
            public void onCallback(boolean success, String msg, String[] datas, String errorMsg) {
                if (success) {
                    MobileSendResponse response = new MobileSendResponse(msg);
                    // On code 1 the only element is the remainder count as a string, for example 3
                    // becomes "3"; on failure it is the server message, so its meaning depends on
                    // the status.
                    if (response.getCode() == 1) {
                        SnailPayDataCache.getInstance().setImportParamsCallBack(1,
                                "action.send.sms.code",
                                new String[]{"" + response.getRemainderCounts()});
                    } else {
                        SnailPayDataCache.getInstance().setImportParamsCallBack(0,
                                "action.send.sms.code",
                                new String[]{response.getCodeMessage()});
                    }
                } else {
                    httpIsFail(errorMsg);
                }
            }
        });
    }

    /**
     * 验证短信验证码是否正确
     *
     * @param mobile 手机
     * @param code   验证码
     */
    public void validateCode(String mobile, String code) {
        AlbeDexManager.validateCode(context, mobile, code, new Callback() {
            @Override
            public void onCallback(boolean success, String msg, String[] datas, String errorMsg) {
                if (success) {
                    BaseResponse response = new BaseResponse(msg);
                    // Status 1 or 0 under action.validate.sms.code, each with the server message
                    // as the only element.
                    if (response.getCode() == 1) {
                        SnailPayDataCache.getInstance().setImportParamsCallBack(1,
                                "action.validate.sms.code",
                                new String[]{response.getCodeMessage()});
                    } else {
                        SnailPayDataCache.getInstance().setImportParamsCallBack(0,
                                "action.validate.sms.code",
                                new String[]{response.getCodeMessage()});
                    }
                } else {
                    httpIsFail(errorMsg);
                }
            }
        });
    }

    /**
     * 发送短信验证码给旧手机
     */
    public void requestSMSForVerifyOldPhone(String mobile) {
        AlbeDexManager.requestSMSForVerifyOldPhone(context, mobile, new Callback() {
            @Override
            public void onCallback(boolean success, String msg, String[] datas, String errorMsg) {
                if (success) {
                    MobileSendResponse response = new MobileSendResponse(msg);
                    // Same handling as sendValidateCode: the remainder count on code 1, the server
                    // message otherwise, under action.request.old.phone.sms.
                    if (response.getCode() == 1) {
                        SnailPayDataCache.getInstance().setImportParamsCallBack(1,
                                "action.request.old.phone.sms",
                                new String[]{"" + response.getRemainderCounts()});
                    } else {
                        SnailPayDataCache.getInstance().setImportParamsCallBack(0,
                                "action.request.old.phone.sms",
                                new String[]{response.getCodeMessage()});
                    }
                } else {
                    httpIsFail(errorMsg);
                }
            }
        });
    }

    /**
     * 验证旧手机的验证码
     */
    public void verifyOldPhoneBySMS(String mobile, String code) {
        AlbeDexManager.verifyOldPhoneBySMS(context, mobile, code, new Callback() {
            @Override
            public void onCallback(boolean success, String msg, String[] datas, String errorMsg) {
                if (success) {
                    BaseResponse response = new BaseResponse(msg);
                    // Same pattern as validateCode, reported under action.verify.old.phone.sms.
                    if (response.getCode() == 1) {
                        SnailPayDataCache.getInstance().setImportParamsCallBack(1,
                                "action.verify.old.phone.sms",
                                new String[]{response.getCodeMessage()});
                    } else {
                        SnailPayDataCache.getInstance().setImportParamsCallBack(0,
                                "action.verify.old.phone.sms",
                                new String[]{response.getCodeMessage()});
                    }
                } else {
                    httpIsFail(errorMsg);
                }
            }
        });
    }

    /**
     * 发送验证码给新手机
     */
    public void requestSMSForVerifyNewPhone(String mobile) {
        String smsBindType;
        // In sandbox mode the import params' SMS_TYPE_TEST is sent as the bind type; otherwise
        // their smsBindType is used.
        if (DataCache.getInstance().isSandbox) {
            smsBindType = DataCache.getInstance().importParams.SMS_TYPE_TEST;
        } else {
            smsBindType = DataCache.getInstance().importParams.smsBindType;
        }
        AlbeDexManager.requestSMSForVerifyNewPhone(context, mobile, smsBindType, new Callback() {
            @Override
            public void onCallback(boolean success, String msg, String[] datas, String errorMsg) {
                if (success) {
                    MobileSendResponse response = new MobileSendResponse(msg);
                    // Reported under action.request.sms.new.phone in the same shape as
                    // sendValidateCode.
                    if (response.getCode() == 1) {
                        SnailPayDataCache.getInstance().setImportParamsCallBack(1,
                                "action.request.sms.new.phone",
                                new String[]{"" + response.getRemainderCounts()});
                    } else {
                        SnailPayDataCache.getInstance().setImportParamsCallBack(0,
                                "action.request.sms.new.phone",
                                new String[]{response.getCodeMessage()});
                    }
                } else {
                    httpIsFail(errorMsg);
                }
            }
        });
    }

    /**
     * 验证新手机的验证码
     */
    public void verifyNewPhoneBySMS(String mobile, String code) {
        AlbeDexManager.verifyNewPhoneBySMS(context, mobile, code, new Callback() {
            @Override
            public void onCallback(boolean success, String msg, String[] datas, String errorMsg) {
                if (success) {
                    BaseResponse response = new BaseResponse(msg);
                    // Same pattern as validateCode, reported under action.verify.sms.new.phone.
                    if (response.getCode() == 1) {
                        SnailPayDataCache.getInstance().setImportParamsCallBack(1,
                                "action.verify.sms.new.phone",
                                new String[]{response.getCodeMessage()});
                    } else {
                        SnailPayDataCache.getInstance().setImportParamsCallBack(0,
                                "action.verify.sms.new.phone",
                                new String[]{response.getCodeMessage()});
                    }
                } else {
                    httpIsFail(errorMsg);
                }
            }
        });
    }
}
