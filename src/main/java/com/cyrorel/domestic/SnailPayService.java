/*
 * Public static entry point for game code: it configures the account and billing SDKs, manages the
 * logged-in account, and opens account, user-center, order and payment flows. Setters either
 * forward values to SnailSDK and BillingService or store flags in the SnailPayDataCache singleton.
 * Each flow method first checks the context through SnailSDK.initContext or
 * BillingService.initContext, then validates its arguments. It then stores the caller's callback
 * in a fresh SnailPayImportParams in either the importParams or the userCenterParams slot of
 * SnailPayDataCache, replacing the earlier value. Finally it starts a page through
 * SnailPayActivity.startPage or hands the work to a new SnailPayLogic. init should run first, and
 * gameId and serverId should be set before the flows that check them.
 */
package com.cyrorel.domestic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cyrorel.cashier.BillingService;
import com.cyrorel.cashier.callback.PaymentCallback;
import com.cyrorel.cashier.data.PaymentParams;
import com.cyrorel.domestic.callback.CreateOrderCallback;
import com.cyrorel.domestic.data.SnailPayDataCache;
import com.cyrorel.domestic.data.SnailPayImportParams;
import com.cyrorel.domestic.page.ActivatePage;
import com.cyrorel.domestic.page.BindAccountPage2;
import com.cyrorel.domestic.page.LoginAdapterPage;
import com.cyrorel.domestic.page.UserCenterPage;
import com.cyrorel.os.MyEngine;
import com.cyrorel.utils.LogUtil;
import com.albedex.AlbeDexManager;
import com.albedex.SnailSDK;
import com.albedex.callback.Callback;
import com.albedex.data.Account;
import com.albedex.data.AccountManager;
import com.albedex.data.BillingLanguage;
import com.albedex.data.BlackDialogAccount;
import com.albedex.data.DataCache;
import com.albedex.session.response.BaseResponse;
import com.albedex.session.response.CallBackErrorMsgResponse;
import com.albedex.utils.BillingConfiguration;
import com.albedex.utils.CommonUtil;
import com.albedex.utils.MyAlertDialog;

import java.util.regex.Pattern;

/**
 * Holds no state of its own: every member is static, and shared values live in the DataCache,
 * SnailPayDataCache, AccountManager and BillingService singletons.
 */
public class SnailPayService {

    /**
     * Prefix shared by log tags; it is concatenated with the simple class name to form TAG.
     */
    public static final String CYROREL = "@SnailPay.";

    private static final String TAG = CYROREL + SnailPayService.class.getSimpleName();
    public static final String VERSION = "version: 3.0.29";

    /**
     * Registers SnailPayActivity as the engine's SDK activity before initialising SnailSDK, so
     * that later startPage calls have an activity class to launch. Behaves like init(context, 1).
     */
    public static void init(Context context) {
        MyEngine.getEngine().setSDKActivityClass(SnailPayActivity.class);
        SnailSDK.initParams(context);
        SnailSDK.initContext(context);
        BillingService.setPageStyle(1);
    }

    /**
     * Same steps as init(context) but passes the caller's pageStyle through to BillingService
     * instead of the fixed value 1.
     */
    public static void init(Context context, int pageStyle) {
        MyEngine.getEngine().setSDKActivityClass(SnailPayActivity.class);
        SnailSDK.initParams(context);
        SnailSDK.initContext(context);
        BillingService.setPageStyle(pageStyle);
    }

    /**
     * 根据产品的不同，定制相应的短信所发的手机号码
     *
     * @param smsType
     */
    public static void setSmsType(String smsType){

        // Pure pass-through to SnailSDK; nothing is stored in this class.
        SnailSDK.setSmsType(smsType);
    }

    /**
     * 设置是否已经打包到正式环境，然后其去连接测试或者是正式环境
     *
     */
    public static void setSandBox(boolean isSandBox) {
        LogUtil.d(TAG, "setSandBox(" + isSandBox + ");");
        // The flag goes to both SnailSDK and BillingService, so the account side and the billing
        // side receive the same environment choice. Set it on both before any flow starts.
        SnailSDK.setSandBox(isSandBox);
        BillingService.setSandBox(isSandBox);
    }

    /**
     * 打开或关闭 log
     *
     * @param isOpen
     */
    public static void setLogOpen(boolean isOpen) {
        LogUtil.d(TAG, "setLogOpen(" + isOpen + ");");
        // true stores 1 in the static LogUtil.LEVEL and false stores 6; the field is global, so
        // the choice applies to every caller of LogUtil.
        if (isOpen) {
            LogUtil.LEVEL = 1;
        } else {
            LogUtil.LEVEL = 6;
        }
    }

    public static void setIgnoreSSL(boolean isIgnoreSSL) {
        LogUtil.d(TAG, "SnailPayService.setIgnoreSSL(" + isIgnoreSSL + ");");
        // The flag is kept in two places, SnailPayDataCache.isIgnoreSSL and SnailSDK, and both are
        // updated together on each call.
        SnailPayDataCache.getInstance().isIgnoreSSL = isIgnoreSSL;
        SnailSDK.setIgnoreSSL(isIgnoreSSL);
    }

    /**
     * 设置 GameId参数
     *
     * @param gameId
     */
    public static void setGameId(String gameId) {
        Log.d(TAG, "SnailPayService.setGameId("+ gameId +");");
        // The same gameId is passed both to addGameId and to setRealGameId. login, loginChange,
        // active and the user-center methods later refuse to run while DataCache's
        // importParams.gameId is empty.
        SnailSDK.addGameId(gameId);
        SnailSDK.setRealGameId(gameId);
    }

    /**
     * 设置 ServerId 参数
     *
     * @param serverId
     */
    public static void setServerId(String serverId) {
        Log.d(TAG, "SnailPayService.setServerId("+ serverId +");");
        // active, userCenterButton, userCenterFloatViewShow and authCertificate read serverId back
        // from DataCache's importParams and stop when it is empty.
        SnailSDK.addServerId(serverId);
    }

    /**
     * 设置 pId 参数
     *
     * @param pid
     */
    public static void setPId(String pid) {
        Log.d(TAG, "SnailPayService.addPid("+ pid +");");
        // This setter and the ones below through setSMSBindType only forward their argument to
        // SnailSDK, logging it first; no validation is done here.
        SnailSDK.addPid(pid);
    }

    /**
     * 设置 ChannelId 参数
     *
     * @param channelId
     */
    public static void setChannelId(String channelId) {
        Log.d(TAG, "SnailPayService.setChannelId("+ channelId +");");
        SnailSDK.addChannelId(channelId);
    }

    /**
     * 设置 GameRoleName 参数
     *
     * @param gameRoleName
     */
    public static void setGameRoleName(String gameRoleName) {
        Log.d(TAG, "SnailPayService.setGameRoleName("+ gameRoleName +");");
        SnailSDK.addGameRoleName(gameRoleName);
    }

    /**
     * 设置AreaId 参数
     *
     * @param AreaId
     */
    public static void setAreaId(String AreaId) {
        Log.d(TAG, "SnailPayService.setAreaId("+ AreaId +");");
        SnailSDK.addAreaId(AreaId);
    }

    /**
     * 设置GameName 参数
     *
     * @param GameName
     */
    public static void setGameName(String GameName) {
        Log.d(TAG, "SnailPayService.setGameName("+ GameName +");");
        SnailSDK.addGameName(GameName);
    }

    /**
     * 设置 ServerName 参数
     *
     * @param ServerName
     */
    public static void setServerName(String ServerName) {
        Log.d(TAG, "SnailPayService.setServerName("+ ServerName +");");
        SnailSDK.addServerName(ServerName);
    }

    /**
     * 设置 SMSLoginType 参数
     *
     * @param SMSLoginType
     */
    public static void setSMSLoginType(String SMSLoginType) {
        Log.d(TAG, "SnailPayService.setSMSLoginType("+ SMSLoginType +");");
        SnailSDK.addSMSLoginType(SMSLoginType);
    }

    /**
     * 设置 SMSBindMobileType 参数
     *
     */
    public static void setSMSBindType(String smsBindMobileType) {
        Log.d(TAG, "SnailPayService.setSMSLoginType("+ smsBindMobileType +");");
        SnailSDK.addSMSBindMobileType(smsBindMobileType);
    }

    /**
     * 打开登录界面
     *
     * @param context
     * @param extra
     * @param callback
     */
    public static void login(Context context, Bundle extra, SnailPayCallback callback) {
        // These strings exist only for the debug log line; they are built before the context
        // check, so the call is logged even when it then returns early.
        String strContext = "context=" + context;
        String strExtra = ",extra=" + extra;
        String strSNCallback = ",SnailPayCallback=" + callback;
        Log.d(TAG, "SnailPayService.login(" + strContext + strExtra + strSNCallback + ");");
        // A false initContext makes the method return silently: no dialog is shown and the
        // callback is never called. The same guard starts almost every method below.
        if (!SnailSDK.initContext(context)) {
            return;
        }
        // The check reads DataCache's importParams, filled by setGameId. That object is separate
        // from SnailPayDataCache.importParams, which is replaced a few lines later.
        if (TextUtils.isEmpty(DataCache.getInstance().importParams.gameId)) {
            MyAlertDialog.show(context, "gameId param is null");
            return;
        }
        // A null callback is replaced by an empty SnailPayCallback, so the stored params always
        // carry a non-null callback for the page to invoke.
        if (callback == null) {
            callback = new SnailPayCallback();
        }
        SnailPayImportParams params = new SnailPayImportParams();
        params.extra = extra;
        params.snailPayCallback = callback;
        // Overwrites any params stored by an earlier login, active or phone-binding call, so only
        // the most recent callback stays in this slot.
        SnailPayDataCache.getInstance().importParams = params;

        Bundle args = new Bundle();
        // login and loginChange differ only in this state value: 1 here, 2 in loginChange.
        // LoginAdapterPage receives it through the args Bundle.
        args.putInt("state", 1);
        SnailPayActivity.startPage(LoginAdapterPage.class, args);
    }

    /**
     * 打开登录界面
     *
     * @param context
     * @param extra
     * @param callback
     */
    public static void loginChange(Context context, Bundle extra, SnailPayCallback callback) {
        String strContext = "context=" + context;
        String strExtra = ",extra=" + extra;
        String strSNCallback = ",SnailPayCallback=" + callback;
        // Same validation and callback storage as login; only the state passed to LoginAdapterPage
        // differs.
        Log.d(TAG, "SnailPayService.loginChange(" + strContext + strExtra + strSNCallback + ");");
        if (!SnailSDK.initContext(context)) {
            return;
        }
        if (TextUtils.isEmpty(DataCache.getInstance().importParams.gameId)) {
            MyAlertDialog.show(context, "gameId param is null");
            return;
        }
        if (callback == null) {
            callback = new SnailPayCallback();
        }
        SnailPayImportParams params = new SnailPayImportParams();
        params.extra = extra;
        params.snailPayCallback = callback;
        SnailPayDataCache.getInstance().importParams = params;

        Bundle args = new Bundle();
        // state 2 distinguishes this switch-account entry from the plain login's state 1.
        args.putInt("state", 2);
        SnailPayActivity.startPage(LoginAdapterPage.class, args);
    }

    /**
     * 当SNLogin登录后，之前的登录对象已经失效，调用此接口
     *
     * @param context
     */
    public static void loginSuccess(Context context) {
        Log.d(TAG, "SnailPayService.loginSuccess(" + context + ");");
        if (!SnailSDK.initContext(context)) {
            return;
        }
        // Clears the float-hide setting through BillingConfiguration before the pending account is
        // applied.
        new BillingConfiguration(context).setFloatHide(false);
        // blackDialogAccount is a pending account parked in SnailPayDataCache. When present, its
        // password and type are copied onto DataCache's current account; the rest of that account
        // is left as is.
        BlackDialogAccount blackAccount = SnailPayDataCache.getInstance().blackDialogAccount;
        if (blackAccount != null) {
            Account src = blackAccount.account;
            Account dest = DataCache.getInstance().account;
            dest.pwd = src.pwd;
            dest.type = src.type;
            // Only when both userId and token are non-null is the account made current with
            // setCurrentAccount; otherwise it is only saved with setAccount.
            if (blackAccount.userId != null && blackAccount.token != null ) {
                AccountManager.setCurrentAccount(dest);
            } else {
                AccountManager.setAccount(dest);
            }
            LogUtil.e("@Snail---", "loginSuccess:" + dest.toDebug());
            // Clearing the pending account makes a second loginSuccess a no-op instead of applying
            // the same data again.
            SnailPayDataCache.getInstance().blackDialogAccount = null;
        }
    }

    /**
     * 登录失败，SDK中部分操作仍然需要账户数据，失败后调用此方法
     *
     * @param context
     */
    public static void loginFail(Context context) {
        Log.d(TAG, "SnailPayService.loginFail(" + context + ");");
        if (!SnailSDK.initContext(context)) {
            return;
        }
        // Drops any pending account so a later loginSuccess cannot apply it after this failure.
        if (SnailPayDataCache.getInstance().blackDialogAccount != null) {
            SnailPayDataCache.getInstance().blackDialogAccount = null;
        }
        // A blank Account replaces the cached one rather than null, so code reading
        // DataCache.getInstance().account afterwards still gets an object.
        DataCache.getInstance().account = new Account();
        AccountManager.clearCurrentAccount();
    }

    /**
     * SNLogin注销操作，然后自身注销
     *
     * @param context
     */
    public static void logout(Context context) {
        Log.d(TAG, "SnailPayService.logout(" + context + ");");
        if (!SnailSDK.initContext(context)) {
            return;
        }
        // Same reset as loginFail, except that the pending blackDialogAccount is left untouched.
        DataCache.getInstance().account = new Account();
        AccountManager.clearCurrentAccount();
    }

    /**
     * 绑定到账户ID，本身已自带，游戏CP也可使用到SDK
     *
     * @param accountId
     */
    public static void setAccountId(Context context, String accountId) {
        String strContext = "context=" + context;
        String strAccountId = ",accountId=" + accountId;
        Log.d(TAG, "SnailPayService.setAccountId(" + strContext + strAccountId + ");");
        if (!SnailSDK.initContext(context)) {
            return;
        }
        // Null and "" both show the "accountId param is null" dialog and leave the account
        // unchanged.
        if (TextUtils.isEmpty(accountId)) {
            MyAlertDialog.show(context, "accountId param is null");
            return;
        }
        try {
            // The parse only validates; its result is discarded. For example, "12a" throws and
            // shows "accountId param is error", while "123" passes and is parsed again with
            // Integer.valueOf below.
            Long.parseLong(accountId);
        } catch (Exception e) {
            MyAlertDialog.show(context, "accountId param is error");
            return;
        }
        // With no current account, only the DataCache copy below receives the new aid.
        Account account = AccountManager.getCurrentAccount();
        if (account != null) {
            account.setAid(Integer.valueOf(accountId));
            String type = account.getType();
            // Routing rule shared with setSessionId: type.common, type.random and type.sms
            // accounts are saved with setAccount, and every other type is stored with
            // setCurrentAccount.
            if (type.equals("type.common") || type.equals("type.random") ||
                    type.equals("type.sms")) {

                AccountManager.setAccount(account);
            } else {
                AccountManager.setCurrentAccount(account);
            }
        }
        // Runs whether or not AccountManager had a current account, so DataCache's account always
        // gets the aid once validation passes.
        DataCache.getInstance().account.aid = Integer.valueOf(accountId);
    }

    /**
     * 设置 SessionId
     *
     * @param context
     * @param sessionId
     */
    public static void setSessionId(Context context, String sessionId) {
        String strContext = "context=" + context;
        // The session id is masked in the log; only the context is printed.
        String strSessionId = ",sessionId=***";
        Log.d(TAG, "SnailPayService.setSessionId(" + strContext + strSessionId + ");");
        if (!SnailSDK.initContext(context)) {
            return;
        }
        // An empty sessionId shows a dialog and returns before either the AccountManager account
        // or the DataCache account is touched.
        if (TextUtils.isEmpty(sessionId)) {
            MyAlertDialog.show(context, "sessionId param is null");
            return;
        }
        // Same update as setAccountId: the current account gets the new sessionId and is saved
        // according to the type rule below.
        Account account = AccountManager.getCurrentAccount();
        if (account != null) {
            account.setSessionId(sessionId);
            String type = account.getType();
            if (type.equals("type.common") || type.equals("type.random") ||
                    type.equals("type.sms")) {

                AccountManager.setAccount(account);
            } else {
                AccountManager.setCurrentAccount(account);
            }
        }
        // DataCache's account is updated even when AccountManager has no current account.
        DataCache.getInstance().account.sessionId = sessionId;
    }

    /**
     * 激活操作
     *
     * @param context
     * @param callback
     */
    public static void active(final Context context, SnailPayCallback callback) {
        String strContext = "context=" + context;
        String strSNCallback = ",SnailPayCallback=" + callback;
        Log.d(TAG, "SnailPayService.active(" + strContext + strSNCallback + ");");
        if (!SnailSDK.initContext(context)) {
            return;
        }
        // Both ids come from the values stored by setGameId and setServerId. serverId must be
        // non-empty even though only gameId is sent in the query below.
        String gameId = DataCache.getInstance().importParams.gameId;
        String serverId = DataCache.getInstance().importParams.serverId;
        if (TextUtils.isEmpty(gameId)) {
            MyAlertDialog.show(context, "gameId param is null");
            return;
        }
        if (TextUtils.isEmpty(serverId)) {
            MyAlertDialog.show(context, "serverId param is null");
            return;
        }
        if (callback == null) {
            callback = new SnailPayCallback();
        }
        // extra stays unset here, unlike login; only the callback is stored, replacing whatever
        // importParams held before.
        SnailPayImportParams params = new SnailPayImportParams();
        params.snailPayCallback = callback;
        SnailPayDataCache.getInstance().importParams = params;
        // Only gameId is passed. With response code 1, success is reported as "action.activate"
        // through the importParams callback. Code 19029 opens ActivatePage. Any other code only
        // shows a toast, and the callback is not invoked.
        AlbeDexManager.activateQuery(context, gameId, new Callback() {
            @Override
            public void onCallback(boolean success, String response, String[] args, String result) {
                if (success) {
                    BaseResponse bR = new BaseResponse(response);
                    if (bR.getCode() == 1) {
                        SnailPayDataCache.getInstance().setImportParamsCallBack(
                                1, "action.activate", null);
                    } else if (bR.getCode() == 19029) {
                        SnailPayActivity.startPage(ActivatePage.class);
                    }else{
                        Toast.makeText(context,bR.getCodeMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On a failed request, the error text is parsed from result rather than
                    // response. A toast appears only when that text is non-empty, and the callback
                    // is not invoked on this path.
                    CallBackErrorMsgResponse callBackErrorMsgResponse = new CallBackErrorMsgResponse(result);
                    if (!TextUtils.isEmpty(callBackErrorMsgResponse.getErrorMsg())) {
                        try {
                            // The try only wraps the debug log; the toast below runs whether or
                            // not logging throws.
                            LogUtil.d(TAG, callBackErrorMsgResponse.getErrorMsg());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(context, callBackErrorMsgResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 导入老账号
     *
     * @param context
     * @param oldAccount
     * @param oldPassword
     * @param type
     */
    public static void importOldAccount(Context context, String oldAccount, String oldPassword, String type) {
        String strContext = "context=" + context;
        String strOldAccount = ",account=" + oldAccount;
        String strOldPassword = ",pwd=***";
        String strOldType = ",type=" + type;
        Log.d(TAG, "SnailPayService.importOldAccount(" + strContext + strOldAccount + strOldPassword + strOldType + ");");
        if (!SnailSDK.initContext(context)) {
            return;
        }
        // Import happens only when no current account exists; if one does, the call does nothing
        // and the old credentials are ignored.
        Account account = AccountManager.getCurrentAccount();
        if (account == null) {
            account = new Account();
            account.setAccount(oldAccount);
            account.setPwd(oldPassword);
            // A non-empty type from the caller is used as given; otherwise the type is derived
            // from the account string.
            if (!TextUtils.isEmpty(type)) {
                account.setType(type);
            } else {
                // The pattern accepts W or w, then N or n, then one or more digits, and nothing
                // else. For example, "wn1024" and "WN7" become type.random.old, while "wn",
                // "wn12a" and "user01" become type.common.
                if (Pattern.compile("^[Ww][Nn][\\d]+$").matcher(oldAccount).matches()) {
                    account.setType("type.random.old");
                } else {
                    account.setType("type.common");
                }
            }
            // The new account is saved with setAccount, not made current with setCurrentAccount.
            AccountManager.setAccount(account);
        }
    }

    // ---------------------------UserCenter ------------------------------------

    /**
     * 打开SNLogin用户中心
     *
     * @param context
     */
    public static void userCenterButton(Context context, Bundle extra, SnailPayCallback snailPayCallback) {
        String strContext = "context=" + context;
        String strExtra = ",extra=" + extra;
        String strSNCallback = ",snailPayCallback=" + snailPayCallback;
        Log.d(TAG, "SnailPayService.userCenterButton(" + strContext + strExtra + strSNCallback + ");");
        if (!SnailSDK.initContext(context)) {
            return;
        }
        // Both gameId and serverId must be set before the user center opens; each missing value
        // gets its own dialog.
        if (TextUtils.isEmpty(DataCache.getInstance().importParams.gameId)) {
            MyAlertDialog.show(context, "gameId param is null");
            return;
        }
        if (TextUtils.isEmpty(DataCache.getInstance().importParams.serverId)) {
            MyAlertDialog.show(context, "serverId param is null");
            return;
        }
        if (snailPayCallback == null) {
            snailPayCallback = new SnailPayCallback();
        }
        SnailPayImportParams params = new SnailPayImportParams();
        params.extra = extra;
        params.snailPayCallback = snailPayCallback;
        // Stored in userCenterParams, not importParams, so opening the user center does not
        // replace a callback kept by login or the phone-binding calls.
        SnailPayDataCache.getInstance().userCenterParams = params;
        // No args Bundle is passed; UserCenterPage reads extra and the callback from
        // userCenterParams.
        SnailPayActivity.startPage(UserCenterPage.class);
    }

    /**
     * 显示SNLogin悬浮框
     *
     * @param context
     */
    public static void userCenterFloatViewShow(Context context, Bundle extra, SnailPayCallback snailPayCallback) {
        String strContext = "context=" + context;
        String strExtra = ",extra=" + extra;
        String strSNCallback = ",snailPayCallback=" + snailPayCallback;
        Log.d(TAG, "SnailPayService.userCenterFloatViewShow(" + strContext + strExtra + strSNCallback + ");");
        if (!SnailSDK.initContext(context)) {
            return;
        }
        // Same checks and storage as userCenterButton; the difference is that SnailPayLogic shows
        // the float view instead of a page being started.
        if (TextUtils.isEmpty(DataCache.getInstance().importParams.gameId)) {
            MyAlertDialog.show(context, "gameId param is null");
            return;
        }
        if (TextUtils.isEmpty(DataCache.getInstance().importParams.serverId)) {
            MyAlertDialog.show(context, "serverId param is null");
            return;
        }
        if (snailPayCallback == null) {
            snailPayCallback = new SnailPayCallback();
        }
        SnailPayImportParams params = new SnailPayImportParams();
        params.extra = extra;
        params.snailPayCallback = snailPayCallback;
        SnailPayDataCache.getInstance().userCenterParams = params;
        // A new SnailPayLogic is built on each call, so no logic object is kept between the show,
        // dismiss and destroy calls.
        new SnailPayLogic(context).userCenterFloatViewShow();
    }

    /**
     * 移除SNLogin悬浮框
     *
     * @param context
     */

    public static void userCenterFloatViewDismiss(Context context) {
        // The context check runs before the log line, so nothing is logged when it fails. No
        // params are stored, so the earlier userCenterParams stay in place.
        if (!SnailSDK.initContext(context)) {
            return;
        }
        Log.d(TAG, "SnailPayService.userCenterFloatViewDismiss(" + context + ");");
        new SnailPayLogic(context).userCenterFloatViewDismiss();
    }

    /**
     * 注销SNLogin悬浮框
     *
     * @param context
     */
    public static void userCenterFloatViewDestroy(Context context) {
        if (!SnailSDK.initContext(context)) {
            return;
        }
        Log.d(TAG, "SnailPayService.userCenterFloatViewDestroy(" + context + ");");
        // Like dismiss, this only delegates; any float-view state lives behind SnailPayLogic.
        new SnailPayLogic(context).userCenterFloatViewDestroy();
    }
    
    /**
     * 更新信任参数
     *
     * @param context
     * @param account
     * @param snailPayCallback
     */
    public static void authEps(Context context, String account, SnailPayCallback snailPayCallback) {
        String strContext = "context=" + context;
        String strAccount = ",account=" + account;
        String strSNCallback = ",snailPayCallback=" + snailPayCallback;
        Log.d(TAG, "SnailPayService.authEps(" + strContext + strAccount + strSNCallback + ");");
        if (!SnailSDK.initContext(context)) {
            return;
        }
        // An empty account is only logged with LogUtil.e; no dialog appears and the callback is
        // not called.
        if (TextUtils.isEmpty(account)) {
            LogUtil.e(TAG, "authEps: account is null");
            return;
        }
        if (snailPayCallback == null) {
            snailPayCallback = new SnailPayCallback();
        }
        SnailPayImportParams params = new SnailPayImportParams();
        params.snailPayCallback = snailPayCallback;
        // Overwrites userCenterParams, so a user-center callback stored earlier is replaced by
        // this one.
        SnailPayDataCache.getInstance().userCenterParams = params;
        new SnailPayLogic(context).eps(account);
    }

    /**
     * 实名认证
     *
     * @param context
     * @param snailPayCallback
     */
    public static void authCertificate(Context context, int type, SnailPayCallback snailPayCallback) {
        // The ids are read before the context check so they can be logged. aid is an int turned
        // into text, so an unset aid of 0 becomes "0".
        String strAId = DataCache.getInstance().account.aid + "";
        String strGameId = DataCache.getInstance().importParams.gameId;
        String strServerId = DataCache.getInstance().importParams.serverId;
        String strContext = "context=" + context;
        String strEpsType = ",epsType=" + type;
        String strGameID = ",gameId=" + strGameId;
        String strServerID = ",serverId=" + strServerId;
        String strSNCallback = ",snailPayCallback=" + snailPayCallback;
        Log.d(TAG, "SnailPayService.authCertificate(" + strContext + strEpsType + strGameID + strServerID + strSNCallback + ");");
        if (!SnailSDK.initContext(context)) {
            return;
        }
        if (TextUtils.isEmpty(strAId)) {
            LogUtil.e(TAG, "authCertificate: aId is null");
            return;
        }
        // Missing gameId or serverId is only logged, as in authEps, rather than shown in a dialog
        // as in the user-center methods.
        if (TextUtils.isEmpty(strGameId)) {
            LogUtil.e(TAG, "authCertificate: gameId is null");
            return;
        }
        if (TextUtils.isEmpty(strServerId)) {
            LogUtil.e(TAG, "authCertificate: serverId is null");
            return;
        }
        if (snailPayCallback == null) {
            snailPayCallback = new SnailPayCallback();
        }
        SnailPayImportParams params = new SnailPayImportParams();
        params.snailPayCallback = snailPayCallback;
        SnailPayDataCache.getInstance().userCenterParams = params;
        // The type argument is passed through to certificate as epsType without range checks.
        new SnailPayLogic(context).certificate(strAId, strGameId, strServerId, type);
    }

    /**
     *   创建订单
     *
     * @param context
     * @param price
     * @param amount
     * @param productName
     * @param accessId
     * @param accessType
     * @param callback
     */
    public static void createOrder(final Context  context, final String price, final int amount, final String productName,
            final String accessId,final String accessType, CreateOrderCallback callback){

        // Delegates to the full overload with an empty paymentId.
        createOrder(context,price,amount,productName,accessId,accessType,"",callback);
    }


    public static void createOrder(final Context  context, final String price, final int amount,final String productName,
                                   final String accessId, final String accessType, final String paymentId, final CreateOrderCallback createOrderCallback){
        String strContext = "context=" + context;
        String strPrice = ",price=" + price;
        String strAmount = ",amount=" + amount;
        String strProduct = ",productName=" + productName;
        String strAccessId = ",accessId=" + accessId;
        String strAccessType = ",accessType=" + accessType;
        String strCreateOrderCallback = ",createOrderCallback=" + createOrderCallback;
        Log.d(TAG, "SnailPayService.createOrder(" + strContext + strPrice + strAmount + strProduct + strAccessId + strAccessType + strCreateOrderCallback + ");");
        // Uses BillingService.initContext instead of SnailSDK.initContext, as all the order,
        // payment and binding calls below do.
        if (!BillingService.initContext(context)) {
            return;
        }
        if (TextUtils.isEmpty(price)) {
            LogUtil.e(TAG, "authCertificate: price is null");
            return;
        }
        // amount must be at least 1. For example, 0 is logged and rejected, and no callback is
        // called.
        if (amount < 1) {
            LogUtil.e(TAG, "authCertificate: amount is < 1");
            return;
        }
        if (TextUtils.isEmpty(productName)) {
            LogUtil.e(TAG, "authCertificate: productName is null");
            return;
        }

        // Unlike the account methods, a null callback is not replaced with a default; the caller
        // sees a dialog and no order is made.
        if (createOrderCallback == null){
            MyAlertDialog.show(context, "createOrderCallback == null");
            return;
        }

        Account account = AccountManager.getCurrentAccount();
        // An account of type type.random is sent through account binding first. The order is
        // created only when the bind action reports code 1; any other code drops the order without
        // calling createOrderCallback.
        if(account != null && "type.random".equals(account.getType())){
            SnailPayCallback snailPayCallback = new SnailPayCallback();
            snailPayCallback.addAction("action.bind.account", new SnailPayCallbackResult() {
                @Override
                public void onResult(int code, String action, String[] params) {
                    if(code == 1){
                        // The two empty strings after paymentId are passed to
                        // SnailPayLogic.createOrder unchanged, the same on both branches.
                        new SnailPayLogic(context).createOrder(price,amount,productName,accessId,accessType,paymentId,"",
                                "",createOrderCallback);
                    }
                }
            });
            // bindAccount stores this internal callback in userCenterParams, replacing whatever
            // the user center had registered there.
            bindAccount(context,snailPayCallback);
        }else {
            new SnailPayLogic(context).createOrder(price,amount,productName,accessId,accessType,paymentId,"","",
                    createOrderCallback);
        }
    }

    /**
     * 打开用户绑定安全信息界面
     *
     * @param context
     * @param snailPayCallback
     */
    public static void bindAccount(Context context, SnailPayCallback snailPayCallback) {
        // Same null-callback default and userCenterParams storage as the user-center methods, but
        // the context is checked with BillingService.
        if (!BillingService.initContext(context)) {
            return;
        }
        if (snailPayCallback == null) {
            snailPayCallback = new SnailPayCallback();
        }
        SnailPayImportParams params = new SnailPayImportParams();
        params.snailPayCallback = snailPayCallback;
        SnailPayDataCache.getInstance().userCenterParams = params;
        // BindAccountPage2 opens with no args; it gets the callback from userCenterParams.
        SnailPayActivity.startPage(BindAccountPage2.class);
    }

    /**
     * 支付
     *
     * @param context
     * @param orientation
     * @param paymentParams
     * @param paymentCallback
     */
    public static void pay(Context context, int orientation, PaymentParams paymentParams, PaymentCallback paymentCallback) {
        if (!BillingService.initContext(context)) {
            return;
        }
        Log.d(TAG, "SnailPayService.pay(" + context + ");");
        // pay and payByTTB share SnailPayLogic.pay and differ only in the boolean, which is false
        // here and true in payByTTB. orientation and both objects are passed on unchecked.
        new SnailPayLogic(context).pay(orientation, false, paymentParams, paymentCallback);
    }

    public static void payByTTB(Context context, int orientation, PaymentParams paymentParams,
                                PaymentCallback paymentCallback){
        if (!BillingService.initContext(context)) {
            return;
        }
        // The log line is written after the payment call starts, the reverse of pay.
        new SnailPayLogic(context).pay(orientation, true, paymentParams, paymentCallback);
        Log.d(TAG, "SnailPayService.payByTTB(" + context + ");");
    }


    /**
     * 是否显示第三方登入界面
     */
    public static void setShowThirdLogin(boolean showThirdLogin) {
        Log.d(TAG, "BillingService.setShowThirdLogin(" + showThirdLogin + ");");
        // This flag and the show* flags below are only stored in SnailPayDataCache; they take
        // effect when a later page reads them, so set them before opening login.
        SnailPayDataCache.getInstance().showThirdLogin = showThirdLogin;
    }
    
    /**
     * 设置界面方向
     */
    public static void setScreenOrientation(boolean isLandScape) {
        // true stores 1 and false stores 0. The int overload below stores any value as given, with
        // no range check.
        if (isLandScape) {
            SnailPayDataCache.getInstance().sOrientation = 1;
        } else {
            SnailPayDataCache.getInstance().sOrientation = 0;
        }
    }
    
    public static void setScreenOrientation(int sOrientation) {
        SnailPayDataCache.getInstance().sOrientation = sOrientation;
    }

    /*
     * 是否显示随机账号登录或者注册
     */
    public static void setShowRandomLogin(boolean showRandomLogin) {
        SnailPayDataCache.getInstance().showRandomLogin = showRandomLogin;

    }
    /**
     * 是否强制只显示手机号登录或者注册
     */
    public static void setForcePhoneAccount(boolean forcePhoneAccount) {
        // Like the other flags, this is stored without checks against showRandomLogin or
        // showSmsLogin; how they combine is decided where they are read.
        SnailPayDataCache.getInstance().forcePhoneAccount = forcePhoneAccount;
    }

    /*
     * 是否显示手机短信登录或者注册
     */
    public static void setShowSmsLogin(boolean showSmsLogin) {
        SnailPayDataCache.getInstance().showSmsLogin = showSmsLogin;
    }
    
    /**
     * 是否显示试用
     */
    public static void setShowTrialEsp(boolean showTrialEsp) {
        SnailPayDataCache.getInstance().showTrialEsp = showTrialEsp;
    }
    
    /**
     * 是否显示设备信息
     */
    public static void setShowEspMobile(boolean showEspMobile) {
        SnailPayDataCache.getInstance().showEspMobile = showEspMobile;
    }

    /**
     * 请求用户绑定信息（密保或者手机是否绑定）
     */
    public static void requestBindInfo(Context context, SnailPayCallback snailPayCallback) {
        String strContext = "context=" + context;
        String strSNCallback = ",SnailPayCallback=" + snailPayCallback;
        Log.d(TAG, "SnailPayService.requestBindInfo(" + strContext + strSNCallback + ");");
        // From here on, the binding calls store their callback in importParams, not
        // userCenterParams, replacing any login or activate callback still held there.
        if (!BillingService.initContext(context)) {
            return;
        }
        if (snailPayCallback == null) {
            snailPayCallback = new SnailPayCallback();
        }
        SnailPayImportParams params = new SnailPayImportParams();
        params.snailPayCallback = snailPayCallback;
        SnailPayDataCache.getInstance().importParams = params;
        new SnailPayLogic(context).requestBindInfo();
    }

    /**
     * 绑定手机号码并验证短信代码
     *
     * @param context
     * @param type
     * @param mobile
     * @param smsCode
     * @param snailPayCallback
     */
 public static void repeatPhoneNumberFbiSendAndValidateBindingMobileWith(Context context, String type, String mobile, String smsCode,
                                                                           SnailPayCallback snailPayCallback) {
        String strContext = "context=" + context;
        String strType = "type=" + type;
        // The mobile number is masked with CommonUtil.showMobile before logging, and the SMS code
        // is hidden as ***.
        String strMobile = "mobile=" + CommonUtil.showMobile(mobile);
        String strSMScode = "smsCode=***";
        String strSNCallback = ",SnailPayCallback=" + snailPayCallback;
        Log.d(TAG, "SnailPayService.repeatPhoneNumberFbiSendAndValidateBindingMobileWith(" + strContext + strType+ strMobile+ strSMScode + strSNCallback + ");");
        if (!BillingService.initContext(context)) {
            return;
        }
        if (snailPayCallback == null) {
            snailPayCallback = new SnailPayCallback();
        }
        SnailPayImportParams params = new SnailPayImportParams();
        params.snailPayCallback = snailPayCallback;
        SnailPayDataCache.getInstance().importParams = params;
        // type, mobile and smsCode are passed to bindMobile as given; no empty checks are done
        // here.
        new SnailPayLogic(context).bindMobile(type,mobile,smsCode);
    }

    /**
     * (重复)绑定手机号码获取短信验证代码
     *
     * @param context
     * @param mobile
     * @param snailPayCallback
     */
    public static void repeatPhoneNumberBindingSendWith(Context context, String mobile, SnailPayCallback snailPayCallback) {
        String strContext = "context=" + context;
        String strSNCallback = ",SnailPayCallback=" + snailPayCallback;
        Log.d(TAG, "SnailPayService.repeatPhoneNumberBindingSendWith(" + strContext + strSNCallback + ");");
        if (!BillingService.initContext(context)) {
            return;
        }
        if (snailPayCallback == null) {
            snailPayCallback = new SnailPayCallback();
        }
        SnailPayImportParams params = new SnailPayImportParams();
        params.snailPayCallback = snailPayCallback;
        // Only the callback is stored; the mobile number goes straight to sendValidateCode and is
        // not logged.
        SnailPayDataCache.getInstance().importParams = params;
        /**
         * 发送手机短信
         */
        new SnailPayLogic(context).sendValidateCode(mobile);
    }

    /**
     * (重复)绑定手机号码验证短信
     *
     * @param context
     * @param phone
     * @param code
     * @param snailPayCallback
     */
    public static void repeatPhoneNumberBindingValideWith(Context context, String phone, String code, SnailPayCallback snailPayCallback) {
        String strContext = "context=" + context;
        String strSMScode = "SMS=***";
        String strSNCallback = ",SnailPayCallback=" + snailPayCallback;
        Log.d(TAG, "SnailPayService.repeatPhoneNumberBindingValideWith(" + strContext + strSMScode + strSNCallback + ");");
        if (!BillingService.initContext(context)) {
            return;
        }
        if (snailPayCallback == null) {
            snailPayCallback = new SnailPayCallback();
        }
        SnailPayImportParams params = new SnailPayImportParams();
        params.snailPayCallback = snailPayCallback;
        // The phone and code are not checked here; any validation result comes back through the
        // stored callback.
        SnailPayDataCache.getInstance().importParams = params;
        /**
         * 绑定手机号码验证短信
         */
        new SnailPayLogic(context).validateCode(phone, code);
    }

    /**
     * 更改绑定手机号码获取短信验证代码--原手机
     *
     * @param context
     * @param oldmobile
     * @param snailPayCallback
     */
    public static void bindMobileChangeSendOldWithCallBack(Context context, String oldmobile, SnailPayCallback snailPayCallback) {
        String strContext = "context=" + context;
        String strOldMobile = "mobile=" + CommonUtil.showMobile(oldmobile);
        String strSNCallback = ",SnailPayCallback=" + snailPayCallback;
        // The four bindMobileChange methods are separate calls, each replacing importParams with
        // its own callback; nothing here tracks which step ran before.
        Log.d(TAG, "SnailPayService.bindMobileChangeSendOldWithCallBack(" + strContext + strOldMobile + strSNCallback + ");");
        if (!BillingService.initContext(context)) {
            return;
        }
        if (snailPayCallback == null) {
            snailPayCallback = new SnailPayCallback();
        }

        SnailPayImportParams params = new SnailPayImportParams();
        params.snailPayCallback = snailPayCallback;
        SnailPayDataCache.getInstance().importParams = params;
        // Requests the SMS code for the old number; bindMobileChangeCheckCodeWithCallBack later
        // submits that code.
        new SnailPayLogic(context).requestSMSForVerifyOldPhone(oldmobile);
    }

    /**
     * 更改绑定手机号码验证短信--原手机
     *
     * @param context
     * @param oldPhone
     * @param oldCode
     * @param snailPayCallback
     */
    public static void bindMobileChangeCheckCodeWithCallBack(Context context, String oldPhone, String oldCode, SnailPayCallback snailPayCallback) {
        String strContext = "context=" + context;
        String strOldMobile = "mobile=" + CommonUtil.showMobile(oldPhone);
        String strOldSMScode = "SMS=***";
        String strSNCallback = ",SnailPayCallback=" + snailPayCallback;
        Log.d(TAG, "SnailPayService.bindMobileChangeCheckCodeWithCallBack(" + strContext + strOldMobile + strOldSMScode + strSNCallback + ");");
        if (!BillingService.initContext(context)) {
            return;
        }
        if (snailPayCallback == null) {
            snailPayCallback = new SnailPayCallback();
        }
        SnailPayImportParams params = new SnailPayImportParams();
        params.snailPayCallback = snailPayCallback;
        SnailPayDataCache.getInstance().importParams = params;
        // Submits the old number and its SMS code for checking.
        new SnailPayLogic(context).verifyOldPhoneBySMS(oldPhone, oldCode);
    }

    /**
     * 更改绑定手机号码获取短信验证代码--现手机
     *
     * @param context
     * @param newMobile
     * @param snailPayCallback
     */
    public static void bindMobileChangeSendNewWithCallBack(Context context, String newMobile, SnailPayCallback snailPayCallback) {
        String strContext = "context=" + context;
        String strSNCallback = ",SnailPayCallback=" + snailPayCallback;
        Log.d(TAG, "SnailPayService.bindMobileChangeSendNewWithCallBack(" + strContext + strSNCallback + ");");
        if (!BillingService.initContext(context)) {
            return;
        }
        if (snailPayCallback == null) {
            snailPayCallback = new SnailPayCallback();
        }
        SnailPayImportParams params = new SnailPayImportParams();
        params.snailPayCallback = snailPayCallback;
        SnailPayDataCache.getInstance().importParams = params;
        // Requests the SMS code for the new number; bindMobileChangeWithCallBack later submits it.
        new SnailPayLogic(context).requestSMSForVerifyNewPhone(newMobile);
    }

    /**
     * 更改绑定手机号码，提交新手机及其短信验证代码
     *
     * @param context
     * @param newMobile
     * @param newPhoneSMScode
     * @param snailPayCallback
     */
    public static void bindMobileChangeWithCallBack(Context context, String newMobile, String newPhoneSMScode, SnailPayCallback snailPayCallback) {
        String strContext = "context=" + context;
        String strMobile = "mobileNo=" + CommonUtil.showMobile(newMobile);
        String strSMScode = "SMS=***";
        String strSNCallback = ",SnailPayCallback=" + snailPayCallback;
        Log.d(TAG, "SnailPayService.bindMobileChangeWithCallBack(" + strContext + strMobile + strSMScode + strSNCallback + ");");
        if (!BillingService.initContext(context)) {
            return;
        }
        if (snailPayCallback == null) {
            snailPayCallback = new SnailPayCallback();
        }
        SnailPayImportParams params = new SnailPayImportParams();
        params.snailPayCallback = snailPayCallback;
        SnailPayDataCache.getInstance().importParams = params;
        // Submits the new number with its SMS code to complete the change.
        new SnailPayLogic(context).verifyNewPhoneBySMS(newMobile, newPhoneSMScode);
    }

    /**
     * 是否显示一键推广
     */
    public static void setShowRecommend(boolean iShowRecommendFriendView) {
        LogUtil.d(TAG, "SnailPayService.setShowRecommend(" + iShowRecommendFriendView + ");");
        // Stored only in SnailPayDataCache; the name of the field differs from the setter but
        // holds the same flag.
        SnailPayDataCache.getInstance().showRecommendFriendView = iShowRecommendFriendView;
    }

    /*
     * 是否显示别名
     */
    public static void setShowAlias(boolean showAlias){
        // Stored without logging, unlike setShowRecommend.
        SnailPayDataCache.getInstance().showAlias = showAlias;
    }
    
    /**
     * 设置语言
     *
     */
    public static void setLanguage(BillingLanguage language) {
        // Forwarded to SnailSDK only; nothing is cached in SnailPayDataCache.
        SnailSDK.setLanguage(language);
    }
}
