/*
 * Runs a one-shot QQ login. loginQQ stores the listener and starts QQ's login activity for a
 * result, and onActivityResult reads the answer and reports it once. The stored listener is the
 * only state the two calls share; result clears it before reporting, so a later or repeated answer
 * is ignored by the listener check.
 */
package com.albedex.qq;

import android.app.Activity;
import android.content.Intent;

import com.albedex.data.QQUserParams;
import com.cyrorel.utils.ResUtil;

import org.json.JSONObject;

/**
 * QQ 登录 without the QQ SDK (not available here): asks the installed QQ app to log in through an
 * activity result and hands the openid, access token and nickname it sends back to the listener
 * (code 1). Without a QQ app, on cancel or on an unreadable answer the listener gets code 0 and a
 * message. The page passes its onActivityResult on to onActivityResult here.
 */
public class QQLoginHelper {

    public interface QQLoginResultListener {
        void onResult(int code, String msg, QQUserParams params);
    }

    /**
     * onActivityResult reacts only to this request code, so results the page forwards for other
     * requests pass through untouched.
     */
    public static final int REQUEST_LOGIN = 11101;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String QQ_LOGIN_ACTIVITY = "com.tencent.open.agent.AgentActivity";

    private final Activity activity;
    private QQLoginResultListener listener;

    public QQLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void loginQQ(QQLoginResultListener listener) {
        this.listener = listener;
        Intent intent = new Intent()
                .setClassName(QQ_PACKAGE, QQ_LOGIN_ACTIVITY)
                .putExtra("key_action", "action_login")
                .putExtra("scope", "get_user_info")
                .putExtra("client_id", ResUtil.getString("cyrorel_qq_appid"));
        // resolveActivity returns null when no installed app has that activity, which detects a
        // missing QQ app before startActivityForResult could throw ActivityNotFoundException.
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            result(0, ResUtil.getString("qq_error_uninstall"), null);
            return;
        }
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null listener means that no login is pending, or that it has already reported.
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            result(0, ResUtil.getString("qq_error_cancel"), null);
            return;
        }
        try {
            // An absent key_response extra, or a missing openid or access_token, makes a JSON call
            // throw, so all of these cases end in code 0.
            JSONObject response = new JSONObject(data.getStringExtra("key_response"));
            result(1, "success", new QQUserParams(response.getString("openid"),
                    response.getString("access_token"), response.optString("nickname")));
        } catch (Exception e) {
            result(0, ResUtil.getString("qq_error_fail"), null);
        }
    }

    private void result(int code, String msg, QQUserParams params) {
        // Clearing the field before the call lets the listener start a new loginQQ from inside
        // onResult without its new listener being wiped out.
        QQLoginResultListener done = listener;
        listener = null;
        done.onResult(code, msg, params);
    }
}
