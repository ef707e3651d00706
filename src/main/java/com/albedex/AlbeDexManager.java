/*
 * Turns app calls for login, logout, password change and reset, phone and email binding, one-key
 * and SMS login, EPS and certification records, activation keys and trial flags into session
 * objects for cyrorelHttpRequest, after checking the input locally. State is shared through the
 * DataCache singleton: its account gives the account name, alias and aid, importParams gives
 * gameId, serverId and the SMS types, and isSandbox picks test values. Calls that need a logged-in
 * user reload DataCache.account from AccountManager when the isAlbeDex check fails, then check
 * again. SIM-based logins take a UUID from getUUIDBySim and record it with setLoginUUID before
 * sending, while oneKeyLoginSend sends a text message from the device instead of a session.
 */
package com.albedex;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.cyrorel.os.MyEngine;
import com.albedex.callback.Callback;
import com.albedex.data.AccountManager;
import com.albedex.data.DataCache;
import com.albedex.session.base.BillingEncode;
import com.albedex.session.snail.ActiveQuerySession;
import com.albedex.session.snail.ActiveSession;
import com.albedex.session.snail.AntiIndulgenceQuerySession;
import com.albedex.session.snail.BindAccountSession;
import com.albedex.session.snail.BindEmailChangeCheckCodeSession;
import com.albedex.session.snail.BindEmailChangeSendNewSession;
import com.albedex.session.snail.BindEmailChangeSendOldSession;
import com.albedex.session.snail.BindEmailChangeSession;
import com.albedex.session.snail.BindEmailSendSession;
import com.albedex.session.snail.BindEmailSession;
import com.albedex.session.snail.BindMobile2Session;
import com.albedex.session.snail.BindMobileAliaseUpdatePwdSession;
import com.albedex.session.snail.BindMobileChangeCheckCodeSession;
import com.albedex.session.snail.BindMobileChangeSendNewSession;
import com.albedex.session.snail.BindMobileChangeSendOldSession;
import com.albedex.session.snail.BindMobileChangeSession;
import com.albedex.session.snail.BindMobileSendSession;
import com.albedex.session.snail.BindMobileSession;
import com.albedex.session.snail.CertificationOpenForceSession;
import com.albedex.session.snail.CertificationOpenSession;
import com.albedex.session.snail.CertificationQuerySession;
import com.albedex.session.snail.CertificationUpdateSession;
import com.albedex.session.snail.CommonLoginSession;
import com.albedex.session.snail.CommonLogoutSession;
import com.albedex.session.snail.EPSQuerySession;
import com.albedex.session.snail.EPSUpdateSession;
import com.albedex.session.snail.ForgetPwdQueryEmailSession;
import com.albedex.session.snail.ForgetPwdQueryMobileSession;
import com.albedex.session.snail.ForgetPwdResetEmailSession;
import com.albedex.session.snail.ForgetPwdResetMobileSession;
import com.albedex.session.snail.ForgetPwdSendEmailSession;
import com.albedex.session.snail.ForgetPwdSendMobileSession;
import com.albedex.session.snail.GameQueryDemoSession;
import com.albedex.session.snail.GameSetDemoSession;
import com.albedex.session.snail.IMSILoginSession;
import com.albedex.session.snail.IMSIQuerySession;
import com.albedex.session.snail.ModifyPwdByOldCodeSession;
import com.albedex.session.snail.OneKeyLoginPreSession;
import com.albedex.session.snail.OneKeyLoginQuerySession;
import com.albedex.session.snail.OneKeyLoginSession;
import com.albedex.session.snail.RecommendFriendsGetPhoneSession;
import com.albedex.session.snail.RecommendFriendsSendPhoneSession;
import com.albedex.session.snail.RequestBindInfoBySidSession;
import com.albedex.session.snail.RequestBindInfoSession;
import com.albedex.session.snail.RequestSMSLoginSession;
import com.albedex.session.snail.SMSLoginSession;
import com.albedex.session.snail.SSOGetTGTBySidSession;
import com.albedex.session.snail.SafeLoginSession;
import com.albedex.session.snail.SafeLoginVerifySession;
import com.albedex.session.snail.SendValidateCodeSession;
import com.albedex.session.snail.ValidateCodeSession;
import com.albedex.session.snail.WTLoginSession;
import com.albedex.utils.AccountCheck;
import com.albedex.utils.BillingConfiguration;
import com.albedex.utils.CommonUtil;

import java.util.ArrayList;

/**
 * Static entry points for account, binding, password and certification calls. Each method first
 * calls initContext and returns silently, without calling back, when that fails. It then checks
 * arguments in order and reports only the first failure through the callback with success false.
 * Finally it hands a session object to cyrorelHttpRequest. Most calls pass 0 as the last
 * argument; logout, TGT lookup, safe login and its verification pass 1001, 1004, 1006 and 1007.
 */
public class AlbeDexManager extends SnailSDK {

	
	/**
	 * 清除所有登录过的帐号
	 * @param context
	 */
	public static void clearAccounts(Context context) {
		// Goes straight to AccountManager. There is no initContext call, no callback and no
		// network request, so the caller learns nothing about the outcome.
		AccountManager.clearAccounts(context);
	}

	
	/**
	 * 退出登录（清除当前登录帐号的登录状态）
	 */
	public static void logout(Context context, Callback callback) {
		if (!initContext(context)) return;
		// 如果没有登录，则返回都未登录。
		if (!CommonUtil.isAlbeDex()) {
			// The cached account is reloaded from AccountManager before giving up. A session saved
			// earlier can make the second isAlbeDex check pass, and the request then goes out.
			// -10000 is the code reported when no login is found.
			DataCache.getInstance().account = AccountManager.getCurrentAccount();
			if (!CommonUtil.isAlbeDex()) {
				if (callback != null) {
					callback.onCallback(false, null, null, formatErrorMsg("-10000"));
				}
				return;
			}
		}
		// The logout UUID is derived from the cached account name. By this point that account is
		// either the one cached before the call or the one just reloaded.
		String uuid = CommonUtil.getUUID(DataCache.getInstance().account.account);
		cyrorelHttpRequest(context, callback, new CommonLogoutSession(uuid), ACTION_LOGOUT_COMMON);
	}

	
	/**
	 * 帐号密码登录
	 */
	public static void login(Context context, String account, String password, Callback callback) {
		// TextUtils.isEmpty treats null and "" alike, so a null account and an empty account give
		// the same "account" message. The account is checked before the password, so when both are
		// empty only the account error is reported.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(account)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("account"));
			}
			return;
		}
		if (TextUtils.isEmpty(password)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("password"));
			}
			return;
		}
		// No UUID or login state is involved here. The account and password go into
		// CommonLoginSession exactly as given, after the two emptiness checks.
		cyrorelHttpRequest(context, callback, new CommonLoginSession(account, password), 0);
	}

	
	/**
	 * 帐号密码登录
	 */
	public static void login(Context context, String account, String password, Boolean ignoreMobile, Callback callback) {
		// Runs the same checks as the three-argument login. ignoreMobile itself is never checked
		// and is passed into the session as given.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(account)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("account"));
			}
			return;
		}
		if (TextUtils.isEmpty(password)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("password"));
			}
			return;
		}
		cyrorelHttpRequest(context, callback, new CommonLoginSession(account, password, ignoreMobile), 0);
	}


	/**
	 * 单点登录：使用SESSIONID获取TGT
	 */
	public static void getTGTBySessionId(Context context, Callback callback) {
		// Requires a login in the same way as logout. If no account is cached and none can be
		// reloaded, it reports -10000 and sends nothing.
		if (!initContext(context)) return;
		// 如果没有登录，则返回都未登录。
		if (!CommonUtil.isAlbeDex()) {
			DataCache.getInstance().account = AccountManager.getCurrentAccount();
			if (!CommonUtil.isAlbeDex()) {
				if (callback != null) {
					callback.onCallback(false, null, null, formatErrorMsg("-10000"));
				}
				return;
			}
		}
		// Unlike logout, getUUID gets null here rather than the account name. The UUID for this
		// request therefore does not depend on which account is cached.
		String uuid = CommonUtil.getUUID(null);
		cyrorelHttpRequest(context, callback, new SSOGetTGTBySidSession(uuid), ACTION_GET_TGT_BY_SID);
	}
	
	/**
	 * 通过短信验证码登录
	 */
	public static void loginBySMS(Context context, String mobileNo, String code, String aid, String sex, String imsi, Callback callback) {
		// Checks run in this order: empty mobile, empty code, then mobile format. An empty mobile
		// gives the null-argument message rather than -10002. aid, sex and imsi are never checked
		// and may be null.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(mobileNo)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("mobileNo"));
			}
			return;
		}
		if (TextUtils.isEmpty(code)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("SMS"));
			}
			return;
		}
		if (!CommonUtil.isValidMobile(mobileNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
		}
		// The session takes its arguments as mobileNo, code, imsi, aid, sex, which is not the
		// order of this method's parameters. Keep this mapping in mind when changing either
		// signature.
		cyrorelHttpRequest(context, callback, new SMSLoginSession(mobileNo, code, imsi, aid, sex), 0);
	}
	
	/**
	 * 通过短信验证码登录，请求发送短信验证码
	 */
	public static void requestSMSForLogin(Context context, String mobileNo, Callback callback) {
		// Asks for a login SMS code. No login state is needed, only a non-empty mobile number that
		// isValidMobile accepts; otherwise -10002 is reported.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(mobileNo)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("mobileNo"));
			}
			return;
		}
		if (!CommonUtil.isValidMobile(mobileNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
		}
		cyrorelHttpRequest(context, callback, new RequestSMSLoginSession(mobileNo), 0);
	}


	
	/**
	 * 获取绑定信息（启用、禁用）
	 */
	public static void requestBindInfoForRetrievePwd(Context context, Callback callback) {
		// Needs a logged-in account and sends the bind-info lookup with a UUID derived from that
		// account's name.
		if (!initContext(context)) return;
		// 如果没有登录，则返回都未登录。
		if (!CommonUtil.isAlbeDex()) {
			DataCache.getInstance().account = AccountManager.getCurrentAccount();
			if (!CommonUtil.isAlbeDex()) {
				if (callback != null) {
					callback.onCallback(false, null, null, formatErrorMsg("-10000"));
				}
				return;
			}
		}
		String uuid = CommonUtil.getUUID(DataCache.getInstance().account.account);
		// The session gets the account-based UUID. The plain requestBindInfo below passes nothing
		// to its session.
		cyrorelHttpRequest(context, callback, new RequestBindInfoBySidSession(uuid), 0);
	}

	
	/**
	 * 获取绑定信息（启用、禁用）
	 */
	public static void requestBindInfo(Context context, Callback callback) {
		if (!initContext(context)) return;
		// 如果没有登录，则返回都未登录。
		if (!CommonUtil.isAlbeDex()) {
			DataCache.getInstance().account = AccountManager.getCurrentAccount();
			if (!CommonUtil.isAlbeDex()) {
				if (callback != null) {
					callback.onCallback(false, null, null, formatErrorMsg("-10000"));
				}
				return;
			}
		}
		// RequestBindInfoSession is built with no arguments once the login check has passed.
		cyrorelHttpRequest(context, callback, new RequestBindInfoSession(), 0);
	}

	
	/**
	 * 绑定手机-(绑定验证)
	 */
	public static void bindPhoneBySMS(Context context, String mobileNo, String code, Callback callback) {
		// Checks run in this order: empty mobile, empty code, then mobile format (-10002). The SMS
		// code is only checked for emptiness.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(mobileNo)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("mobileNo"));
			}
			return;
		}
		if (TextUtils.isEmpty(code)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("SMS"));
			}
			return;
		}
		if (!CommonUtil.isValidMobile(mobileNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
		}
		// The UUID comes from the cached account name, derived the same way as in
		// requestSMSForBindPhone. The code request and the binding step therefore carry the same
		// UUID for the same account.
		String uuid = CommonUtil.getUUID(DataCache.getInstance().account.account);
		cyrorelHttpRequest(context, callback, new BindMobileSession(mobileNo, code, uuid), 0);
	}
	
	/**
	 * 绑定手机-(绑定验证)，请求发送短信验证码
	 */
	public static void requestSMSForBindPhone(Context context, String mobileNo, Callback callback) {
		// The input checks run before the login check. A malformed number is reported as -10002
		// even when no account is logged in.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(mobileNo)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("mobileNo"));
			}
			return;
		}
		if (!CommonUtil.isValidMobile(mobileNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
		}
		// 如果没有登录，则返回都未登录。
		if (!CommonUtil.isAlbeDex()) {
			DataCache.getInstance().account = AccountManager.getCurrentAccount();
			if (!CommonUtil.isAlbeDex()) {
				if (callback != null) {
					callback.onCallback(false, null, null, formatErrorMsg("-10000"));
				}
				return;
			}
		}
		// The login check above can replace DataCache.account, so the UUID is read only after it.
		String uuid = CommonUtil.getUUID(DataCache.getInstance().account.account);
		cyrorelHttpRequest(context, callback, new BindMobileSendSession(mobileNo, uuid), 0);
	}
	
	/**
	 * 更换手机-（原手机验证）
	 */
	public static void verifyOldPhoneBySMS(Context context, String mobileNo, String code, Callback callback) {
		// Checks the code sent to the phone currently bound. There is no login check and no UUID;
		// the session gets only the number and the code.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(mobileNo)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("mobileNo"));
			}
			return;
		}
		if (TextUtils.isEmpty(code)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("SMS"));
			}
			return;
		}
		if (!CommonUtil.isValidMobile(mobileNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
		}
		cyrorelHttpRequest(context, callback, new BindMobileChangeCheckCodeSession(mobileNo, code), 0);
	}
	
	/**
	 * 更换手机-（原手机验证），请求发送短信验证码
	 */
	public static void requestSMSForVerifyOldPhone(Context context, String mobileNo, Callback callback) {
		// Asks for a code on the phone currently bound. Only emptiness and isValidMobile are
		// checked before the session is sent.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(mobileNo)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("mobileNo"));
			}
			return;
		}
		if (!CommonUtil.isValidMobile(mobileNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
		}
		cyrorelHttpRequest(context, callback, new BindMobileChangeSendOldSession(mobileNo), 0);
	}
	
	
	/**
	 * 更换手机-（发送验证码到新手机）
	 */
	public static void requestSMSForVerifyNewPhone(Context context, String mobileNo, Callback callback) {
		// This overload picks the SMS type itself. The four-argument overload below takes the type
		// from the caller.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(mobileNo)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("mobileNo"));
			}
			return;
		}
		if (!CommonUtil.isValidMobile(mobileNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
		}
		// In sandbox mode the test SMS type from importParams is used, and otherwise smsBindType
		// is used. Both come from the imported parameters cached in DataCache.
		String smsType = DataCache.getInstance().isSandbox ? DataCache.getInstance().importParams.SMS_TYPE_TEST : DataCache.getInstance().importParams.smsBindType;
		cyrorelHttpRequest(context, callback, new BindMobileChangeSendNewSession(mobileNo, smsType), 0);
	}
	
	
	/**
	 * 更换手机-（发送验证码到新手机）
	 */
	public static void requestSMSForVerifyNewPhone(Context context, String mobileNo, String smsType, Callback callback) {
		// Same mobile checks as the overload above. The caller's smsType is passed through without
		// any emptiness check, so null reaches the session.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(mobileNo)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("mobileNo"));
			}
			return;
		}
		if (!CommonUtil.isValidMobile(mobileNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
		}
		cyrorelHttpRequest(context, callback, new BindMobileChangeSendNewSession(mobileNo, smsType), 0);
	}
	
	
	/**
	 * 更换手机-（绑定验证）
	 */
	public static void verifyNewPhoneBySMS(Context context, String mobileNo, String code, Callback callback) {
		// Confirms the new phone with its code. The three input checks run first and the login
		// check runs last, so bad input is reported even without a login.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(mobileNo)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("mobileNo"));
			}
			return;
		}
		if (TextUtils.isEmpty(code)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("SMS"));
			}
			return;
		}
		if (!CommonUtil.isValidMobile(mobileNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
		}
		// 如果没有登录，则返回都未登录。
		if (!CommonUtil.isAlbeDex()) {
			DataCache.getInstance().account = AccountManager.getCurrentAccount();
			if (!CommonUtil.isAlbeDex()) {
				if (callback != null) {
					callback.onCallback(false, null, null, formatErrorMsg("-10000"));
				}
				return;
			}
		}
		// No UUID is attached here, unlike bindPhoneBySMS. The session gets only the number and
		// the code.
		cyrorelHttpRequest(context, callback, new BindMobileChangeSession(mobileNo, code), 0);
	}

	
	/**
	 * 发送包含验证码的邮件到要绑定的邮箱
	 */
	public static void requestCodeForBindEmail(Context context, String email, Callback callback) {
		// The email is checked for emptiness first and then for format (-10003). The login check
		// follows, so a bad address is reported even without a login.
		if (!initContext(context)) return;
		if (TextUtils.isEmpty(email)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("email"));
			}
			return;
		}
		if (!CommonUtil.isValidEmail(email)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsg("-10003"));
			}
			return;
		}
		// 如果没有登录，则返回都未登录。
		if (!CommonUtil.isAlbeDex()) {
			DataCache.getInstance().account = AccountManager.getCurrentAccount();
			if (!CommonUtil.isAlbeDex()) {
				if (callback != null) {
					callback.onCallback(false, null, null, formatErrorMsg("-10000"));
				}
				return;
			}
		}
		// The UUID is read after the possible reload above, so it belongs to whichever account the
		// login check settled on.
		String uuid = CommonUtil.getUUID(DataCache.getInstance().account.account);
		cyrorelHttpRequest(context, callback, new BindEmailSendSession(email, uuid), 0);
	}

	
	/**
	 * 输入验证码完成绑定
	 */
	public static void verifyEmailByCode(Context context, String email, String emailCode, Callback callback) {
		// Checks run in this order: empty email, empty code, email format, then login. An empty
		// code is reported before a malformed email.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(email)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("email"));
			}
			return;
		}
		if (TextUtils.isEmpty(emailCode)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("emailCode"));
			}
			return;
		}
		if (!CommonUtil.isValidEmail(email)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsg("-10003"));
			}
			return;
		}
		// 如果没有登录，则返回都未登录。
		if (!CommonUtil.isAlbeDex()) {
			DataCache.getInstance().account = AccountManager.getCurrentAccount();
			if (!CommonUtil.isAlbeDex()) {
				if (callback != null) {
					callback.onCallback(false, null, null, formatErrorMsg("-10000"));
				}
				return;
			}
		}
		// The UUID is derived after the login check, as in requestCodeForBindEmail, so both steps
		// of the email binding use the same derivation.
		String uuid = CommonUtil.getUUID(DataCache.getInstance().account.account);
		cyrorelHttpRequest(context, callback, new BindEmailSession(email, emailCode, uuid), 0);
	}	
	
	
	/**
	 * 帐号面板-发送包含验证码的邮件到原邮箱
	 */
	public static void requestCodeForVerifyOldEmail(Context context, String email, Callback callback) {
		// An empty email is reported under the "account" label. There is no format check, so any
		// non-empty string is passed to the session.
		if (!initContext(context)) return;
		if (TextUtils.isEmpty(email)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("account"));
			}
			return;
		}
		cyrorelHttpRequest(context, callback, new BindEmailChangeSendOldSession(email), 0);
	}
	
	
	/**
	 * 帐号面板-验证原邮箱验证码
	 */
	public static void verifyOldEmailByCode(Context context, String email, String emailCode, Callback callback) {
		// As above, the email is only checked for emptiness and is reported as "account". The code
		// is also only checked for emptiness.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(email)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("account"));
			}
			return;
		}
		if (TextUtils.isEmpty(emailCode)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("emailCode"));
			}
			return;
		}
		cyrorelHttpRequest(context, callback, new BindEmailChangeCheckCodeSession(email, emailCode), 0);
	}
	
	
	/**
	 * 帐号面板-发送包含验证码的邮件到新邮箱
	 */
	public static void requestCodeForVerifyNewEmail(Context context, String account, String newEmail, Callback callback) {
		// Both account and newEmail must be non-empty, but only newEmail is format-checked. A
		// failing format gives -10003.
		if (!initContext(context)) return;
		if (TextUtils.isEmpty(account)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("account"));
			}
			return;
		}
		// 检测参数合法性
		if (TextUtils.isEmpty(newEmail)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("newEmail"));
			}
			return;
		}
		if (!CommonUtil.isValidEmail(newEmail)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsg("-10003"));
			}
			return;
		}
		cyrorelHttpRequest(context, callback, new BindEmailChangeSendNewSession(account, newEmail), 0);
	}

	
	/**
	 * 帐号面板-验证新邮箱验证码
	 */
	public static void verifyNewEmailByCode(Context context, String account, String newEmail, String emailCode, Callback callback) {
		// Checks run in this order: account, newEmail, emailCode emptiness, then newEmail format.
		// With an empty code and a bad address, only the empty-code message is reported.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(account)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("account"));
			}
			return;
		}
		if (TextUtils.isEmpty(newEmail)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("newEmail"));
			}
			return;
		}
		if (TextUtils.isEmpty(emailCode)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("emailCode"));
			}
			return;
		}
		if (!CommonUtil.isValidEmail(newEmail)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsg("-10003"));
			}
			return;
		}
		cyrorelHttpRequest(context, callback, new BindEmailChangeSession(account, newEmail, emailCode), 0);
	}
	
	
	/**
	 * 修改密码（原密码修改）
	 */
	public static void modifyPwdByOldPwd(Context context, String oldPwd, String newPwd, Callback callback) {
		// Both passwords must be non-empty before any rule check runs.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(oldPwd)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("oldPassword"));
			}
			return;
		}
		if (TextUtils.isEmpty(newPwd)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("newPassword"));
			}
			return;
		}
		
		// The password rules run before the login refresh below, so they see the account cached at
		// call time. With no cached account, null is passed as the name.
		String pinpai = DataCache.getInstance().account == null ? null : DataCache.getInstance().account.account;
		// invalidPwd returns an empty string when the pair passes. Any other string is itself the
		// error text and goes to the callback without formatErrorMsg.
		String pinpaiRet = AccountCheck.invalidPwd(pinpai, oldPwd, newPwd);
		if (!pinpaiRet.equals("")) {
			if (callback != null) {
				callback.onCallback(false, null, null, pinpaiRet);
			}
			return;
		}
		// The same old and new pair is checked a second time against the alias. A password must
		// pass the rules for both the account name and the alias before a request is sent.
		String alias = DataCache.getInstance().account == null ? null : DataCache.getInstance().account.alias;
		String aliasRet = AccountCheck.invalidPwd(alias, oldPwd, newPwd);
		if (!aliasRet.equals("")) {
			if (callback != null) {
				callback.onCallback(false, null, null, aliasRet);
			}
			return;
		}
		// 如果没有登录，则返回都未登录。
		if (!CommonUtil.isAlbeDex()) {
			DataCache.getInstance().account = AccountManager.getCurrentAccount();
			if (!CommonUtil.isAlbeDex()) {
				if (callback != null) {
					callback.onCallback(false, null, null, formatErrorMsg("-10000"));
				}
				return;
			}
		}
		// The UUID is taken after the login refresh, so a reloaded account is used.
		String uuid = CommonUtil.getUUID(DataCache.getInstance().account.account);
		cyrorelHttpRequest(context, callback, new ModifyPwdByOldCodeSession(oldPwd, newPwd, uuid), 0);
	}

	
	/**
	 * 修改密码（原密码修改）
	 */
	public static void modifyPwdByOldPwd(Context context, String oldPwd, String newPwd, Boolean ignoreOldPswd, Callback callback) {
		// Same emptiness checks as the four-argument overload. ignoreOldPswd then decides which
		// password rules apply.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(oldPwd)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("oldPassword"));
			}
			return;
		}
		if (TextUtils.isEmpty(newPwd)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("newPassword"));
			}
			return;
		}
		// When ignoreOldPswd is true, oldPwd is compared only to the MD5 of newPwd and is not run
		// through the rules. When it is false, the old and new pair is checked exactly as in the
		// four-argument overload.
		if (ignoreOldPswd) {
			// Suppose the caller passes as oldPwd the MD5 text of the password they now propose as
			// newPwd. The two strings match and -10206 is reported before any rule check.
			if(oldPwd.equals(BillingEncode.MD5(newPwd))) {
				if (callback != null) {
					callback.onCallback(false, null, null, formatErrorMsg("-10206"));
				}
				return;
			}
			String pinpai = DataCache.getInstance().account == null ? null : DataCache.getInstance().account.account;
			// The two-argument invalidPwd checks only newPwd against the account name. The same
			// check is repeated against the alias below.
			String pinpaiRet = AccountCheck.invalidPwd(pinpai, newPwd);
			if (!pinpaiRet.equals("")) {
				if (callback != null) {
					callback.onCallback(false, null, null, pinpaiRet);
				}
				return;
			}
			String alias = DataCache.getInstance().account == null ? null : DataCache.getInstance().account.alias;
			String aliasRet = AccountCheck.invalidPwd(alias, newPwd);
			if (!aliasRet.equals("")) {
				if (callback != null) {
					callback.onCallback(false, null, null, aliasRet);
				}
				return;
			}
		} else {
			String pinpai = DataCache.getInstance().account == null ? null : DataCache.getInstance().account.account;
			String pinpaiRet = AccountCheck.invalidPwd(pinpai, oldPwd, newPwd);
			if (!pinpaiRet.equals("")) {
				if (callback != null) {
					callback.onCallback(false, null, null, pinpaiRet);
				}
				return;
			}
			String alias = DataCache.getInstance().account == null ? null : DataCache.getInstance().account.alias;
			String aliasRet = AccountCheck.invalidPwd(alias, oldPwd, newPwd);
			if (!aliasRet.equals("")) {
				if (callback != null) {
					callback.onCallback(false, null, null, aliasRet);
				}
				return;
			}
		}
		// 如果没有登录，则返回都未登录。
		if (!CommonUtil.isAlbeDex()) {
			DataCache.getInstance().account = AccountManager.getCurrentAccount();
			if (!CommonUtil.isAlbeDex()) {
				if (callback != null) {
					callback.onCallback(false, null, null, formatErrorMsg("-10000"));
				}
				return;
			}
		}
		// Here too the UUID is taken after the login refresh.
		String uuid = CommonUtil.getUUID(DataCache.getInstance().account.account);
		// The flag that chose the local checks is also passed to the session, next to both
		// passwords and the account UUID.
		cyrorelHttpRequest(context, callback, new ModifyPwdByOldCodeSession(oldPwd, newPwd, uuid, ignoreOldPswd), 0);
	}
	
	/**
	 * 忘记密码（手机验证处理）-查询辅助帐号类型
	 */
	public static void forgetPwdQueryMobile(Context context, String account, Callback callback) {
		// Looks up the helper account type for an SMS reset. Only the account's emptiness is
		// checked and no login is needed.
		if (!initContext(context)) return;
		if (TextUtils.isEmpty(account)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("account"));
			}
			return;
		}
		cyrorelHttpRequest(context, callback, new ForgetPwdQueryMobileSession(account), 0);
	}

	
	/**
	 * 忘记密码（邮箱验证处理 ）-查询辅助帐号类型
	 */
	public static void forgetPwdQueryEmail(Context context, String account, Callback callback) {
		// Does the same lookup for an email reset, with the same single emptiness check.
		if (!initContext(context)) return;
		if (TextUtils.isEmpty(account)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("account"));
			}
			return;
		}
		cyrorelHttpRequest(context, callback, new ForgetPwdQueryEmailSession(account), 0);
	}
	
	
	/**
	 * 忘记密码（手机验证处理）-重置密码
	 */
	public static void resetPwdBySMS(Context context, String account, String newPwd, String code, Callback callback) {
		// Checks run in this order: empty account, empty newPwd, empty code, then the password
		// rules against the account name. The SMS code is never format-checked.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(account)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("account"));
			}
			return;
		}
		if (TextUtils.isEmpty(newPwd)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("newPassword"));
			}
			return;
		}
		if (TextUtils.isEmpty(code)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("SMS"));
			}
			return;
		}
		String pinpaiRet = AccountCheck.invalidPwd(account, newPwd);
		if (!pinpaiRet.equals("")) {
			if (callback != null) {
				callback.onCallback(false, null, null, pinpaiRet);
			}
			return;
		}
		// The session takes account, code, newPwd, which differs from this method's account,
		// newPwd, code order.
		cyrorelHttpRequest(context, callback, new ForgetPwdResetMobileSession(account, code, newPwd), 0);
	}
	
	/**
	 * 忘记密码（手机验证处理）-发送短信验证码
	 */
	public static void requestSMSForResetPwd(Context context, String account, Callback callback) {
		// Asks for the reset SMS. Only the account's emptiness is checked; there is no login or
		// mobile check.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(account)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("account"));
			}
			return;
		}
		cyrorelHttpRequest(context, callback, new ForgetPwdSendMobileSession(account), 0);
	}
	
	
	/**
	 * 忘记密码（邮箱验证处理）-重置密码
	 */
	public static void resetPwdByEmail(Context context, String account, String newPwd, String emailCode, Callback callback) {
		// Mirrors resetPwdBySMS with an email code. The new password must pass invalidPwd against
		// the account name.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(account)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("account"));
			}
			return;
		}
		if (TextUtils.isEmpty(newPwd)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("newPassword"));
			}
			return;
		}
		if (TextUtils.isEmpty(emailCode)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("emailCode"));
			}
			return;
		}
		String pinpaiRet = AccountCheck.invalidPwd(account, newPwd);
		if (!pinpaiRet.equals("")) {
			if (callback != null) {
				callback.onCallback(false, null, null, pinpaiRet);
			}
			return;
		}
		// The session order is account, emailCode, newPwd, as in the SMS reset.
		cyrorelHttpRequest(context, callback, new ForgetPwdResetEmailSession(account, emailCode, newPwd), 0);
	}	
	
	/**
	 * 忘记密码（邮箱验证处理）-发送邮件验证码
	 */
	public static void requestEmailCodeForResetPwd(Context context, String account, Callback callback) {
		// Asks for the reset email. The only check is a non-empty account.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(account)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("account"));
			}
			return;
		}
		cyrorelHttpRequest(context, callback, new ForgetPwdSendEmailSession(account), 0);
	}	
	
	/**
	 * 一键登录初始化（自动选号）
	 */
	public static void oneKeyLoginInit(Context context, Callback callback) {
		// Has no checks beyond initContext. OneKeyLoginQuerySession is built without a game id.
		if (!initContext(context)) return;
		cyrorelHttpRequest(context, callback, new OneKeyLoginQuerySession(), 0);
	}	
	
	/**
	 * 一键登录初始化（自动选号）
	 */
	public static void oneKeyLoginInit(Context context, String gameId, Callback callback) {
		// Same as above, with one extra check that refuses an empty gameId.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(gameId)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("gameId"));
			}
			return;
		}
		cyrorelHttpRequest(context, callback, new OneKeyLoginQuerySession(gameId), 0);
	}	
	
	/**
	 * 一键登录发送短信（到提示号码）
	 */
	public static void oneKeyLoginSend(Context context, final String toMobileNo, final Callback callback) {
		// The only input check is a non-empty target number. The callback later gets just a
		// success flag, with no data and no error message.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(toMobileNo)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("toMobileNo"));
			}
			return;
		}
		String msg;
		// The text is the SIM-based UUID encoded with GBK by BillingEncode. In sandbox mode a
		// different prefix is put in front of it.
		if (DataCache.getInstance().isSandbox) {
			msg = "TSWA#" + BillingEncode.enCode(CommonUtil.getUUIDBySim(), "GBK");
		} else {
			msg = "SWA#" + BillingEncode.enCode(CommonUtil.getUUIDBySim(), "GBK");
		}
		// Every part is sent with this PendingIntent, which carries the SENT_SMS_ACTION broadcast
		// that the receiver below filters on. FLAG_IMMUTABLE is required for PendingIntents on
		// recent Android versions.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent("SENT_SMS_ACTION"), PendingIntent.FLAG_IMMUTABLE);
		BroadcastReceiver receiver = new BroadcastReceiver() {
			// Reports Activity.RESULT_OK as success and any other result code as failure. It then
			// removes itself from the context it was registered on.
			@Override
			public void onReceive(Context receiverContext, Intent intent) {
				// The result code carries the send status for one part. The first result, success
				// or failure, is reported and unregisters the receiver, so later parts of a
				// multipart message are not reported.
				if (getResultCode()==Activity.RESULT_OK) {
                    if (callback != null) {
                        callback.onCallback(true, null, null, null);
                    }
                }else{
                    if (callback != null) {
                        callback.onCallback(false, null, null, null);
                    }
                }
                // 注销本接收器
                try {
					// Any exception from unregisterReceiver is printed and dropped. The callback
					// result has already been delivered by then and is not changed.
					context.unregisterReceiver(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// The receiver is registered before the first send. A broadcast for a send result that
		// fired before registration would be missed, and the callback would never run.
		context.registerReceiver(receiver, new IntentFilter("SENT_SMS_ACTION"));

	    // SmsManager.getDefault gives the manager for the default SMS subscription, so multi-SIM
	    // devices send from that one.
	    SmsManager smsMan = SmsManager.getDefault();
	    // divideMessage splits the text into parts that each fit in one SMS; every part is sent on
	    // its own with the same sent-intent, so the receiver can fire once per part. A send that
	    // throws unregisters the receiver before the exception goes on to the caller.
	    try {
	    	ArrayList<String> msgs = smsMan.divideMessage(msg);
	    	for (String str : msgs) {
	    		smsMan.sendTextMessage(toMobileNo, null, str, pi, null);
	    	}
	    } catch (RuntimeException e) {
	    	context.unregisterReceiver(receiver);
	    	throw e;
	    }
		
	}
	
	/**
	 * 一键登录取号（SIM触发）登录第一步
	 */
	public static void oneKeyLoginPre(Context context, Callback callback) {
		// The SIM UUID is recorded with setLoginUUID before the session is built, so the login
		// UUID is set even if the request later fails.
		if (!initContext(context)) return;
		String uuid = CommonUtil.getUUIDBySim();
		setLoginUUID(uuid);
		cyrorelHttpRequest(context, callback, new OneKeyLoginPreSession(uuid), 0);
	}
	
	/**
	 * 一键登录取号（SIM触发）登录第一步
	 */
	public static void oneKeyLoginPre(Context context, String gameId, Callback callback) {
		// Same as the two-argument form, with an extra check that refuses an empty gameId before
		// the UUID is taken.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(gameId)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("gameId"));
			}
			return;
		}
		String uuid = CommonUtil.getUUIDBySim();
		setLoginUUID(uuid);
		cyrorelHttpRequest(context, callback, new OneKeyLoginPreSession(gameId, uuid), 0);
	}
	
	
	/**
	 * 一键登录（2次取号策略）登录第二步
	 */
	public static void oneKeyLogin(Context context, Callback callback) {
		if (!initContext(context)) return;
		// An aid of 0 counts as missing, and the call is refused with the "aid" message. This form
		// only works once a non-zero aid is already in the cached account.
		if (DataCache.getInstance().account.aid == 0) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("aid"));
			}
			return;
		}
		// The UUID is computed again from the SIM rather than passed in, and recorded again, just
		// as oneKeyLoginPre does.
		String uuid = CommonUtil.getUUIDBySim();
		setLoginUUID(uuid);
		cyrorelHttpRequest(context, callback, new OneKeyLoginSession(uuid), 0);
	}
	
	/**
	 * 一键登录（2次取号策略）登录第二步
	 */
	public static void oneKeyLogin(Context context, int aid, String uuid, Callback callback) {
		// Only uuid is checked; aid is not validated, so 0 is accepted here even though the
		// two-argument form refuses it.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(uuid)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("uuid"));
			}
			return;
		}
		// A null cached account is reported with a plain text message instead of a formatted error
		// code.
		if (DataCache.getInstance().account == null) {
			if (callback != null) {
				callback.onCallback(false, null, null, "did not intSDK");
			}
			return;
		}
		// The caller's uuid becomes the login UUID and is also given to BillingConfiguration. The
		// caller's aid then overwrites the cached account's aid, and that value stays in DataCache
		// after the call.
		setLoginUUID(uuid);
		// 使用接口传递的uuid做为接口uuid
		(new BillingConfiguration(MyEngine.getEngine().getContext())).setUUID(uuid);
		
		DataCache.getInstance().account.aid = aid;
		cyrorelHttpRequest(context, callback, new OneKeyLoginSession(uuid), 0);
	}
	
	/**
	 * 查询IMSI
	 */
	public static void queryIMSI(Context context, Callback callback) {
		// Sends the IMSI query with no checks beyond initContext.
		if (!initContext(context)) return;
		cyrorelHttpRequest(context, callback, new IMSIQuerySession(), 0);
	}
	
	/**
	 * Logs in with a mobile number and IMSI. The number must be non-empty and pass isValidMobile
	 * (-10002 otherwise), while imsi is not checked. The SIM UUID is recorded with setLoginUUID
	 * before the session is sent.
	 */
	public static void loginByIMSI(Context context, String mobileNo, String imsi, Callback callback) {
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(mobileNo)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("mobileNo"));
			}
			return;
		}
		if (!CommonUtil.isValidMobile(mobileNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
		}
		String uuid = CommonUtil.getUUIDBySim();
		setLoginUUID(uuid);
		cyrorelHttpRequest(context, callback, new IMSILoginSession(mobileNo, uuid, imsi), 0);
	}
	
	/**
	 * 查询EPS帐号相关信息
	 */
	public static void queryEPS(Context context, String uuid, Callback callback) {
		// An empty uuid is reported under the "account" label. Nothing else is checked.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(uuid)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("account"));
			}
			return;
		}
		cyrorelHttpRequest(context, callback, new EPSQuerySession(uuid), 0);
	}
	
	/**
	 * 更新EPS帐号的信息
	 * account = 登录帐号或uuid，不可空
	 * mobileNo = 手机号码，可空，但有值时必须为有效的手机号
	 * realName = 真实姓名，不可空
	 * identityNo = 身份证号码，不可空，必须为有效的身份证
	 */
	public static void updateEPS(Context context, String account, String mobileNo, String realName, String identityNo, Callback callback) {
		// Checks run in this order: account, realName and identityNo emptiness, then mobile
		// format, then identity format. With both a bad mobile and a bad ID number, only -10002 is
		// reported.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(account)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("account"));
			}
			return;
		}
		if (TextUtils.isEmpty(realName)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("realName"));
			}
			return;
		}
		if (TextUtils.isEmpty(identityNo)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("identityNo"));
			}
			return;
		}
		// Only a non-empty mobileNo is format-checked. A null or "" value reaches EPSUpdateSession
		// unchanged.
		if (!TextUtils.isEmpty(mobileNo)) {
			if (!CommonUtil.isValidMobile(mobileNo)) {
	            if (callback != null) {
	                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
	            }
	            return;
			}
		}
		if (!CommonUtil.isValidIdentity(identityNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsg("-10005"));
            }
            return;
		}
		cyrorelHttpRequest(context, callback, new EPSUpdateSession(account, mobileNo, realName, identityNo), 0);
	}
	
	/**
	 * 激活码查询
	 */
	public static void activateQuery(Context context, String gameId, Callback callback) {
		// Sends the activation-code query once gameId is non-empty.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(gameId)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("gameId"));
			}
			return;
		}
		cyrorelHttpRequest(context, callback, new ActiveQuerySession(gameId), 0);
	}
	
	/**
	 * 激活码激活
	 */
	public static void activate(Context context, String key, String gameId, Callback callback) {
		// key is checked before gameId. Both are only checked for emptiness; key is never
		// format-checked.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(key)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("key"));
			}
			return;
		}
		// 检测参数合法性
		if (TextUtils.isEmpty(gameId)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("gameId"));
			}
			return;
		}
		cyrorelHttpRequest(context, callback, new ActiveSession(key, gameId), 0);
	}
	/**
	 * 绑定帐号
	 * aliase = 绑定的登录帐号
	 * newPwd = 绑定帐号的新密码
	 * oldPwd = 原帐号的原密码
	 */
	public static void bindAccount(Context context, String aliase, String newPwd, String oldPwd, Callback callback) {
		// Checks run in this order: aliase, newPwd and oldPwd emptiness, then the alias format,
		// then the new-password rules.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(aliase)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("aliase"));
			}
			return;
		}
		if (TextUtils.isEmpty(newPwd)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("newPassword"));
			}
			return;
		}
		if (TextUtils.isEmpty(oldPwd)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("oldPwd"));
			}
			return;
		}
		// An alias that isValidEmail or isValidMobile accepts skips invalidAccount. Only other
		// strings must pass the account-name rules, and a non-empty result from that check is sent
		// as the error text.
		if (!CommonUtil.isValidEmail(aliase) && !CommonUtil.isValidMobile(aliase)) {
			String pinpaiRet = AccountCheck.invalidAccount(aliase);
			if (!pinpaiRet.equals("")) {
				if (callback != null) {
					callback.onCallback(false, null, null, pinpaiRet);
				}
				return;
			}
		}
		// newPwd is checked against the new alias, not the current account. oldPwd only gets the
		// emptiness check.
		String newPwdRet = AccountCheck.invalidPwd(aliase, newPwd);
		if (!newPwdRet.equals("")) {
			if (callback != null) {
				callback.onCallback(false, null, null, newPwdRet);
			}
			return;
		}
		cyrorelHttpRequest(context, callback, new BindAccountSession(aliase, newPwd, oldPwd), 0);
	}
	
	/**
	 * 绑定手机，成为alias，并设置密码
	 */
	public static void bindMobileAliaseUpdatePwd(Context context, String account, String newMoile, String msg,
			String oldPwd, String newPwd, Callback callback) {
		// All five inputs must be non-empty, in parameter order. The empty-code error uses the
		// "smsCode" label, and the mobile errors use "mobile" and -10002.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(account)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("account"));
			}
			return;
		}
		if (TextUtils.isEmpty(newMoile)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("mobile"));
			}
			return;
		}
		if (TextUtils.isEmpty(msg)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("smsCode"));
			}
			return;
		}
		if (TextUtils.isEmpty(oldPwd)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("oldPassword"));
			}
			return;
		}
		if (TextUtils.isEmpty(newPwd)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("newPassword"));
			}
			return;
		}
		if (!CommonUtil.isValidMobile(newMoile)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
		}
		
		// The old and new pair is checked first against the account and then against the new
		// mobile. The new password must pass the rules for both names before the session is sent.
		String pinpaiRet = AccountCheck.invalidPwd(account, oldPwd, newPwd);
		if (!pinpaiRet.equals("")) {
			if (callback != null) {
				callback.onCallback(false, null, null, pinpaiRet);
			}
			return;
		}

		String mobileRet = AccountCheck.invalidPwd(newMoile, oldPwd, newPwd);
		if (!mobileRet.equals("")) {
			if (callback != null) {
				callback.onCallback(false, null, null, mobileRet);
			}
			return;
		}
		cyrorelHttpRequest(context, callback, new BindMobileAliaseUpdatePwdSession(account, newMoile, msg, oldPwd, newPwd), 0);
	}
	
	
	/**
	 * 获取推荐人手机号码(注册时推荐人)
	 */
	public static void recommendFriendsGetPhone(Context context, Callback callback) {
		// Needs a login and then sends an argument-free lookup of the referrer number.
		if (!initContext(context)) return;
		// 如果没有登录，则返回都未登录。
		if (!CommonUtil.isAlbeDex()) {
			DataCache.getInstance().account = AccountManager.getCurrentAccount();
			if (!CommonUtil.isAlbeDex()) {
				if (callback != null) {
					callback.onCallback(false, null, null, formatErrorMsg("-10000"));
				}
				return;
			}
		}
		cyrorelHttpRequest(context, callback, new RecommendFriendsGetPhoneSession(), 0);
	}
	
	/**
	 * 设置推荐人手机号码(注册时推荐人)
	 */
	public static void recommendFriendsSendPhoneSession(Context context, String referrerMoblie, Callback callback) {
		// An empty or null referrer becomes "" instead of being refused, so any session built here
		// gets a non-null string.
		if (!initContext(context)) return;
		if (TextUtils.isEmpty(referrerMoblie)) {
			referrerMoblie = "";
		}
		// 如果没有登录，则返回都未登录。
		if (!CommonUtil.isAlbeDex()) {
			DataCache.getInstance().account = AccountManager.getCurrentAccount();
			if (!CommonUtil.isAlbeDex()) {
				if (callback != null) {
					callback.onCallback(false, null, null, formatErrorMsg("-10000"));
				}
				return;
			}
		}
		cyrorelHttpRequest(context, callback, new RecommendFriendsSendPhoneSession(referrerMoblie), 0);
	}
	
	
	/**
	 * 游戏防沉迷开启状态查询
	 */
	public static void isGameOpenCetification(Context context, Callback callback) {
		// gameId and serverId come from the imported parameters, not from the caller. An empty
		// serverId is reported under the "serverId" label even though the local variable is called
		// areaId.
		if (!initContext(context)) return;
		String gameId = DataCache.getInstance().importParams.gameId;
		String areaId = DataCache.getInstance().importParams.serverId;
		if (TextUtils.isEmpty(gameId)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("gameId"));
			}
			return;
		}
		if (TextUtils.isEmpty(areaId)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("serverId"));
			}
			return;
		}
		cyrorelHttpRequest(context, callback, new CertificationOpenSession(gameId,areaId), 0);
	}
	
	
	/**
	 * 游戏防沉迷开启状态查询
	 */
	public static void isGameOpenCetification(Context context, String gameId, String serverId, Callback callback) {
		// Same as above, but the caller supplies gameId and serverId, each checked only for
		// emptiness.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(gameId)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("gameId"));
			}
			return;
		}
		if (TextUtils.isEmpty(serverId)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("serverId"));
			}
			return;
		}
		cyrorelHttpRequest(context, callback, new CertificationOpenSession(gameId,serverId), 0);
	}

	
	/**
	 * 防沉迷查询
	 */
	public static void queryCertification(Context context, Callback callback) {
		if (!initContext(context)) return;
		// aid is turned into text before the check, so an unset aid becomes "0". The check below
		// therefore tests the number, because "0" would pass an emptiness test.
		String aid = "" + DataCache.getInstance().account.aid;
		String gameId = DataCache.getInstance().importParams.gameId;
		String areaId = DataCache.getInstance().importParams.serverId;
		// 检测参数合法性
		if (DataCache.getInstance().account.aid == 0) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("aid"));
			}
			return;
		}
		if (TextUtils.isEmpty(gameId)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("gameId"));
			}
			return;
		}
		if (TextUtils.isEmpty(areaId)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("serverId"));
			}
			return;
		}
		cyrorelHttpRequest(context, callback, new CertificationQuerySession(aid, gameId, areaId), 0);
	}

	
	/**
	 * 防沉迷查询
	 */
	public static void queryCertification(Context context, String aid, String gameId, String serverId, Callback callback) {
		// Here aid arrives as text and only emptiness is checked, so "0" passes, unlike the
		// no-argument form.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(aid)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("aid"));
			}
			return;
		}
		if (TextUtils.isEmpty(gameId)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("gameId"));
			}
			return;
		}
		if (TextUtils.isEmpty(serverId)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("serverId"));
			}
			return;
		}
		cyrorelHttpRequest(context, callback, new CertificationQuerySession(aid, gameId, serverId), 0);
	}
	
	
	/**
	 * 更新防沉迷身份基础信息
	 */
	public static void updateCertification(Context context, String aid, String mobileNo, String realName, String identityNo, Callback callback) {
		// aid, realName and identityNo must be non-empty. mobileNo has no emptiness guard of its
		// own and goes straight to isValidMobile, which gives -10002 when it rejects the value.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(aid)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("aid"));
			}
			return;
		}
		// 检测参数合法性
		if (TextUtils.isEmpty(realName)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("realName"));
			}
			return;
		}
		if (TextUtils.isEmpty(identityNo)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("identityNo"));
			}
			return;
		}
		if (!CommonUtil.isValidMobile(mobileNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
		}
		// The identity format is checked last and gives -10005, the same code updateEPS uses.
		if (!CommonUtil.isValidIdentity(identityNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsg("-10005"));
            }
            return;
		}
		cyrorelHttpRequest(context, callback, new CertificationUpdateSession(aid, mobileNo,realName, identityNo), 0);
	}

	
	/**
	 * 第三方帐号登录
	 */
	public static void safeLogin(Context context, String appId, String appTicket, String appData, Callback callback) {
		// An empty appTicket is reported under the "account" label and an empty appData under
		// "password".
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(appId)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("appId"));
			}
			return;
		}
		if (TextUtils.isEmpty(appTicket)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("account"));
			}
			return;
		}
		// 检测参数合法性
		if (TextUtils.isEmpty(appData)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("password"));
			}
			return;
		}
		// The UUID is derived from appTicket. Build.MODEL adds the device's model name to the
		// session.
		String uuid = CommonUtil.getUUID(appTicket);
		cyrorelHttpRequest(context, callback, new SafeLoginSession(appId, appTicket, appData, uuid, Build.MODEL), ACTION_SAFE_LOGIN);
	}
	
	
	/**
	 * 第三方帐号登录
	 */
	public static void safeLogin(Context context, String appId, String appTicket, String appData, Boolean ignoreMobile, Callback callback) {
		// Same checks and UUID as the four-argument safeLogin. The extra ignoreMobile goes to the
		// session unchecked.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(appId)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("appId"));
			}
			return;
		}
		if (TextUtils.isEmpty(appTicket)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("account"));
			}
			return;
		}
		// 检测参数合法性
		if (TextUtils.isEmpty(appData)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("password"));
			}
			return;
		}
		String uuid = CommonUtil.getUUID(appTicket);
		cyrorelHttpRequest(context, callback, new SafeLoginSession(appId, appTicket, appData, uuid, Build.MODEL, ignoreMobile), ACTION_SAFE_LOGIN);
	}

	
	/**
	 * 登录结果验证接口
	 * appId :游戏ID
	 * eventId :验证标识
	 */
	public static void safeLoginVerify(Context context, String appId, String eventId, Callback callback) {
		// appId is checked first, then eventId, and each must be non-empty. The session is then
		// sent under ACTION_SAFE_LOGIN_VERIFY.
		if (TextUtils.isEmpty(appId)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("appId"));
			}
			return;
		}
		if (TextUtils.isEmpty(eventId)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("eventId"));
			}
			return;
		}
		cyrorelHttpRequest(context, callback, new SafeLoginVerifySession(appId,eventId), ACTION_SAFE_LOGIN_VERIFY);
	}
	
	/**
	 * 微投登录
	 * @param context
	 * @param callback
	 */
	public static void oneKeyLoginByWT(Context context, String sn, String sid, String aid, String alias, String uuidBySim, Callback callback) {
		// sn, sid, aid and alias must be non-empty. sid is reported as "sessionId", aid as
		// "account" and alias as "password", while uuidBySim is passed on unchecked.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(sn)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("sn"));
			}
			return;
		}
		if (TextUtils.isEmpty(sid)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("sessionId"));
			}
			return;
		}
		if (TextUtils.isEmpty(aid)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("account"));
			}
			return;
		}
		if (TextUtils.isEmpty(alias)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("password"));
			}
			return;
		}
		// The UUID comes from aid. The caller's uuidBySim is passed to the session beside it and
		// is not recorded with setLoginUUID.
		String uuid = CommonUtil.getUUID(aid);
		cyrorelHttpRequest(context, callback, new WTLoginSession(sn, sid, aid, alias, uuid, uuidBySim), 0);
	}
	
	/**
	 * 查询当前游戏使用激活码还是防沉迷标识
	 * @param context
	 * @param callback
	 */
	public static void isGameOpenForceCertification(Context context, Callback callback) {
		// Reads gameId and serverId from importParams, like isGameOpenCetification, but builds a
		// CertificationOpenForceSession.
		if (!initContext(context)) return;
		String gameId = DataCache.getInstance().importParams.gameId;
		String areaId = DataCache.getInstance().importParams.serverId;
		// 检测参数合法性
		if (TextUtils.isEmpty(gameId)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("gameId"));
			}
			return;
		}
		if (TextUtils.isEmpty(areaId)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("serverId"));
			}
			return;
		}
		cyrorelHttpRequest(context, callback, new CertificationOpenForceSession(gameId,areaId), 0);
	}

	
	/**
	 * 查询当前游戏使用激活码还是防沉迷标识
	 * @param context
	 * @param gameId
	 * @param serverId
	 * @param callback
	 */
	public static void isGameOpenForceCertification(Context context, String gameId, String serverId, Callback callback) {
		// The caller supplies the ids, and each is only checked for emptiness.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(gameId)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("gameId"));
			}
			return;
		}
		if (TextUtils.isEmpty(serverId)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("serverId"));
			}
			return;
		}
		cyrorelHttpRequest(context, callback, new CertificationOpenForceSession(gameId,serverId), 0);
	}
	
	
	/**
	 * 确认安全接口
	 */
	public static void sendValidateCode(Context context, String sign, Callback callback) {
		// sign is passed on without any check, so null reaches the session.
		if (!initContext(context)) return;
		cyrorelHttpRequest(context, callback, new SendValidateCodeSession(sign), 0);
	}
	
	/**
	 * 确认安全接口
	 */
	public static void validateCode(Context context, String sign, String validateCode, Callback callback) {
		// An empty validateCode is reported as "smsCode". sign is not checked.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(validateCode)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("smsCode"));
			}
			return;
		}
		cyrorelHttpRequest(context, callback, new ValidateCodeSession(sign,validateCode), 0);
	}

	/**
	 * 绑定或更换手机
	 * bindType 为 "2" 时必须提供短信验证码
	 * account = 手机号码，必须为有效的手机号
	 * smsCode = 短信验证码
	 */
	public static void bindMobile(Context context, String bindType, String account, String smsCode, Callback callback) {
		// Checks run in this order: empty bindType, empty mobile, mobile format, the code rule,
		// then login. A bad number is reported even without a login.
		if (!initContext(context)) return;
		if (TextUtils.isEmpty(bindType)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("type"));
			}
			return;
		}
		if (TextUtils.isEmpty(account)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("mobile"));
			}
			return;
		}
		if (!CommonUtil.isValidMobile(account)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
		}
		// Only bindType "2" requires smsCode. With any other value, for example "1", an empty or
		// null code is passed to the session as is.
		if ("2".equals(bindType) && TextUtils.isEmpty(smsCode)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("smsCode"));
			}
			return;
		}
		// 如果没有登录，则返回都未登录。
		if (!CommonUtil.isAlbeDex()) {
			DataCache.getInstance().account = AccountManager.getCurrentAccount();
			if (!CommonUtil.isAlbeDex()) {
				if (callback != null) {
					callback.onCallback(false, null, null, formatErrorMsg("-10000"));
				}
				return;
			}
		}
		cyrorelHttpRequest(context, callback, new BindMobile2Session(bindType, account, smsCode), 0);
	}

	/**
	 * 防沉迷状态查询
	 */
	public static void antiIndulgenceQuery(Context context, String aid, String gameId, Callback callback) {
		// Both aid and gameId arrive as text and are only checked for emptiness. Neither is read
		// from DataCache.
		if (!initContext(context)) return;
		if (TextUtils.isEmpty(aid)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("aid"));
			}
			return;
		}
		if (TextUtils.isEmpty(gameId)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("gameId"));
			}
			return;
		}
		cyrorelHttpRequest(context, callback, new AntiIndulgenceQuerySession(aid, gameId), 0);
	}
	
	/**
	 * 查询当前游戏使用的模式
	 * @param context
	 * @param gameId
	 * @param channelId
	 * @param callback
	 */
	public static void isGameOpenActive(Context context, String gameId, String channelId, Callback callback) {
		// Only gameId is checked. channelId may be empty, and it goes to the three-argument
		// CertificationOpenForceSession together with the literal "d".
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(gameId)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("gameId"));
			}
			return;
		}
		cyrorelHttpRequest(context, callback, new CertificationOpenForceSession(gameId, channelId, "d"), 0);
	}
	
	/**
	 * 查询游戏是否是试玩帐号
	 * @param context
	 * @param account
	 * @param gameId
	 * @param callback
	 */
	public static void queryGameTrial(Context context, String account, String gameId, Callback callback) {
		// account is checked before gameId, and each must be non-empty. No login is needed.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(account)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("account"));
			}
			return;
		}
		if (TextUtils.isEmpty(gameId)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("gameId"));
			}
			return;
		}
		cyrorelHttpRequest(context, callback, new GameQueryDemoSession(account, gameId), 0);
	}
	
	/**
	 * 设置游戏是否是试玩帐号
	 * @param context
	 * @param account
	 * @param gameId
	 * @param callback
	 */
	public static void setGameTrial(Context context, String account, String gameId, Callback callback) {
		// Uses the same checks as queryGameTrial but sends GameSetDemoSession instead of the query
		// session.
		if (!initContext(context)) return;
		// 检测参数合法性
		if (TextUtils.isEmpty(account)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("account"));
			}
			return;
		}
		if (TextUtils.isEmpty(gameId)) {
			if (callback != null) {
				callback.onCallback(false, null, null, formatErrorMsgIsNull("gameId"));
			}
			return;
		}
		cyrorelHttpRequest(context, callback, new GameSetDemoSession(account, gameId), 0);
	}
	
	
}
