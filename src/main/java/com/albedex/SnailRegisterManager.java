/*
 * Gathers the account-registration calls: an existence check, and open registration by a chosen
 * name, by mobile number with an SMS code, by a server-generated random name, by one-key mobile
 * registration, and by a sequence name fetched beforehand. Most come in two overloads, one of
 * which also takes and checks a gameId. Each call runs initContext, validates its arguments in a
 * fixed order, reports only the first failure through callback.onCallback(false, null, null,
 * message), and then hands a session object to cyrorelHttpRequest. The sequence-name flow shares
 * state through DataCache: registerBySequenceName reads randomRegisterName from it to decide
 * whether the account format must be checked.
 */
package com.albedex;

import android.content.Context;
import android.text.TextUtils;

import com.albedex.callback.Callback;
import com.albedex.data.DataCache;
import com.albedex.session.snail.CheckSnailAccountSession;
import com.albedex.session.snail.OneKeyRegisterSession;
import com.albedex.session.snail.RegisterCommonSession;
import com.albedex.session.snail.RegisterMobileSendSession;
import com.albedex.session.snail.RegisterMobileSession;
import com.albedex.session.snail.RegisterRandomSession;
import com.albedex.session.snail.RegisterSquenceSession;
import com.albedex.utils.AccountCheck;
import com.albedex.utils.CommonUtil;

/**
 * 注册相关API
 * 
 */
public class SnailRegisterManager extends SnailSDK {

    /**
     * 检测快玩账号是否存在
     * 
     * @param context
     * @param account
     *            检测的账号
     * @param callback
     */
    public static void checkSnailAccount(Context context, String account, Callback callback) {
        if (!initContext(context))
            return;
        // A null callback is allowed: this branch and every later failure branch test for it and
        // then simply return, so the error is dropped.
        if (TextUtils.isEmpty(account)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("account"));
            }
            return;
        }

        // Only emptiness is checked; the account format is not validated before the existence
        // query.
        cyrorelHttpRequest(context, callback, new CheckSnailAccountSession(account), 0);
    }
    

    /**--------------------------------快玩账号注册相关--------------------------------**********/
    
    
    /**
     * 通用开放注册(不带gameId)
     * 
     * @param context
     * @param account
     *            开放注册账号
     * @param password
     *            密码
     * @param realName
     *            真实姓名
     * @param identity
     *            身份证号
     * @param callback
     */
    public static void register(Context context, String account, String password, String realName, String identity,
            Callback callback) {
        if (!initContext(context))
            return;

        // All four fields are tested for emptiness before any format check. An empty realName is
        // therefore reported even when the account is also malformed.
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
        if (TextUtils.isEmpty(realName)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("realName"));
            }
            return;
        }
        if (TextUtils.isEmpty(identity)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("identity"));
            }
            return;
        }
        
        // AccountCheck.invalidAccount returns "" for an acceptable name; any other string is the
        // error text and goes to the callback unchanged, not through formatErrorMsgIsNull.
        String result = AccountCheck.invalidAccount(account);
            if (!result.equals("")) {
                if (callback != null) {
                    callback.onCallback(false, null, null, result);
                }
                return;
            }

            // invalidPwd also receives the account and follows the same "" means valid convention;
            // it runs only after the account itself has passed.
            String result1 = AccountCheck.invalidPwd(account, password);
            if (!result1.equals("")) {
                if (callback != null) {
                    callback.onCallback(false, null, null, result1);
                }
                return;
            }
        // Uses the four-argument RegisterCommonSession, the same one registerBySequenceName sends
        // without a gameId.
        cyrorelHttpRequest(context, callback, new RegisterCommonSession(account, password, realName, identity), 0);
    }
    
    

    /**
     * 通用开放注册(带gameId)
     * 
     * @param context
     * @param account
     *            开放注册账号
     * @param password
     *            密码
     * @param gameId
     *            游戏id
     * @param realName
     *            真实姓名
     * @param identity
     *            身份证号
     * @param callback
     */
    public static void register(Context context, String account, String password, String gameId,  String realName, String identity,
            Callback callback) {
        // Same flow as the overload above, except that gameId is checked first and is passed to
        // the five-argument RegisterCommonSession constructor between password and realName.
        if (!initContext(context))
            return;
        if (TextUtils.isEmpty(gameId)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("gameId"));
            }
            return;
        }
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
        if (TextUtils.isEmpty(realName)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("realName"));
            }
            return;
        }
        if (TextUtils.isEmpty(identity)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("identity"));
            }
            return;
        }
        
        String result = AccountCheck.invalidAccount(account);
            if (!result.equals("")) {
                if (callback != null) {
                    callback.onCallback(false, null, null, result);
                }
                return;
            }

            String result1 = AccountCheck.invalidPwd(account, password);
            if (!result1.equals("")) {
                if (callback != null) {
                    callback.onCallback(false, null, null, result1);
                }
                return;
            }
        cyrorelHttpRequest(context, callback, new RegisterCommonSession(account, password, gameId, realName, identity), 0);
    }

    /**--------------------------------手机账号注册相关--------------------------------**********/
    /**
     * 短信开放注册(不带gameId)
     * 
     * @param context
     * @param mobileNo
     *            手机号码
     * @param password
     *            密码
     * @param sms
     *            短信验证码
     * @param realName
     *            真实姓名
     * @param identity
     *            身份证号
     * @param callback
     */
    public static void registerBySMS(Context context, String mobileNo, String password,   String sms, String realName, String identity,
            Callback callback) {
        if (!initContext(context))
            return;

        // The order is mobileNo, password, sms, then the mobile format, then realName and
        // identity. A malformed number with an empty realName therefore gets the
        // formatErrorMsg("-10002") reply, not the missing-name one.
        if (TextUtils.isEmpty(mobileNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("mobileNo"));
            }
            return;
        }
        if (TextUtils.isEmpty(password)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("password"));
            }
            return;
        }
        if (TextUtils.isEmpty(sms)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("SMS"));
            }
            return;
        }
        
        // CommonUtil.isValidMobile decides the format; the number is sent unchanged if it passes.
        if (!CommonUtil.isValidMobile(mobileNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
        }
        
        if (TextUtils.isEmpty(realName)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("realName"));
            }
            return;
        }
        
        if (TextUtils.isEmpty(identity)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("identity"));
            }
            return;
        }
        
        // This path has no account-name check; the mobile number is passed where the other paths
        // pass the account, so the password rules are applied against it.
        String result1 = AccountCheck.invalidPwd(mobileNo, password);
        if (!result1.equals("")) {
            if (callback != null) {
                callback.onCallback(false, null, null, result1);
            }
            return;
        }
        // The session takes sms before mobileNo, unlike this method's own parameter order, so keep
        // the positions straight when editing.
        cyrorelHttpRequest(context, callback, new RegisterMobileSession(sms, mobileNo, password, realName, identity), 0);
    }
    
    /**
     * 短信开放注册(带gameId)
     * 
     * @param context
     * @param mobileNo
     *            手机号码
     * @param password
     *            密码
     * @param sms
     *            短信验证码
     * @param gameId
     *            游戏ID
     * @param realName
     *            真实姓名
     * @param identity
     *            身份证号
     * @param callback
     */
    public static void registerBySMS(Context context, String mobileNo, String password,   String sms, String gameId, String realName, String identity,
            Callback callback) {
        // Same checks as the overload above, plus gameId, which is passed to the session after
        // password.
        if (!initContext(context))
            return;

        if (TextUtils.isEmpty(mobileNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("mobileNo"));
            }
            return;
        }
        if (TextUtils.isEmpty(password)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("password"));
            }
            return;
        }
        if (TextUtils.isEmpty(sms)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("SMS"));
            }
            return;
        }
        // gameId is checked after sms and before the mobile format, so it comes fourth here,
        // whereas most gameId overloads test it first.
        if (TextUtils.isEmpty(gameId)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("gameId"));
            }
            return;
        }
        if (!CommonUtil.isValidMobile(mobileNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
        }
        
        if (TextUtils.isEmpty(realName)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("realName"));
            }
            return;
        }
        
        if (TextUtils.isEmpty(identity)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("identity"));
            }
            return;
        }
        
        String result1 = AccountCheck.invalidPwd(mobileNo, password);
        if (!result1.equals("")) {
            if (callback != null) {
                callback.onCallback(false, null, null, result1);
            }
            return;
        }
        cyrorelHttpRequest(context, callback, new RegisterMobileSession(sms, mobileNo, password, gameId, realName, identity), 0);
    }
    
    
    /**
     * 短信开放注册 发送短信验证码
     * 
     * @param context
     * @param mobileNo
     *            手机号码
     * @param callback
     */

    public static void requestSMSForRegister(Context context, String mobileNo, Callback callback) {
        if (!initContext(context))
            return;

        // Requests the SMS code that registerBySMS later takes as sms; both empty and malformed
        // numbers are rejected before any request is made.
        if (TextUtils.isEmpty(mobileNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("mobileNo"));
            }

            return;
        }
        // Uses the same isValidMobile test and the same "-10002" reply as the registerBySMS paths,
        // so a number accepted here also passes that check there.
        if (!CommonUtil.isValidMobile(mobileNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
        }
        
        cyrorelHttpRequest(context, callback, new RegisterMobileSendSession(mobileNo), 0);
    }
    

    /**--------------------------------随机名称注册相关--------------------------------**********/
    

    /**
     * 使用接口名称注册(不带gameId)
     * 
     * @param context
     * @param callback
     *            返回注册的用户密码相关信息
     */

    public static void registerByRandom(Context context, Callback callback) {
        // With no arguments to check, the request always goes out once initContext succeeds; the
        // doc says the generated account and password come back through the callback.
        if (!initContext(context))
            return;

        cyrorelHttpRequest(context, callback, new RegisterRandomSession(), 0);

    }
    
    /**
     * 使用接口名称注册(带gameId)
     * 
     * @param context
     * @param gameId
     * @param callback
     *            返回注册的用户密码相关信息
     */
    public static void registerByRandom(Context context, String gameId, Callback callback) {
        if (!initContext(context))
            return;
        
        // gameId is the only input to validate; it goes to the one-argument RegisterRandomSession
        // constructor.
        if (TextUtils.isEmpty(gameId)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("gameId"));
            }
            return;
        }
        
        cyrorelHttpRequest(context, callback, new RegisterRandomSession(gameId), 0);
    }

    /**--------------------------------一键注册请求相关--------------------------------**********/
    
    /**
     * 无手机绑定一键注册
     * @param context 
     * @param mobileNo 手机号
     * @param callback 返回注册的用户密码相关信息
     */
    public static void oneKeyRegister(Context context, String mobileNo, Callback callback){
        if (!initContext(context))
            return;
        
        // An empty mobileNo is reported under the name "account" rather than "mobileNo", so
        // callers matching on the message should expect that text.
        if (TextUtils.isEmpty(mobileNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("account"));
            }
            return;
        }
        
        // The format check follows the emptiness check, so an empty number never reaches
        // isValidMobile.
        if (!CommonUtil.isValidMobile(mobileNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
        }
        
        cyrorelHttpRequest(context, callback, new OneKeyRegisterSession(mobileNo), 0);
    }
    
    /**
     * 第三方游戏一键注册
     * @param context
     * @param mobileNo 手机号
     * @param gameId 游戏id
     * @param callback 返回注册的用户密码相关信息
     */
    public static void oneKeyRegister(Context context, String mobileNo, String gameId, Callback callback){
        if (!initContext(context))
            return;
        // The gameId variant checks gameId before the number; with both empty the gameId error is
        // reported.
        if (TextUtils.isEmpty(gameId)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("gameId"));
            }
            return;
        }
        if (TextUtils.isEmpty(mobileNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("account"));
            }
            return;
        }
        
        if (!CommonUtil.isValidMobile(mobileNo)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsg("-10002"));
            }
            return;
        }
        
        cyrorelHttpRequest(context, callback, new OneKeyRegisterSession(mobileNo, gameId), 0);
    }
    
    
    /**--------------------------------序列注册请求相关--------------------------------**********/
    
    /**
     * 使用接口名称注册不带gameId,获取序列名称
     * 
     * @param context
     * @param callback
     *            返回注册的用户密码相关信息
     */

    public static void requestSequenceNameForRegister(Context context, Callback callback) {
        if (!initContext(context))
            return;

        // This is the only request in this file that passes ACTION_GET_RANDOM_REGISTER_NAME as the
        // last argument instead of 0; per the docs it fetches the sequence name used by
        // registerBySequenceName.
        cyrorelHttpRequest(context, callback, new RegisterSquenceSession(), ACTION_GET_RANDOM_REGISTER_NAME);
    }
    
    
    /**
     * 序列注册不带gameId
     * 
     * @param context
     * @param account
     *            快玩名
     * @param password
     *            密码
     * @param realName
     *            玩家真实姓名
     * @param identity
     *            提交的身份证号
     * @param callback
     */

    public static void registerBySequenceName(Context context, String account, String password, String realName,
            String identity, Callback callback) {
        if (!initContext(context))
            return;

        // All four fields are checked for emptiness first, in parameter order, before any account
        // or password format rule.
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

        if (TextUtils.isEmpty(realName)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("realName"));
            }

            return;
        }

        if (TextUtils.isEmpty(identity)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("identity"));
            }

            return;
        }
        

        String randomRegisterName = DataCache.getInstance().randomRegisterName;
        if (TextUtils.isEmpty(randomRegisterName)) {
            String result = AccountCheck.invalidAccount(account);
            if (!result.equals("")) {
                if (callback != null) {
                    callback.onCallback(false, null, null, result);
                }
                return;
            }

        } else {
            // equalsIgnoreCase is called on the cached name, which is known to be non-empty here,
            // so an account differing from it only in letter case counts as the same name.
            if (!randomRegisterName.equalsIgnoreCase(account)) {

                // 校验是不是邮箱
                if (!CommonUtil.isValidEmail(account)) {
                    // Reached only for an account that is neither the cached name nor a valid
                    // email; a non-empty result ends the call with that text.
                    String result1 = AccountCheck.invalidAccount(account);
                    if (!result1.equals("")) {
                        if (callback != null) {
                            callback.onCallback(false, null, null, result1);
                        }
                        return;
                    }

                }

            }

        }
        // The password check runs on every branch above, including when the account matched the
        // cached name or was an email.
        String result2 = AccountCheck.invalidPwd(account, password);
        if (!result2.equals("")) {
            if (callback != null) {
                callback.onCallback(false, null, null, result2);
            }
            return;
        }

        // The request is the plain four-argument RegisterCommonSession, the same one register()
        // sends, so the sequence name is submitted like any chosen account.
        cyrorelHttpRequest(context, callback, new RegisterCommonSession(account, password, realName, identity), 0);

    }
    
    
    /**
     * 序列注册带 gameID
     * @param context
     * @param account
     * @param password
     * @param gameId
     * @param realName
     * @param identity
     * @param callback
     */
    public static void registerBySequenceName(Context context, String account, String password, String gameId,
            String realName, String identity, Callback callback) {
        if (!initContext(context))
            return;
        
        // Mirrors the overload above with gameId checked first; the DataCache comparison and the
        // password check are the same.
        if (TextUtils.isEmpty(gameId)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("gameId"));
            }
            
            return;
        }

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

        if (TextUtils.isEmpty(realName)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("realName"));
            }

            return;
        }

        if (TextUtils.isEmpty(identity)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("identity"));
            }

            return;
        }
        

        String randomRegisterName = DataCache.getInstance().randomRegisterName;
        if (TextUtils.isEmpty(randomRegisterName)) {
            String result = AccountCheck.invalidAccount(account);
            if (!result.equals("")) {
                if (callback != null) {
                    callback.onCallback(false, null, null, result);
                }
                return;
            }

        } else {
            // Same rule as the first overload: a match with the cached name ignoring case, or a
            // valid email, skips invalidAccount.
            if (!randomRegisterName.equalsIgnoreCase(account)) {

                // 校验是不是邮箱
                if (!CommonUtil.isValidEmail(account)) {
                    String result = AccountCheck.invalidAccount(account);
                    if (!result.equals("")) {
                        if (callback != null) {
                            callback.onCallback(false, null, null, result);
                        }
                        return;
                    }

                }

            }

        }
        String result3 = AccountCheck.invalidPwd(account, password);
        if (!result3.equals("")) {
            if (callback != null) {
                callback.onCallback(false, null, null, result3);
            }
            return;
        }

        // gameId sits between password and realName, matching the five-argument constructor used
        // by the gameId variant of register.
        cyrorelHttpRequest(context, callback, new RegisterCommonSession(account, password,gameId, realName, identity), 0);

    }

}
