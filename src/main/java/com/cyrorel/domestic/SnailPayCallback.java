/*
 * Routes action results to listeners registered by action name. addAction keeps one
 * SnailPayCallbackResult per action string, so registering the same action again replaces the
 * earlier listener. onCallback delivers a result only when its action is registered, always on the
 * main thread. Any exception the listener throws is logged, not passed on.
 */
package com.cyrorel.domestic;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SnailPayCallback {
	private static final String TAG = "@CyroRel." + SnailPayCallback.class.getSimpleName();

	//@formatter:off
	public static final String ACTION_LOGIN = "action.login";
	public static final String ACTION_LOGOUT = "action.logout";
	public static final String ACTION_START = "action.start";
	public static final String ACTION_PAYMENT = "action.payment";

	public static final String ACTION_CERTIFICATION = "action.certification";
	public static final String ACTION_ACTIVE = "action.activate";

	public static final String ACTION_SEND_SMS_CODE = "action.send.sms.code";
	public static final String ACTION_VALIDATE_SMS_CODE = "action.validate.sms.code";
	public static final String ACTION_CREATE_ORDER = "action.create.order";
	public static final String ACTION_SELECT_PAYMENT_STATE = "action.select.payment";

	public static final String ACTION_BIND_EMAIL = "action.bind.email";
	public static final String ACTION_MODIFY_PWD = "action.modify.pwd";

	public static final String ACTION_BIND_MOBILE = "action.bind.mobile";//绑定手机号
	public static final String ACTION_FIRST_BIND_MOBILE = "action.first.bind.mobile";//首次绑定手机
	public static final String ACTION_BIND_EPS = "action.bind.eps";

	/**
	 * 获取是否第三方绑定的信息
	 */
	public static final String ACTION_REQUEST_BIND_INFO= "action.request.bind.info";
	public static final String ACTION_UNLINK = "action.unlink";
	public static final String ACTION_BIND_THIRD = "action.bind.third";
	public static final String ACTION_BIND_ACCOUNT = "action.bind.account";
	public static final String ACTION_BIND_THIRD_CHECK = "action.bind.third.check";


	/**
	 * 换绑新手机获取验证码
	 */
	public static final String ACTION_REQUEST_SMS_NEW_PHONE = "action.request.sms.new.phone";
	/**
	 * 换绑新手机验证验证码
	 */
	public static final String ACTION_VERIFY_SMS_NEW_PHONE = "action.verify.sms.new.phone";
	/**
	 * 换绑旧手机获取验证码
	 */
	public static final String ACTION_REQUEST_OLD_PHONE_SMS = "action.request.old.phone.sms";
	/**
	 * 换绑验证旧手机验证码
	 */
	public static final String ACTION_VERIFY_OLD_PHONE_SMS = "action.verify.old.phone.sms";

	//@formatter:on

	private Map<String, SnailPayCallbackResult> map = new HashMap<String, SnailPayCallbackResult>();

	public void addAction(String action, SnailPayCallbackResult result) {
		// A null result can be stored; its callback then fails inside run and is only logged.
		map.put(action, result);
	}

	public Set<String> getActions() {
		// Returns the map's live key view, so it reflects later addAction calls.
		return map.keySet();
	}

	public void onCallback(final int resultCode, final String action, final String[] args) {
		// Unregistered actions are dropped without any log.
		if (map.containsKey(action)) {
			Handler mainHandler = new Handler(Looper.getMainLooper());
			// The listener runs later on the main looper, so onCallback returns before onResult
			// and listeners may touch the UI.
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					try {
						// Looked up again when the task runs, so a listener replaced in between
						// receives the result.
						SnailPayCallbackResult result = map.get(action);
						result.onResult(resultCode, action, args);
					} catch (Exception e) {
						Log.e(TAG, "", e);
					}
				}
			});
		}
	}
}
