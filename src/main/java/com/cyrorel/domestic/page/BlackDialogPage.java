/*
 * Shows a short confirmation dialog for the account stored in SnailPayDataCache.blackDialogAccount
 * and, two seconds after creation, finishes that account's login on its own unless the user taps
 * the button first. The delayed runnable takes one of three paths. An account that already holds a
 * token is reported as logged in at once. A "type.sms" account goes straight to the post-login
 * checks. Any other type replays its stored account and password through AlbeDexManager.login. The
 * post-login checks run as a callback chain: mobile binding when forcePhoneAccount is set, then
 * activation, then the real-name check. Each stage calls the next on success and otherwise ends in
 * finishLoginProcessResult, which reports the "action.login" outcome through
 * setImportParamsCallBack and closes the activity.
 */
package com.cyrorel.domestic.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrorel.domestic.BillingLoginCallbackType;
import com.cyrorel.domestic.SnailPayActivity;
import com.cyrorel.domestic.SnailPayService;
import com.cyrorel.domestic.callback.OnActiveListener;
import com.cyrorel.domestic.callback.OnAntiAddictionListener;
import com.cyrorel.domestic.callback.OnBindMobileListener;
import com.cyrorel.domestic.data.SnailPayDataCache;
import com.cyrorel.domestic.logic.ActiveLogic;
import com.cyrorel.domestic.logic.AntiAddictionLogic;
import com.cyrorel.domestic.logic.BindMobileLogic;
import com.cyrorel.domestic.logic.FangChenMiLogic;
import com.cyrorel.domestic.response.BillingLoginResponse;
import com.cyrorel.domestic.utils.Res;
import com.cyrorel.domestic.utils.T;
import com.cyrorel.utils.ResUtil;
import com.albedex.AlbeDexManager;
import com.albedex.callback.Callback;
import com.albedex.data.Account;
import com.albedex.data.BlackDialogAccount;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.response.CallBackErrorMsgResponse;

public class BlackDialogPage extends AbstractDialogPage implements View.OnClickListener {

    private TextView text1;
    private TextView text2;
    private ImageView buttonImage;
    private TextView buttonText;
    private View button;

    private Handler handler;
    /**
     * Read once in onCreate and used by every later step; the cache entry must be set before this
     * page is created, because onCreate dereferences it straight away.
     */
    private BlackDialogAccount tempAccount;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("black_dialog_activity");
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // Sizes the dialog as a 9:16 or 16:9 box on 60% of the screen's long side. For example,
        // 1920 px in portrait gives height 1152 and width 648, and 1920 px wide in landscape gives
        // 1152 x 648. An undefined orientation falls back to wrap_content.
        int orientation = getContext().getResources().getConfiguration().orientation;
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The arithmetic is done in double and truncated once: 1920 * 0.6 = 1152.0, times 9 /
            // 16 gives 648.0, which becomes 648.
            width = (int) ((screenHeight * 0.6) * 9 / 16);
            height = (int) (screenHeight * 0.6);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = (int) (screenWidth * 0.6);
            height = (int) ((screenWidth * 0.6) * 9 / 16);
        } else {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return new ViewGroup.LayoutParams(width, height);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        text1 = (TextView) findViewById(Res.getViewId("black_dialog_text1"));
        text2 = (TextView) findViewById(Res.getViewId("black_dialog_text2"));
        buttonImage = (ImageView) findViewById(Res.getViewId("black_dialog_button_image"));
        buttonText = (TextView) findViewById(Res.getViewId("black_dialog_button_text"));

        button = findViewById(Res.getViewId("black_dialog_button"));
        button.setOnClickListener(this);

        tempAccount = SnailPayDataCache.getInstance().blackDialogAccount;

        // "type.random" accounts get the update texts, image and button label; every other type
        // instead shows an account label in text1.
        if (tempAccount.account.getType().equals("type.random")) {
            text1.setText(Res.getString("black_dialog_update_text1"));
            text2.setText(Res.getString("black_dialog_update_text2"));
            buttonImage.setImageResource(ResUtil.getDrawableId("black_dialog_update"));
            buttonText.setText(Res.getString("black_dialog_button_update"));

        }else {
            Account account = tempAccount.account;
            // The label uses the alias only when showAlias is on and the alias is neither empty
            // nor "无". Otherwise it uses userName, and when that is null it uses the account
            // string.
            if (SnailPayDataCache.getInstance().showAlias
                    && !TextUtils.isEmpty(account.getAlias()) && !account.getAlias().equals("无")) {
                text1.setText(account.getAlias());
            } else if(tempAccount.userName != null){
                text1.setText(tempAccount.userName);
            } else {
                text1.setText(account.getAccount());
            }
            // This runs after the chain above, so any non-null userName overwrites the alias as
            // well, and userName takes precedence over it.
            if(tempAccount.userName != null){
                text1.setText(tempAccount.userName);
            }
        }

        // Posting to the main looper makes the runnable run on the UI thread. The 2000 ms delay is
        // the window in which the button can still redirect the flow.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(waitingRunnable, 2000);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler != null){
            // Removing the pending runnable keeps the automatic login from firing after the page
            // is gone.
            handler.removeCallbacks(waitingRunnable);
        }
    }

    /** Back drops the pending login, so the caller gets code 0 with "action.login". */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SnailPayDataCache.getInstance().setImportParamsCallBack(0, "action.login", null);
    }

    @Override
    public void onClick(View v) {

        // The activity is finished before forwarding. If the runnable fires before destruction,
        // its isFinishing check stops it. Random accounts go to BindAccountPage; others go to
        // LoginAdapterPage with STATE_LOGIN_CHANGE.
        getActivity().finish();
        if (tempAccount.account.getType().equals("type.random")) {
            getPageManager().forward(BindAccountPage.class, false);
        } else {
            Bundle args = new Bundle();
            args.putInt(LoginAdapterPage.STATE, LoginAdapterPage.STATE_LOGIN_CHANGE);
            getPageManager().forward(LoginAdapterPage.class, args, false);
        }
    }

    protected Runnable waitingRunnable = new Runnable() {
        // Runs once, two seconds after onCreate, unless onDestroy removed it first.
        @Override
        public void run() {
            //activity已被销毁则结束操作
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (getActivity() == null
                    || getActivity().isFinishing() || getActivity().isDestroyed())) {
                // On API 17 and above it bails out when the activity is null, finishing or
                // destroyed. Below API 17 the whole check is skipped by the version test, and the
                // runnable continues.
                return;
            }

            // A held token needs no server call: success is reported at once with [type, userName,
            // userId, token].
            if (tempAccount.token != null) {

                SnailPayService.loginSuccess(getContext());

                String[] loginInfo = new String[4];
                loginInfo[0] = tempAccount.account.getType();
                loginInfo[1] = tempAccount.userName;
                loginInfo[2] = tempAccount.userId;
                loginInfo[3] = tempAccount.token;
                SnailPayDataCache.getInstance().setImportParamsCallBack(1, "action.login", loginInfo);

                getActivity().finish();

            } else if(tempAccount.account.type.equals("type.sms")){
                // Shows the progress dialog that finishLoginProcessResult later dismisses.
                showDialog();


                SnailPayService.loginSuccess(getContext());

                // With forcePhoneAccount set, the binding check runs first and leads on to
                // activation on success; otherwise activation starts directly.
                if (SnailPayDataCache.getInstance().forcePhoneAccount) {
                    BlackDialogPage.this.checkMobileBind();

                } else {
                    BlackDialogPage.this.checkActive(getActivity());   //检查激活 和 防沉迷
                }
            } else {
                // Every other type replays the stored account and password through
                // AlbeDexManager.
                String account = tempAccount.account.getAccount();
                String password = tempAccount.account.getPwd();
                login(account, password);
            }
        }
    };

    /**
     * onStart shows the progress dialog, and onComplete dismisses it only when isSuccess is true.
     * The failure branches of onCallback dismiss it themselves.
     */
    private void login(final String account, final String password) {

        AlbeDexManager.login(getContext(), account, password, new Callback() {

            @Override
            public void onStart() {
                super.onStart();

                showDialog();
            }

            @Override
            public void onComplete(boolean isSuccess) {
                super.onComplete(isSuccess);

                if (isSuccess) {
                    dismissDialog();
                }
            }

            @Override
            public void onCallback(boolean httpStatus, String result, String[] params, String error) {
                if (httpStatus) {

                    BillingLoginResponse response = new BillingLoginResponse(result);
                    // Code 1 is success. It records loginSuccess and moves into the same check
                    // chain that sms accounts use.
                    if (response.getCode() == 1) {

                        SnailPayService.loginSuccess(getContext());

                        if (SnailPayDataCache.getInstance().forcePhoneAccount) {
                            checkMobileBind();

                        } else {
                            checkActive(getActivity());   //检查激活 和 防沉迷

                        }
                    } else {
                        dismissDialog();

                        // Code 13104 additionally records loginFail with SnailPayService before
                        // the activity closes.
                        if (response.getCode() == 13104) {
                            SnailPayService.loginFail(getContext());
                        }
                        getActivity().finish();

                        // The server's code message is shown as a toast and also passed back as
                        // the only element of the failure result.
                        String message = response.getCodeMessage();
                        T.shortShow(getContext(), message);
                        //回调错误信息到研发
                        SnailPayDataCache.getInstance().setImportParamsCallBack(0, "action.login", new String[] {message});

                    }

                } else {
                    // On a transport failure the raw error string is reported back unchanged. The
                    // toast appears only when CallBackErrorMsgResponse extracts a non-empty
                    // message from it.
                    dismissDialog();

                    //回调错误信息到研发
                    SnailPayDataCache.getInstance().setImportParamsCallBack(0, "action.login", new String[] {error});

                    CallBackErrorMsgResponse errorMsgResponse = new CallBackErrorMsgResponse(error);
                    if(!TextUtils.isEmpty(errorMsgResponse.getErrorMsg())) {
                        T.shortShow(getContext(), errorMsgResponse.getErrorMsg());
                    }
                    getActivity().finish();
                }
            }
        });
    }

    //检查绑定手机
    private void checkMobileBind(){
        // Success continues to activation. Code -2 closes this activity and opens LoginMainPage
        // without calling setImportParamsCallBack. Any other code ends the flow as a failure.
        BindMobileLogic.checkMobileBind(getActivity(), new OnBindMobileListener() {
            @Override
            public void onSuccess() {
                checkActive(getActivity());
            }

            @Override
            public void onFailure(int code, String message) {
                if (code == -2) {
                    dismissDialog();
                    T.shortShow(getActivity(), message);
                    SnailPayService.loginFail(getActivity());
                    getActivity().finish();
                    //open the login main page
                    SnailPayActivity.startPage(LoginMainPage.class);
                } else {
                    finishLoginProcessResult(code, message);
                }
            }
        });
    }

    //检查激活
    private void checkActive(final Activity activity){
        // isActive true skips ahead to the real-name check; false first fetches activation info.
        ActiveLogic.check(activity, new ActiveLogic.CallBack() {

            @Override
            public void pass(boolean isActive) {
                if (isActive) {
                    checkFangChenMi(activity);

                } else {
                    getActiveInfo(activity);
                }
            }

            @Override
            public void fail(int code, String message) {
                finishLoginProcessResult(code, message);
            }
        });
    }


    //获取激活信息
    private void getActiveInfo(final Activity activity) {

        // pass(true) continues to the real-name check; pass(false) opens the activation window.
        // fail ends the flow with its code and message.
        ActiveLogic.getActiveInfo(activity, new ActiveLogic.CallBack() {
            @Override
            public void pass(boolean isSuccessed) {
                if (isSuccessed) {
                    checkFangChenMi(activity);
                } else {
                    showActiveWindow(activity);
                }
            }

            @Override
            public void fail(int code, String message) {
                finishLoginProcessResult(code, message);
            }
        });
    }

    //检查防沉迷
    private void checkFangChenMi(final Activity activity) {

        // Passing reports success through finishLoginProcessResult(0, ""). Code -2 opens the
        // real-name window, and any other code ends as a failure.
        FangChenMiLogic.check(activity, new FangChenMiLogic.CallBack() {
            @Override
            public void pass() {
                finishLoginProcessResult(0, "");
            }

            @Override
            public void fail(int code, String message, String idType) {
                if (code == -2) {
                    // idType maps to the window type: "8" gives 2, "3" gives 1, and anything else
                    // stays 0.
                    int antiAddictionType = 0;
                    if (idType.equals("8")) {
                        antiAddictionType = 2;
                    } else if (idType.equals("3")) {
                        antiAddictionType = 1;
                    }

                    showRealNameWindow(activity, antiAddictionType);
                } else {
                    finishLoginProcessResult(code, message);
                }
            }
        });
    }



    //显示激活窗口
    private void showActiveWindow(final Activity activity) {

        // A successful activation goes back into the real-name check rather than finishing
        // directly.
        ActiveLogic.showActive(new OnActiveListener() {
            @Override
            public void onSuccess() {
                checkFangChenMi(activity);
            }

            @Override
            public void onFailure(int code, String message) {
                finishLoginProcessResult(code, message);
            }
        });

    }

    //显示实名认证窗口
    private void showRealNameWindow(final Activity activity, int type) {
        // Success finishes with code 0. A failure shows a toast of its non-empty message and
        // finishes with the listener's code.
        AntiAddictionLogic.showAntiAddiction(activity, false, type, new OnAntiAddictionListener() {
            @Override
            public void onSuccess() {
                finishLoginProcessResult(0, "");
            }

            @Override
            public void onFailure(int code, String message) {
                if (!TextUtils.isEmpty(message)) {
                    T.shortShow(activity, message);
                }
                finishLoginProcessResult(code, message);
            }
        });
    }

    //完成登录流程
    private void finishLoginProcessResult(int code, String message) {
        // Code 0 means the chain succeeded and produces login info; any other code is reported as
        // a failure with the message.
        dismissDialog();

        // With a callback type other than NORMAL or PWD_MD5, loginInfo stays null and is reported as null.
        String[] loginInfo = null;
        if (code == 0) {
            String type = tempAccount.account.getType();
            if (SnailPayDataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL) {

                // For sms accounts there is no password, so the result has five entries: [type,
                // aid, sessionId, uuid, isRegister]. Other types have four: [type, account,
                // password, isRegister].
                if (type.equals("type.sms")) {
                    String uuid = tempAccount.account.getUuid();
                    loginInfo = new String[5];
                    loginInfo[0] = type;
                    loginInfo[1] = tempAccount.account.getAid() + "";
                    loginInfo[2] = tempAccount.account.getSessionId();
                    loginInfo[3] = uuid;
                    loginInfo[4] = tempAccount.isRegister;
                } else {
                    loginInfo = new String[4];
                    loginInfo[0] = type;
                    loginInfo[1] = tempAccount.account.getAccount();
                    loginInfo[2] = tempAccount.account.getPwd();
                    loginInfo[3] = tempAccount.isRegister;
                }

            } else if (SnailPayDataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5) {

                // Same layout as NORMAL, except that the password is replaced by BillingEncode.MD5
                // of it.
                if (type.equals("type.sms")) {
                    String uuid = tempAccount.account.getUuid();
                    loginInfo = new String[5];
                    loginInfo[0] = type;
                    loginInfo[1] = tempAccount.account.getAid() + "";
                    loginInfo[2] = tempAccount.account.getSessionId();
                    loginInfo[3] = uuid;
                    loginInfo[4] = tempAccount.isRegister;
                } else {
                    loginInfo = new String[4];
                    loginInfo[0] = type;
                    loginInfo[1] = tempAccount.account.getAccount();
                    loginInfo[2] = BillingEncode.MD5(tempAccount.account.getPwd());
                    loginInfo[3] = tempAccount.isRegister;
                }
            }

            //回调登录成功信息
            SnailPayDataCache.getInstance().setImportParamsCallBack(1, "action.login", loginInfo);

        } else {

            // Failures report status 0 with the message as the only element, even when the message
            // is "".
            SnailPayDataCache.getInstance().setImportParamsCallBack(0, "action.login", new String[] {message});
        }
        // Reached on every call, whether success or failure, so the activity always closes after
        // reporting.
        getActivity().finish();
    }

}
