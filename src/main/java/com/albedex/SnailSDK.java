/*
 * Exposes the SDK's setup calls and one entry point for its HTTP requests, keeping all state in
 * the DataCache singleton and AccountManager. Callers run initParams first: it sets the context,
 * builds host addresses, creates empty import parameters, marks the SDK domestic and starts a
 * blank account. The add and set methods then fill those parameters. Each request goes through
 * cyrorelHttpRequest. It tags the session with an action code and sends it through HttpApp. A
 * success body is post-processed by action into the static args array and the cached account; an
 * HTTP error becomes a JSON error string from formatErrorMsg.
 */
package com.albedex;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cyrorel.cashier.BillingService;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpPair;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.os.MyEngine;
import com.cyrorel.utils.LogUtil;
import com.cyrorel.utils.ResUtil;
import com.cyrorel.verity.VerityManager;
import com.albedex.callback.Callback;
import com.albedex.data.Account;
import com.albedex.data.AccountManager;
import com.albedex.data.BillingLanguage;
import com.albedex.data.DataCache;
import com.albedex.data.HostParams;
import com.albedex.data.ImportParams;
import com.albedex.session.snail.CommonLogoutSession;
import com.albedex.session.snail.RegisterSquenceSession;
import com.albedex.session.snail.SSOGetSTSession;
import com.albedex.session.snail.SSOGetTGTBySidSession;
import com.albedex.session.snail.SSOLoginTGTSession;
import com.albedex.session.snail.SafeLoginSession;
import com.albedex.session.snail.SafeLoginVerifySession;
import com.albedex.utils.GameLoader;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SnailSDK {
    public static final String TAG = "@SnailSDK";
    public static final String VERSION = "1.4.37";

    /**
     * Values for DataCache.sdkType: initParams always sets SDK_DOMESTIC, and in this class the
     * value only chooses the fallback ARK host in initHostParams.
     */
    public static final int SDK_DOMESTIC = 9001;
    public static final int SDK_OVERSEAS = 9002;
    /**
     * Action codes stored on a session by setSessionAction; reprocessing switches on them to pull
     * extra results out of a success body, and codes without a case there, such as 2001 and 2002,
     * only go through refreshData.
     */
    public static final int ACTION_LOGOUT_COMMON = 1001;
    public static final int ACTION_LOGIN_SSO = 1002;
    public static final int ACTION_GET_ST = 1003;
    public static final int ACTION_GET_TGT_BY_SID = 1004;
    public static final int ACTION_GET_RANDOM_REGISTER_NAME = 1005;
    public static final int ACTION_SAFE_LOGIN = 1006;
    public static final int ACTION_SAFE_LOGIN_VERIFY = 1007;
    public static final int ACTION_ARK_LOGIN_COMMON = 2001;
    public static final int ACTION_ARK_LOGIN_COMMON_FIRST = 2002;

    /**
     * Extra values passed as the third argument of Callback.onCallback on success, e.g. one TGT
     * for ACTION_LOGIN_SSO, or TGT plus session id for ACTION_GET_TGT_BY_SID. It is cleared to
     * null just before each send and filled only by reprocessing.
     */
    private static String[] args;

    /**
     * Stores the action as the string value of a "requestAction" response header, so the code
     * travels with the session object itself; a null session is ignored.
     */
    public static void setSessionAction(HttpSession session, int action) {
        if (session != null)
            session.addResponseHeaders("requestAction", action + "");
    }

    /**
     * Returns the parsed value of the first "requestAction" header, or 0 when the session or its
     * header list is null or no such header exists; a non-numeric value would make
     * Integer.parseInt throw NumberFormatException.
     */
    public static int getSessionAction(HttpSession session) {
        if (session != null && session.getResponseHeaders() != null)
            for (HttpPair p : session.getResponseHeaders()) {
                if ("requestAction".equals(p.getName())) {
                    return Integer.parseInt(p.getValue());
                }
            }
        return 0;
    }


    /**
     * The login UUID is kept only on the DataCache singleton; getLoginUUID reads back whatever was
     * last stored there.
     */
    protected static void setLoginUUID(String uuid) {
        DataCache.getInstance().currentLoginUUID = uuid;
    }

    public static String getLoginUUID() {
        return DataCache.getInstance().currentLoginUUID;
    }

    /**
     * Post-processes a success body according to the action, then passes the possibly rewritten
     * string to refreshData for every action except logout. For ACTION_SAFE_LOGIN and
     * ACTION_SAFE_LOGIN_VERIFY the body is replaced by the Response wrapper's data JSON, so
     * refreshData reads the inner fields; the SSO actions put their tokens into args for the
     * caller.
     */
    private static void reprocessing(Context context, int action, HttpSession session) {
        // The cast requires getResponseData to hold a String for every session sent through
        // cyrorelHttpRequest.
        String result = (String) session.getResponseData();
        switch (action) {
            case ACTION_SAFE_LOGIN:
                SafeLoginSession.Response response = new SafeLoginSession.Response(result);
                result = response.getDataJsonString();
                break;
            case ACTION_SAFE_LOGIN_VERIFY:
                SafeLoginVerifySession.Response response2 = new SafeLoginVerifySession.Response(result);
                result = response2.getDataJsonString();
                break;
            case ACTION_LOGOUT_COMMON:
                CommonLogoutSession.refreshData(result);
                break;
            // The TGT held by the session object wins, and the body is parsed only when that is
            // empty; the cast requires ACTION_LOGIN_SSO to be used only with an
            // SSOLoginTGTSession.
            case ACTION_LOGIN_SSO:
                String tgt = ((SSOLoginTGTSession) session).getTGT();
                if (TextUtils.isEmpty(tgt))
                    tgt = SSOLoginTGTSession.getTGT(result);
                args = new String[]{tgt};
                break;
            case ACTION_GET_ST:
                // The service ticket parsed from the body becomes args[0].
                String st = SSOGetSTSession.getST(result);
                args = new String[]{st};
                break;
            case ACTION_GET_TGT_BY_SID:
                String tgt2 = SSOGetTGTBySidSession.getTGT(result);
                // args[0] is the TGT parsed from the body, args[1] the session id read from the
                // session object.
                args = new String[]{tgt2, SSOGetTGTBySidSession.getSessionId(session)};
                break;
            // The generated name is cached in DataCache.randomRegisterName and never put in args,
            // so callers read it from the cache.
            case ACTION_GET_RANDOM_REGISTER_NAME:
                String randomRegisterName = RegisterSquenceSession.getUserName(result);
                DataCache.getInstance().randomRegisterName = randomRegisterName;
                break;
        }

        // Logout skips refreshData, so its body never refills the cached account;
        // CommonLogoutSession.refreshData handles it instead.
        if (action != ACTION_LOGOUT_COMMON) {
            refreshData(context, result);
        }
    }

    /**
     * 发送请求的统一入口
     *
     * @param context     上下文
     * @param callback    回调入口
     * @param httpSession 网络请求Session
     */
    public static void cyrorelHttpRequest(final Context context, final Callback callback, final HttpSession
            httpSession, final int action) {
        // Shorthand with no progress dialog, no error toast and no verification callback.
        cyrorelHttpRequest(context, callback, httpSession, action, false, false, null);
    }

    /**
     * 发送请求的统一入口
     *
     * @param context       上下文
     * @param callback      回调入口
     * @param httpSession   网络请求Session
     * @param dialogUseful  表示是否使用对话框，true为启用，false为禁用
     * @param showErrorToast 表示是否显示无网络提示，true 显示，false不显示
     */
    public static void cyrorelHttpRequest(final Context context, final Callback callback,
                                               final HttpSession httpSession, final int action,
                                               boolean dialogUseful, boolean showErrorToast,
                                               final VerityManager.VerityCallback verityCallback) {
        // Tagging happens before the send because the listener reads the action back only through
        // the captured parameter and the session; args is cleared so an action that reprocessing
        // does not fill reaches onCallback with null rather than an earlier request's values.
        setSessionAction(httpSession, action);
        // onStart fires synchronously, before the request is built; the matching onComplete comes
        // later from the listener's finally block.
        if (callback != null)
            callback.onStart();
        HttpApp httpApp = new HttpApp(context);
        httpApp.setDialogUseful(dialogUseful);
        httpApp.setShowErrorToast(showErrorToast);
        args = null;
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {

            @Override
            public void onHttpResult(HttpResult result) {
                // Passed to onComplete: true only when onHttpCallback claimed a successful result,
                // false for every error path and early return.
                boolean ishandle = false;
                // onComplete 统一在 finally 中回调
                try {
                    if (context == null) {
                        return;
                    }
                    // A finishing or destroyed Activity makes the listener return with no
                    // onCallback, though finally still calls onComplete(false). The whole test
                    // needs API 17 for isDestroyed, so on older devices isFinishing is not checked
                    // either.
                    if (context instanceof Activity) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
                            return;
                        }
                    }
                    String errorMsg = null;
                    if (result.isSuccess()) {
                        String resultString = (String) httpSession.getResponseData();
                        // The verification callback receives the raw body, before reprocessing can
                        // rewrite it.
                        if (verityCallback != null) {
                            verityCallback.onVerityCallback(resultString);
                        }
                        // reprocessing runs first, so args and the cached account are already
                        // updated when the callback fires; onCallback still receives the raw
                        // resultString, not the data JSON that reprocessing extracts for the two
                        // safe-login actions.
                        reprocessing(context, action, httpSession);
                        if (callback != null) {
                            // A true return means the caller handled the result itself, so
                            // onCallback is skipped and onComplete reports true.
                            ishandle = callback.onHttpCallback(result);
                            if (!ishandle) {
                                callback.onCallback(true, resultString, args, null);
                            }
                        }
                        return;
                    } else {
                        // Every HttpError kind maps to a localized message that reaches one
                        // onCallback(false, ...) carrying the HTTP status code, except the
                        // RESPONSE_ERROR cases that return early.
                        int code = httpSession.getResponseCode();
                        if (result.getHttpError() == HttpResult.HttpError.CONNECT_FAILED) {
                            errorMsg = ResUtil.getString("error_http_connect_fail");
                        } else if (result.getHttpError() == HttpResult.HttpError.CONNECT_TIME_OUT) {
                            errorMsg = ResUtil.getString("error_http_connect_timeout");
                        } else if (result.getHttpError() == HttpResult.HttpError.RESPONSE_ERROR) {
                            // With an error stream the body is parsed as JSON. If it has
                            // "message", the server's code and message are passed on and the
                            // method returns, e.g. {"code":"500","message":"bad"} gives errorcode
                            // 500 and errormsg bad, while code -1 is replaced by the error_1
                            // resource. If "message" is missing, or parsing or reading "code"
                            // throws, the raw body becomes errorMsg. Without an error stream, the
                            // message is a resource prefix plus the first extra value of the
                            // result.
                            if (httpSession.getErrorInputStream() != null) {
                                errorMsg = (String) httpSession.getResponseData();
                                if (errorMsg != null) {
                                    try {
                                        JSONObject json = new JSONObject(errorMsg);
                                        if (json.has("message")) {
                                            if (callback != null) {
                                                if (json.getString("code").equals("-1")) {
                                                    callback.onCallback(false, null, null, formatErrorMsg("-1", ResUtil.getString("error_1")));
                                                } else {
                                                    callback.onCallback(false, null, null, formatErrorMsg("" + json.get("code"), json.getString("message")));
                                                }
                                                return;
                                            } else
                                                return;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A null body still yields a callback, with the HTTP status
                                    // code and the unknown-error resource.
                                    if (callback != null)
                                        callback.onCallback(false, null, null, formatErrorMsg(code + "", ResUtil.getString("error_http_connect_unknown")));
                                    return;
                                }
                            } else
                                errorMsg = ResUtil.getString("error_http_connect_return_front")
                                        + result.getExtra()[0];
                        } else if (result.getHttpError() == HttpResult.HttpError.ERROR) {
                            errorMsg = ResUtil.getString("error_http_connect_unknown");
                        } else if (result.getHttpError() == HttpResult.HttpError.OUT_OF_MEMORY) {
                            errorMsg = ResUtil.getString("error_http_connect_oom");
                        }
                        // An HttpError not matched above leaves errorMsg null; the JSONObject put
                        // with a null value drops the key, so the string then carries only
                        // errorcode.
                        if (callback != null)
                            callback.onCallback(false, null, null, formatErrorMsg(code + "", errorMsg));
                    }
                } finally {
                    // Runs on every path, including the early returns and the dead-Activity exit,
                    // so each request that fired onStart also gets onComplete.
                    if (callback != null)
                        callback.onComplete(ishandle);
                }
            }
        });

        // The listener is registered before the send so no result can be missed; results arrive
        // later in onHttpResult.
        httpApp.request(httpSession);
    }

    /**
     * Builds a two-key JSON string, e.g. ("500", "bad") gives
     * {"errorcode":"500","errormsg":"bad"}; if JSONObject throws, the empty string is returned
     * instead.
     */
    public static String formatErrorMsg(String errorcode, String errormsg) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("errorcode", errorcode);
            json.put("errormsg", errormsg);
            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Looks up the message in the resource named error_ plus the code without a leading minus,
     * e.g. "-3" reads error_3 while errorcode stays "-3" in the output; an empty code makes
     * substring(0, 1) throw.
     */
    protected static String formatErrorMsg(String errorcode) {
        String newCode = errorcode;
        if (newCode.substring(0, 1).equals("-")) {
            newCode = errorcode.substring(1, errorcode.length());
        }

        String errormsg = ResUtil.getString("error_" + newCode);

        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("errorcode", errorcode);
            json.put("errormsg", errormsg);
            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The code is always -10001, and the error_10001 resource text is appended directly after the
     * given message.
     */
    protected static String formatErrorMsgIsNull(String errormsg) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("errorcode", "-10001");
            json.put("errormsg", errormsg + ResUtil.getString("error_10001"));
            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    // 根据请求返回的数据刷新当前账号信息
    private static void refreshData(Context context, String json) {
        // Merges known fields of a JSON body into the cached account, creating it if needed, then
        // saves it with AccountManager.setAccount. An empty body, non-JSON input, or an account or
        // passport key present with an empty value returns without saving, although sessionId may
        // already have been written to the cached object.
        JSONObject j;
        try {
            if (TextUtils.isEmpty(json)) {
                return;
            }
            if (DataCache.getInstance().account == null) {
                DataCache.getInstance().account = new Account();
            }
            j = new JSONObject(json);

            // Only a non-empty sessionId replaces the stored one, so a blank value in a later
            // response keeps the current session.
            if (j.has("sessionId") && !j.getString("sessionId").equals("")) {
                DataCache.getInstance().account.sessionId = j.getString("sessionId");
            }

            // When both account and passport are present, passport wins because it is written
            // second.
            if (j.has("account")) {
                if (TextUtils.isEmpty(j.getString("account"))) {
                    return;
                } else {
                    DataCache.getInstance().account.account = j.getString("account");
                }
            }

            // passport 与 account 字段写入同一账号字段
            if (j.has("passport")) {
                if (TextUtils.isEmpty(j.getString("passport"))) {
                    return;
                } else {
                    DataCache.getInstance().account.account = j.getString("passport");
                }
            }
            // 下面都是可能的字段 若存在则刷新
            if (j.has("aid"))
                DataCache.getInstance().account.aid = j.getInt("aid");
            // Each pair of alternative keys fills one field, and the later key wins: aliasName
            // over alias, password over passwd. A non-numeric aid makes getInt throw, which skips
            // the save.
            if (j.has("alias"))
                DataCache.getInstance().account.alias = j.getString("alias");
            if (j.has("aliasName"))
                DataCache.getInstance().account.alias = j.getString("aliasName");
            if (j.has("passwd"))
                DataCache.getInstance().account.pwd = j.getString("passwd");
            if (j.has("password"))
                DataCache.getInstance().account.pwd = j.getString("password");
            // The save happens only after every field is merged; an earlier JSONException leaves
            // the cached object partly updated but unsaved.
            AccountManager.setAccount(DataCache.getInstance().account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置SDK的Log打印模式
     *
     * @param isLogOpen true 为开启，false 为屏蔽。
     */
    public static void setLogOpen(boolean isLogOpen) {
        // The log line is written before the level changes, so it is governed by the previous
        // level.
        LogUtil.d(TAG, "setLogOpen(" + isLogOpen + ");");
        if (isLogOpen) {
            LogUtil.LEVEL = 1;
        } else {
            LogUtil.LEVEL = 6;
        }
    }

    /**
     * 设置SDK为沙箱模式(测试环境)
     *
     * @param isSanbox Ture 为开启沙箱模式，False 为关闭沙箱模式(仅开发者使用)。
     */
    public static void setSandBox(boolean isSanbox) {
        // The order matters: the flag is stored first because initHostParams reads it to choose
        // its host set, and setIgnoreSSL follows the same flag. importParams must already exist,
        // which initParams ensures, or the field writes below throw NullPointerException.
        LogUtil.d(TAG, "setSandBox(" + isSanbox + ");");
        DataCache.getInstance().isSandbox = isSanbox;
        setIgnoreSSL(isSanbox);
        initHostParams();
        ImportParams iParams = DataCache.getInstance().importParams;
        if (DataCache.getInstance().isSandbox) {
            iParams.accessId = "YOUR_SANDBOX_ACCESS_ID"; // sandbox
            iParams.accessType = "1"; // sandbox
            iParams.accessPasswd = "YOUR_SANDBOX_ACCESS_PASSWD"; // sandbox
            iParams.seed = "YOUR_SANDBOX_SEED"; // sandbox
        } else {
            // Outside the sandbox the four access values come from GameLoader.access with indexes
            // 0 to 3, in the same order as the sandbox assignments.
            iParams.accessId = GameLoader.access(0);
            iParams.accessType = GameLoader.access(1);
            iParams.accessPasswd = GameLoader.access(2);
            iParams.seed = GameLoader.access(3);
        }
    }

    /**
     * 设置忽略HTTPS服务器SSL证书报文的校验
     *
     * @param isIgnoreSSL true为忽略SSL证书校验，false正常校验SSL证书。（只为开发者用，正式发布游戏请设置为False）
     */
    public static void setIgnoreSSL(boolean isIgnoreSSL) {
        LogUtil.d(TAG, "setIgnoreSSL(" + isIgnoreSSL + ");");
        DataCache.getInstance().isIgnoreSSL = isIgnoreSSL;
    }

    /**
     * 设置短信模式<br/>
     *
     * @param smsType 短信模式
     */
    public static void setSmsType(String smsType) {
        LogUtil.d(TAG, "setSmsType(" + smsType + ");");
        // Writes directly into the cached importParams, like the add methods below, so initParams
        // must run first; a later initParams replaces importParams and discards these values.
        ImportParams iParams = DataCache.getInstance().importParams;
        iParams.smsType = smsType;
    }

    /**
     * 初始化context上下文
     *
     * @param context context上下文
     * @return 执行结果
     */
    public static Boolean initContext(Context context) {
        // Returns false and changes nothing for a null context; otherwise hands the context to
        // MyEngine and rebuilds host addresses for the current sandbox flag.
        Boolean isSuss;

        if (context != null) {
            isSuss = true;
            LogUtil.d(TAG, "initContext--context is " + context);
            MyEngine.getEngine().setContext(context);
            initHostParams();
        } else {
            isSuss = false;
            LogUtil.d(TAG, "initContext--context is null");
        }

        return isSuss;
    }

    private static void initHostParams() {
        // Builds a fresh HostParams and replaces the cached one at the end. Each host is read from
        // a string resource named albedex_sandbox_ or albedex_official_ plus the host's name; any
        // exception from the lookup falls back to a built-in address, so a missing resource never
        // stops initialization.
        HostParams hostParams = new HostParams();

        if (DataCache.getInstance().isSandbox) {
            try {
                hostParams.hostCreateOrder = ResUtil.getString("albedex_sandbox_hostcreateorder");
            } catch (Exception e) {
                hostParams.hostCreateOrder = "http://10.206.2.59:46003"; // sandbox
            }
            try {
                hostParams.hostBusiness = ResUtil.getString("albedex_sandbox_hostbusiness");
            } catch (Exception e) {
                hostParams.hostBusiness = "http://business.api.sandbox.example"; // sandbox
            }
            try {
                hostParams.hostLogin = ResUtil.getString("albedex_sandbox_hostlogin");
            } catch (Exception e) {
                hostParams.hostLogin = "http://business.api.sandbox.example"; // sandbox
            }
            try {
                hostParams.hostSSO = ResUtil.getString("albedex_sandbox_hostsso");
            } catch (Exception e) {
                hostParams.hostSSO = "https://192.168.1.128"; // sandbox
            }
            try {
                hostParams.hostSecurity = ResUtil.getString("albedex_sandbox_hostsecurity");
            } catch (Exception e) {
                hostParams.hostSecurity = "http://security.sandbox.example"; // sandbox
            }
            try {
                hostParams.hostSMS = ResUtil.getString("albedex_sandbox_hostsms");
            } catch (Exception e) {
                hostParams.hostSMS = "http://203.0.113.72:8001"; // sandbox
            }
            try {
                hostParams.hostRegister = ResUtil.getString("albedex_sandbox_hostregister");
            } catch (Exception e) {
                hostParams.hostRegister = "http://business.api.sandbox.example"; // sandbox
            }
            try {
                hostParams.hostImprest = ResUtil.getString("albedex_sandbox_hostimprest");
            } catch (Exception e) {
                hostParams.hostImprest = "http://payment.api.sandbox.example"; // sandbox
            }
            try {
                hostParams.hostHttps = ResUtil.getString("albedex_sandbox_hosthttps");
            } catch (Exception e) {
                hostParams.hostHttps = "http://https.api.sandbox.example"; // sandbox
            }
            try {
                hostParams.hostSafe = ResUtil.getString("albedex_sandbox_hostsafe");
            } catch (Exception e) {
                hostParams.hostSafe = "http://10.206.2.253:8600";
            }
            try {
                hostParams.hostARK = ResUtil.getString("albedex_sandbox_hostark");
            } catch (Exception e) {
                // The ARK fallback depends on sdkType; a value other than the two SDK constants
                // leaves hostARK unset.
                switch (DataCache.getInstance().sdkType) {
                    case SDK_DOMESTIC:
                        hostParams.hostARK = "http://10.110.34.5:82";
                        break;
                    case SDK_OVERSEAS:
                        hostParams.hostARK = "http://10.110.34.75:82";
                        break;
                }
            }
        } else {
            try {
                hostParams.hostCreateOrder = ResUtil.getString("albedex_official_hostcreateorder");
            } catch (Exception e) {
                hostParams.hostCreateOrder = "https://imprest.api.vendor.example";
            }
            try {
                hostParams.hostBusiness = ResUtil.getString("albedex_official_hostbusiness");
            } catch (Exception e) {
                hostParams.hostBusiness = "https://passport.api.vendor.example";
            }
            try {
                hostParams.hostLogin = ResUtil.getString("albedex_official_hostlogin");
            } catch (Exception e) {
                hostParams.hostLogin = "https://loginapi.vendor.example";
            }
            try {
                hostParams.hostSSO = ResUtil.getString("albedex_official_hostsso");
            } catch (Exception e) {
                hostParams.hostSSO = "https://sso.vendor.example";
            }
            try {
                hostParams.hostSecurity = ResUtil.getString("albedex_official_hostsecurity");
            } catch (Exception e) {
                hostParams.hostSecurity = "https://security.vendor.example";
            }
            try {
                hostParams.hostSMS = ResUtil.getString("albedex_official_hostsms");
            } catch (Exception e) {
                hostParams.hostSMS = "https://passport.api.vendor.example";
            }
            try {
                hostParams.hostRegister = ResUtil.getString("albedex_official_hostregister");
            } catch (Exception e) {
                hostParams.hostRegister = "https://register.api.vendor.example";
            }
            try {
                hostParams.hostImprest = ResUtil.getString("albedex_official_hostimprest");
            } catch (Exception e) {
                hostParams.hostImprest = "https://imprest.api.vendor.example";
            }
            try {
                hostParams.hostHttps = ResUtil.getString("albedex_official_hosthttps");
            } catch (Exception e) {
                hostParams.hostHttps = "https://imprest.api.vendor.example";
            }
            try {
                hostParams.hostSafe = ResUtil.getString("albedex_official_hostsafe");
            } catch (Exception e) {
                hostParams.hostSafe = "https://cloud.api.vendor.example";
            }
            try {
                hostParams.hostARK = ResUtil.getString("albedex_official_hostark");
            } catch (Exception e) {
                // Same choice for the official set. Within initParams this runs through
                // initContext before sdkType is set, so it sees whatever sdkType held before that
                // call.
                switch (DataCache.getInstance().sdkType) {
                    case SDK_DOMESTIC:
                        hostParams.hostARK = "http://10.110.34.5:82";
                        break;
                    case SDK_OVERSEAS:
                        hostParams.hostARK = "http://10.110.34.7:82";
                        break;
                }
            }
        }

        // Replacing the whole object means switching sandbox mode discards every host from the
        // previous mode.
        DataCache.getInstance().hostParams = hostParams;
    }

    /**
     * 设置当前账号的sessionId
     *
     * @param sessionId sessionId
     */
    public static void setSessionID(String sessionId) {
        // Needs a current account from AccountManager, which initParams sets up; without one it
        // only logs. The modified account is stored back through setAccount so the change is
        // saved.
        LogUtil.d(TAG, "setSessionID(" + sessionId + ");");
        if (AccountManager.getCurrentAccount() == null) {
            LogUtil.d(TAG, "setSessionID-error:did not intSDK");
        } else {
            Account account = AccountManager.getCurrentAccount();
            account.setSessionId(sessionId);
            AccountManager.setAccount(account);
        }
    }

    /**
     * 获取账户sessionId
     *
     * @return sessionId
     */
    public static String getSessionID() {
        // Returns the empty string rather than null when no account exists, so callers can compare
        // the result without a null check.
        if (AccountManager.getCurrentAccount() == null) {
            LogUtil.d(TAG, "getSessionID-error:did not intSDK");
            return "";
        } else {
            LogUtil.d(TAG, "getSessionID: " + AccountManager.getCurrentAccount().getSessionId());
            return AccountManager.getCurrentAccount().getSessionId();
        }
    }

    /**
     * Setup to call first: it stops if the context is null, then creates empty import parameters,
     * sets sdkType to domestic, starts a blank cached account and initializes AccountManager.
     * Because initContext builds the hosts first, the ARK fallback address is chosen before
     * sdkType is set here.
     */
    public static void initParams(Context context) {
        if (!initContext(context))
            return;
        DataCache.getInstance().importParams = new ImportParams();
        DataCache.getInstance().sdkType = SDK_DOMESTIC;
        DataCache.getInstance().account = new Account();
        AccountManager.initAccountManager(context);
    }

    /**
     * 游戏ID
     *
     * @param gameId 游戏ID
     */
    public static void addGameId(String gameId) {
        // Like the other add methods, this stores one field on the cached importParams and relies
        // on initParams having created it.
        LogUtil.d(TAG, "SnailSDK.addGameId(" + gameId + ");");
        ImportParams iParams = DataCache.getInstance().importParams;
        iParams.gameId = gameId;
    }

    /**
     * 区ID
     *
     * @param areaId 区ID
     */
    public static void addAreaId(String areaId) {
        LogUtil.d(TAG, "SnailSDK.addAreaId(" + areaId + ");");
        ImportParams iParams = DataCache.getInstance().importParams;
        iParams.areaId = areaId;
    }

    /**
     * 组ID
     *
     * @param serverId 组ID
     */
    public static void addServerId(String serverId) {
        LogUtil.d(TAG, "SnailSDK.addServerId(" + serverId + ");");
        ImportParams iParams = DataCache.getInstance().importParams;
        iParams.serverId = serverId;
    }

    /**
     * 参数中角色名
     *
     * @param gameRoleName 参数中角色名
     */
    public static void addGameRoleName(String gameRoleName) {
        LogUtil.d(TAG, "SnailSDK.addGameRoleName(" + gameRoleName + ");");
        ImportParams iParams = DataCache.getInstance().importParams;
        iParams.gameRoleName = gameRoleName;
    }

    /**
     * 游戏名
     *
     * @param gameName 游戏名
     */
    public static void addGameName(String gameName) {
        LogUtil.d(TAG, "SnailSDK.addGameName(" + gameName + ");");
        ImportParams iParams = DataCache.getInstance().importParams;
        iParams.gameName = gameName;
    }

    /**
     * 组名
     *
     * @param serverName 组名
     */
    public static void addServerName(String serverName) {
        LogUtil.d(TAG, "SnailSDK.addServerName(" + serverName + ");");
        ImportParams iParams = DataCache.getInstance().importParams;
        iParams.serverName = serverName;
    }

    /**
     * 渠道ID
     *
     * @param pid 渠道ID
     */
    public static void addPid(String pid) {
        LogUtil.d(TAG, "SnailSDK.addPid(" + pid + ");");
        ImportParams iParams = DataCache.getInstance().importParams;
        iParams.pid = pid;
    }

    /**
     * 子渠道ID
     *
     * @param channelId 子渠道ID
     */
    public static void addChannelId(String channelId) {
        LogUtil.d(TAG, "SnailSDK.addChannelId(" + channelId + ");");
        ImportParams iParams = DataCache.getInstance().importParams;
        iParams.channelId = channelId;
    }

    /**
     * 短信登录模式
     *
     * @param smsLoginType 短信登录类型
     */
    public static void addSMSLoginType(String smsLoginType) {
        LogUtil.d(TAG, "SnailSDK.addSMSLoginType(" + smsLoginType + ");");
        ImportParams iParams = DataCache.getInstance().importParams;
        iParams.smsLoginType = smsLoginType;
    }

    /**
     * 快速绑定手机方式
     *
     * @param smsBindType 绑定手机方式
     */
    public static void addSMSBindMobileType(String smsBindType) {
        LogUtil.d(TAG, "SnailSDK.addSMSBindMobileType(" + smsBindType + ");");
        ImportParams iParams = DataCache.getInstance().importParams;
        iParams.smsBindType = smsBindType;
    }

    /**
     * 常规注册方式
     *
     * @param commonRegisterType 常规注册方式
     */
    public static void addCommonRegisterType(String commonRegisterType) {
        LogUtil.d(TAG, "SnailSDK.addCommonRegisterType(" + commonRegisterType + ");");
        ImportParams iParams = DataCache.getInstance().importParams;
        iParams.commonRegisterType = commonRegisterType;
    }

    /**
     * 快速注册方式
     *
     * @param oneKeyRegisterType 快速注册方式
     */
    public static void addOneKeyRegisterType(String oneKeyRegisterType) {
        LogUtil.d(TAG, "SnailSDK.addOneKeyRegisterType(" + oneKeyRegisterType + ");");
        ImportParams iParams = DataCache.getInstance().importParams;
        iParams.oneKeyRegisterType = oneKeyRegisterType;
    }


    /**
     * 短信类型
     *
     * @param sendAuthType 短信类型
     */
    public static void addSMSType(String sendAuthType) {
        LogUtil.d(TAG, "SnailSDK.addSMSBindMobileType(" + sendAuthType + ");");
        ImportParams iParams = DataCache.getInstance().importParams;
        iParams.sendAuthType = sendAuthType;
    }

    /**
     * 游戏真实ID
     *
     * @param realGameId 游戏真实ID
     */
    public static void setRealGameId(String realGameId) {
        // Stored apart from gameId in its own importParams field.
        LogUtil.d(TAG, "SnailSDK.setRealGameId(" + realGameId + ");");
        ImportParams iParams = DataCache.getInstance().importParams;
        iParams.realGameId = realGameId;
    }

    /**
     * 设置语言, 英文以外的语言均按简体中文处理.
     *
     * @param language 要设置的语言
     */
    public static void setLanguage(BillingLanguage language) {
        // Sets the billing service language and DataCache.locale together; every value other than
        // ENGLISH selects simplified Chinese for both.
        LogUtil.d(TAG, "SnailSDK.setLanguage(" + language + ");");
        switch (language) {
            case ENGLISH:
                BillingService.setLanguage(com.cyrorel.cashier.BillingLanguage.ENGLISH);
                DataCache.getInstance().locale = Locale.ENGLISH;
                break;
            default:
                BillingService.setLanguage(com.cyrorel.cashier.BillingLanguage.CHINESE_SIMPLIFIED);
                DataCache.getInstance().locale = Locale.SIMPLIFIED_CHINESE;
        }
    }
}
