/*
 * Adapts the AnySDK sub-channel lifecycle to SnailPayService. onInit configures the service from
 * manifest metadata and creates the shared SnailPayCallback, which onLogin and onSwitchAccount
 * then rely on, so onInit has to run first. Payment takes two steps: onCreateOrder asks the
 * service for an order and caches the returned PaymentParams, and onPay spends that cache, failing
 * at once if no successful order came before it. Login results become LoginSuccessParam values
 * whose token and loginString depend on the login type the service reports. The public
 * phone-binding methods each build their own one-shot callback, map ParameterMap entries to
 * service arguments, and on failure report RESULT_CODE and RESULT_ACTION through an
 * AnySDKCallback.
 */
package com.tortetro.anysdksub;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.util.Log;

import com.cyrorel.cashier.callback.PaymentCallback;
import com.cyrorel.cashier.data.PaymentParams;
import com.cyrorel.domestic.SnailPayCallback;
import com.cyrorel.domestic.SnailPayCallbackResult;
import com.cyrorel.domestic.SnailPayService;
import com.tortetro.anysdklib.callback.AnySDKCallback;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.AnySDKCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.EnterUserCenterParam;
import com.tortetro.anysdklib.params.ExitGameParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.LoginParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;
import com.tortetro.anysdklib.params.LogoutParam;
import com.tortetro.anysdklib.params.LogoutSuccessParam;
import com.tortetro.anysdklib.params.ParameterMap;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PaySuccessParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.params.SwitchAccountParam;
import com.tortetro.anysdklib.sub.AnySDKSubBase;
import com.tortetro.anysdklib.util.AnySDKUtil;
import com.tortetro.anysdklib.util.LogTool;

import java.io.IOException;
import java.security.MessageDigest;

public class AnySDKSub extends AnySDKSubBase
{
  private static final String TAG = "AnySDKSub_offical";
  private static final String PARTNER_ID = "6";
  /**
   * Created in onInit and shared by onLogin and onSwitchAccount. It stays null until onInit runs,
   * so onLogin called earlier throws a NullPointerException at addAction.
   */
  SnailPayCallback snailPayCallback;

  /**
   * Set by a successful onCreateOrder and cleared by a failed one. onPay reads it but never clears
   * it, so a second onPay without a new order reuses the same params.
   */
  private PaymentParams cachePaymentParams;

  /**
   * Holds the userId of the latest SMS or password login; QQ and WeChat logins leave it unchanged.
   */
  private String accountId = null;

  /**
   * Keys under which the phone-binding methods return the service's numeric code and action name
   * on failure.
   */
  private static final String RESULT_CODE = "RESULT_CODE";
  private static final String RESULT_ACTION = "RESULT_ACTION";

  @Override
  protected void onInit(InitParam p, InitCallback c)
  {
    appContext = activity;
    // A metadata value of "1" selects portrait; any other value, including a missing one, selects
    // sensor landscape.
    if ("1".equals(AnySDKUtil.getMetaData("SNAIL_ORIENTATION", String.class))) {
      SnailPayService.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      SnailPayService.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
    SnailPayService.init(activity);
    SnailPayService.setLogOpen(true);
    Log.i(TAG, "getGameId:" + AnySDKUtil.getGameId(String.class));
    SnailPayService.setGameId(AnySDKUtil.getGameId(String.class));
    SnailPayService.setGameName(AnySDKUtil.getGameName());
    SnailPayService.setPId(PARTNER_ID);
    Log.i(TAG, "sandbox:" + AnySDKUtil.isDebugMode());
    // In debug mode the service uses its sandbox; otherwise the sandbox is set to false
    // explicitly.
    if (AnySDKUtil.isDebugMode())
    {
      SnailPayService.setSandBox(true);
    }
    else
    {
      SnailPayService.setSandBox(false);
    }

    // Each onInit replaces the callback, so actions registered by an earlier onLogin on the old
    // instance no longer receive results.
    snailPayCallback = new SnailPayCallback();
    // random login
    try
    {
      // The three optional flags share one rule: "1" turns the option on and any other integer
      // turns it off. A missing or empty value calls no setter, and a non-numeric value such as
      // "yes" throws NumberFormatException, which is caught and only logged.
      String randomStr = AnySDKUtil.getMetaData("ANYSDK_OFFICAL_RANDOM_LOGIN", String.class);
      if ((randomStr != null) && (!randomStr.isEmpty()))
      {
        Log.i(TAG, "randomLogin = " + randomStr);
        int random = Integer.valueOf(randomStr);
        if (random == 1)
          SnailPayService.setShowRandomLogin(true);
        else
          SnailPayService.setShowRandomLogin(false);
      }

    } catch (Exception e)
    {
      Log.i(TAG, "ANYSDK_OFFICAL_RANDOM_LOGIN set failed");
    }

    // sms login
    try
    {
      String randomStr = AnySDKUtil.getMetaData("ANYSDK_OFFICAL_SMS_LOGIN", String.class);
      if ((randomStr != null) && (!randomStr.isEmpty()))
      {
        Log.i(TAG, "smsLogin = " + randomStr);
        int random = Integer.valueOf(randomStr);
        if (random == 1)
          SnailPayService.setShowSmsLogin(true);
        else
          SnailPayService.setShowSmsLogin(false);
      }
    } catch (Exception e)
    {
      Log.i(TAG, "ANYSDK_OFFICAL_SMS_LOGIN set failed");
    }

    // force phone account
    try
    {
      String randomStr = AnySDKUtil.getMetaData("ANYSDK_OFFICAL_FORCE_PHONE_LOGIN", String.class);
      if ((randomStr != null) && (!randomStr.isEmpty()))
      {
        Log.i(TAG, "phoneLogin = " + randomStr);
        int phoneLogin = Integer.valueOf(randomStr);
        if (phoneLogin == 1)
          SnailPayService.setForcePhoneAccount(true);
        else
          SnailPayService.setForcePhoneAccount(false);
      }
    } catch (Exception e)
    {
      Log.i(TAG, "ANYSDK_OFFICAL_FORCE_PHONE_LOGIN set failed");
    }
  }

  /**
   * Returns the MD5 of the message's bytes in the platform default charset as lowercase hex, or an
   * empty string if anything throws, including a null message.
   */
  public static String digest(String message)
  {
    byte[] digesta;
    String digeststr = "";
    StringBuilder sb = new StringBuilder();
    try
    {
      MessageDigest alga = MessageDigest.getInstance("MD5");
      digesta = alga.digest(message.getBytes());
      for (byte n : digesta)
      {
        // Masking with 0xff maps a negative byte into 0..255, so -1 becomes 255 and prints as "ff"
        // instead of a sign-extended value.
        int val = n & 0xff;
        String sha = Integer.toHexString(val);
        // One-digit values are zero-padded so each byte yields two characters; 10 becomes "0a",
        // and the whole result is always 32 characters.
        if (sha.length() < 2)
        {
          sb.append(0);
        }
        sb.append(sha);
      }
      digeststr = sb.toString();
    } catch (Exception e)
    {
      e.printStackTrace();
    }

    return digeststr;
  }

  @Override
  protected void onLogin(LoginParam p, final LoginCallback c)
  {
    Log.i(TAG, "onLogin");
    // The handler is registered under action.login on the shared callback and checks the action
    // again, ignoring any other action delivered to it.
    snailPayCallback.addAction("action.login", new SnailPayCallbackResult()
    {
      public void onResult(int code, String action, String[] resultCode)
      {
        if ("action.login".equals(action))
        {
          if (code == 1)
          {
            Log.i(TAG, "onLogin success");
            // resultCode[0] holds the login type and the meaning of the later indexes depends on
            // it; an array shorter than the branch expects throws ArrayIndexOutOfBoundsException.
            String username = resultCode[0];
            // login type
            if (username.equals("type.qq") || username.equals("type.wechat"))
            {
              // QQ and WeChat logins report success with an empty LoginSuccessParam: no userId,
              // token or loginString is set.
              LoginSuccessParam result = new LoginSuccessParam();
              c.onLoginSuccess(result);
              return;
            } else if (username.equals("type.sms"))
            {// sms token login
              String userId = resultCode[1];
              String token = resultCode[2];

              // For example, token "abc", userId "42" and UUID "u" give
              // #snailsms_gmidabc,42,2,,{"UUID":"u"}.
              String loginString = "#snailsms" + "_gmid" + token
                  + "," + userId + ",2" + ",," + "{\"UUID\":\"" + resultCode[3] + "\"}";

              LoginSuccessParam result = new LoginSuccessParam();
              result.userId(userId);
              result.token(token);
              result.loginString(loginString);
              accountId = userId;

              c.onLoginSuccess(result);
              return;
            }
            // Any other type is handled as an account login, with the userId in resultCode[1] and
            // the password in resultCode[2].
            String userId = resultCode[1];
            String pwd = resultCode[2];// password
            // get the md5 of the password.
            String tk = digest(pwd);
            // The digest is lowercase hex, so "0a1b…" becomes "0A1B…", and userId "42" then yields
            // #snailoffical_gmid0A1B…,42 as the loginString.
            tk = tk.toUpperCase();// Make the capital case
            // AnySDK init official PartnerID is 6
            String loginString = "#snailoffical" + "_gmid" + tk.toString() + "," + userId;

            Log.w(TAG, "loginString built for userId " + userId);

            LoginSuccessParam result = new LoginSuccessParam();
            result.userId(userId);
            result.token(tk);
            result.loginString(loginString);
            accountId = userId;
            c.onLoginSuccess(result);
          } else
          {
            Log.i(TAG, "SnailErrorCode.SNAIL_COM_PLATFORM_ERROR_LOGIN_FAIL" + code);
            // The game is told about the failure first, then the service is notified through
            // loginFail.
            c.onLoginFail(new FailedOrCancelParam()
                .msg("SnailErrorCode.SNAIL_COM_PLATFORM_ERROR_LOGIN_FAIL:" + code));
            SnailPayService.loginFail(activity);
          }

        }
      }
    });

    // The handler is registered before login starts, so the result has a handler whenever it
    // arrives.
    SnailPayService.login(activity, null, snailPayCallback);
  }

  @Override
  protected void onCreateOrder(CreateOrderParam param, final CreateOrderCallback callback)
  {
    Log.i(TAG, "onCreateOrder");

    // PRODUCT_NAME is passed through as given, even if absent.
    String productName = (String) param.param("PRODUCT_NAME");
    String productPrice = param.price();
    // A null or empty price falls back to channel_pay.ini keyed by strProductId. The value looked
    // up there can itself be null and is passed to createOrder unchanged.
    if (productPrice == null || "".equals(productPrice))
    {
      try
      {
        productPrice = getProductPrice((String) param.param("strProductId"));
      } catch (IOException e)
      {
        e.printStackTrace();
        // A read error fails the order and returns before the service is contacted.
        callback.onCreateOrderFailed(new FailedOrCancelParam().msg(e.toString()));
        return;
      }
    }

    String strPaymentId = (String) param.param("paymentId");

    // Only a missing paymentId takes the default; an empty string is passed through.
    if (strPaymentId == null)
      strPaymentId = "592";

    // Quantity is fixed at 1. The lambda runs later with the service's result, so the outcome
    // reaches the caller only through callback.
    SnailPayService.createOrder(activity, productPrice, 1, productName, null, null, strPaymentId,
        (code, message, paymentParams, attachment) -> {

          if (code == 1)
          {
            Log.i(TAG, "onCreateOrder success");

            CreateOrderCallbackParam param1 = new CreateOrderCallbackParam();
            param1.orderNumber(paymentParams.orderno);
            param1.channelId(AnySDKUtil.getChannelId(String.class));
            // cache the payment parameters for the pay interface
            cachePaymentParams = paymentParams;
            callback.onCreateOrder(param1);
          } else
          {
            Log.i(TAG, "onCreateOrder fail");
            // Clearing the cache on failure stops onPay from paying an earlier order after a newer
            // one has failed.
            cachePaymentParams = null;
            FailedOrCancelParam param1 = new FailedOrCancelParam();
            param1.msg("ErrorCode." + code + ": " + message);
            callback.onCreateOrderFailed(param1);
          }
        });

  }

  @Override
  protected void onPay(PayParam p, PayCallback c)
  {
    Log.i(TAG, "onPay");
    final PayCallback callback = c;
    // Without a cached order from onCreateOrder, the payment fails immediately without calling the
    // service.
    if (this.cachePaymentParams == null)
    {
      callback.onPayFailed(new FailedOrCancelParam().msg("订单校验失败"));
      return;
    }

    SnailPayService.pay(activity, 1, this.cachePaymentParams, new PaymentCallback()
    {
      @Override
      public void onPaymentCallback(int resultCode, String result)
      {
        if (resultCode == 1)
        {
          Log.i(TAG, "onPay success");
          callback.onPaySuccess(new PaySuccessParam().msg(result));
        } else
        {
          // failure
          Log.i(TAG, "onPay fail");
          // The code and text are joined with no separator, so code 0 with "cancel" gives
          // "0cancel".
          callback.onPayFailed(new FailedOrCancelParam().msg(resultCode + result));
        }
      }
    });
  }

  @Override
  protected void onEnterUserCenter(EnterUserCenterParam p)
  {
    // The base class handles the parameter first, then the service's user center is opened.
    super.onEnterUserCenter(p);
    SnailPayService.userCenterButton(activity, null, null);
  }

  @Override
  protected void onLogout(LogoutParam p, LogoutCallback c)
  {
    // Success is reported as soon as logout is requested, without waiting for any result from the
    // service.
    SnailPayService.logout(activity);
    c.onLogoutSuccess(new LogoutSuccessParam());
  }

  @Override
  protected void onCreateRole(CreateRoleParam p)
  {

  }

  @Override
  protected void onRoleLevelUp(RoleLevelUpParam p)
  {

  }

  @Override
  protected void onExitGame(ExitGameParam p)
  {
    // The dialog cannot be cancelled with back or by touching outside it. Only the positive button
    // finishes the activity; the negative one just closes the dialog.
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage("确定退出游戏")
        .setCancelable(false)
        .setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int id)
          {
            activity.finish();
          }
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int id)
          {
            dialog.cancel();
          }
        });
    AlertDialog alert = builder.create();
    alert.show();
  }

  @Override
  protected void onSubmitLoginInfo(SubmitLoginInfoParam p)
  {
    // The server id is used as both the server id and the area id. Certification is requested with
    // a fresh callback that has no actions registered, so its result is not forwarded to the game.
    if (p.serverId() != null)
    {
      SnailPayService.setServerId(p.serverId());
      SnailPayService.setAreaId(p.serverId());
      SnailPayService.authCertificate(activity, 0, new SnailPayCallback());
    }

    // Each field is applied only when present; a null skips that setter.
    if (p.serverName() != null)
      SnailPayService.setServerName(p.serverName());

    if (p.accountId() != null)
      SnailPayService.setAccountId(activity, p.accountId());

    if (p.roleName() != null)
      SnailPayService.setGameRoleName(p.roleName());

    // An SMS session id is forwarded only when the game supplies one under SMS_SESSION_ID.
    if (p.param("SMS_SESSION_ID") != null)
    {
      String SessionId = (String) p.param("SMS_SESSION_ID");
      Log.i(TAG, "SMS set sessionId");
      SnailPayService.setSessionId(activity, SessionId);
    }

    // The game name is set again on every call, whatever the other fields hold.
    SnailPayService.setGameName(AnySDKUtil.getGameName());

  }

  @Override
  protected void onSwitchAccount(SwitchAccountParam p)
  {
    super.onSwitchAccount(p);
    // Reuses the shared callback, so action.login results go to the handler onLogin registered on
    // it. If onLogin has not run since onInit, no such handler exists there.
    SnailPayService.loginChange(activity, null, snailPayCallback);
  }

  /**
   * Lets the game report whether its own login step succeeded, and forwards that to the service as
   * loginSuccess or loginFail.
   */
  public void onGameLoginResult(boolean isSuccess)
  {
    Log.d(TAG, "游戏登录结果:" + isSuccess);
    if (isSuccess)
    {// 登录成功
      SnailPayService.loginSuccess(activity);
    } else
    {// 登录失败
      SnailPayService.loginFail(activity);
    }
  }

  public void requestBindInfo(final AnySDKCallback callback)
  {
    Log.d(TAG, "ACTION_REQUEST_BIND_INFO");
    // A new local callback per request keeps this handler apart from the shared login callback.
    SnailPayCallback snailPayCallback = new SnailPayCallback();
    snailPayCallback.addAction("action.request.bind.info", new SnailPayCallbackResult()
    {
      @Override
      public void onResult(int code, String action, String[] resultCode)
      {
        // Success needs both code 1 and resultCode[0] equal to "1", and the phone number then
        // comes from resultCode[1]. Code 1 with any other first entry is reported as a failure
        // carrying code 1.
        if (code == 1
            && "1".equals(resultCode[0]))
        {
          Log.d(TAG, "ACTION_REQUEST_BIND_INFO success");
          String phone = resultCode[1];
          AnySDKCallbackParam param = new AnySDKCallbackParam();
          param.param("MOBILE", phone);
          Log.d(TAG, "MOBILE : " + phone);
          callback.onSuccess(param);
        } else
        {
          // failure
          LogTool.d(TAG, "ACTION_REQUEST_BIND_INFO failed");
          AnySDKCallbackParam anySDKCallbackParam = new AnySDKCallbackParam();
          anySDKCallbackParam.param(RESULT_CODE, code).param(RESULT_ACTION, action);
          callback.onFailed(anySDKCallbackParam);
        }
      }
    });
    SnailPayService.requestBindInfo(activity, snailPayCallback);
  }

  public void repeatPhoneNumberFbiSendAndValidateBindingMobileWith(
      final ParameterMap parameterMap, final AnySDKCallback callback)
  {
    Log.d(TAG, "ACTION_FIRST_BIND_MOBILE");

    // Like every binding method below, it uses its own callback, reports success with an empty
    // param, and on failure returns the code and action under RESULT_CODE and RESULT_ACTION.
    SnailPayCallback snailPayCallback = new SnailPayCallback();
    snailPayCallback.addAction("action.first.bind.mobile", new SnailPayCallbackResult()
    {
      @Override
      public void onResult(int code, String action, String[] resultCode)
      {
        if (code == 1)
        {
          Log.d(TAG, "ACTION_FIRST_BIND_MOBILE success");
          //成功
          callback.onSuccess(new AnySDKCallbackParam());
        } else
        {
          // failure
          LogTool.d(TAG, "ACTION_FIRST_BIND_MOBILE failed");
          callback.onFailed(new AnySDKCallbackParam().param(RESULT_CODE, code).param(RESULT_ACTION, action));
        }
      }
    });
    // String.valueOf turns a missing entry into the text "null", so a missing MOBILE or SMS_CODE
    // is sent as "null" rather than skipped.
    String type = String.valueOf(parameterMap.param("TYPE"));
    String MOBILE = String.valueOf(parameterMap.param("MOBILE"));
    String SMS_CODE = String.valueOf(parameterMap.param("SMS_CODE"));
    Log.d(TAG, "type = " + type);
    Log.d(TAG, "mobile = " + MOBILE);
    Log.d(TAG, "smsCode = " + SMS_CODE);
    // TYPE "1" sends without an SMS code and "2" includes SMS_CODE. Any other value makes no
    // service call, so callback is never invoked.
    if ("1".equals(type))
    {
      SnailPayService.repeatPhoneNumberFbiSendAndValidateBindingMobileWith(activity,
          type, MOBILE, null, snailPayCallback);
    } else if ("2".equals(type))
    {
      SnailPayService.repeatPhoneNumberFbiSendAndValidateBindingMobileWith(activity,
          type, MOBILE, SMS_CODE, snailPayCallback);
    }
  }

  public void repeatPhoneNumberBindingSendWith(final ParameterMap parameterMap, final AnySDKCallback callback)
  {
    Log.d(TAG, "ACTION_SEND_SMS_CODE");

    SnailPayCallback snailPayCallback = new SnailPayCallback();
    snailPayCallback.addAction("action.send.sms.code", new SnailPayCallbackResult()
    {
      @Override
      public void onResult(int code, String action, String[] resultCode)
      {
        if (code == 1)
        {
          Log.d(TAG, "ACTION_SEND_SMS_CODE success");
          //成功
          callback.onSuccess(new AnySDKCallbackParam());
        } else
        {
          // failure
          LogTool.d(TAG, "ACTION_SEND_SMS_CODE failed");
          callback.onFailed(new AnySDKCallbackParam().param(RESULT_CODE, code).param(RESULT_ACTION, action));
        }
      }
    });
    // MOBILE is the only input; if it is missing, the text "null" is sent.
    String MOBILE = String.valueOf(parameterMap.param("MOBILE"));
    SnailPayService.repeatPhoneNumberBindingSendWith(activity, MOBILE, snailPayCallback);
  }

  public void repeatPhoneNumberBindingValideWith(final ParameterMap parameterMap, final AnySDKCallback callback)
  {
    Log.d(TAG, "ACTION_VALIDATE_SMS_CODE");

    SnailPayCallback snailPayCallback = new SnailPayCallback();
    snailPayCallback.addAction("action.validate.sms.code", new SnailPayCallbackResult()
    {
      @Override
      public void onResult(int code, String action, String[] resultCode)
      {
        if (code == 1)
        {
          Log.d(TAG, "ACTION_VALIDATE_SMS_CODE success");
          //成功
          callback.onSuccess(new AnySDKCallbackParam());
        } else
        {
          // failure
          LogTool.d(TAG, "ACTION_VALIDATE_SMS_CODE failed");
          callback.onFailed(new AnySDKCallbackParam().param(RESULT_CODE, code).param(RESULT_ACTION, action));
        }
      }
    });
    // Both the number and the code are required by the service call; a missing one is sent as
    // "null".
    String MOBILE = String.valueOf(parameterMap.param("MOBILE"));
    String SMS_CODE = String.valueOf(parameterMap.param("SMS_CODE"));
    Log.d(TAG, "mobile = " + MOBILE);
    Log.d(TAG, "smsCode = " + SMS_CODE);
    SnailPayService.repeatPhoneNumberBindingValideWith(activity, MOBILE, SMS_CODE, snailPayCallback);
  }

  public void bindMobileChangeSendOldWithCallBack(final ParameterMap parameterMap, final AnySDKCallback callback)
  {
    Log.d(TAG, "ACTION_REQUEST_OLD_PHONE_SMS");

    SnailPayCallback snailPayCallback = new SnailPayCallback();
    snailPayCallback.addAction("action.request.old.phone.sms", new SnailPayCallbackResult()
    {
      @Override
      public void onResult(int code, String action, String[] resultCode)
      {
        if (code == 1)
        {
          Log.d(TAG, "ACTION_REQUEST_OLD_PHONE_SMS success");
          //成功
          callback.onSuccess(new AnySDKCallbackParam());
        } else
        {
          // failure
          LogTool.d(TAG, "ACTION_REQUEST_OLD_PHONE_SMS failed");
          callback.onFailed(new AnySDKCallbackParam().param(RESULT_CODE, code).param(RESULT_ACTION, action));
        }
      }
    });
    // The number is passed as given; the service is asked to send a code for it under
    // action.request.old.phone.sms.
    String MOBILE = String.valueOf(parameterMap.param("MOBILE"));
    Log.d(TAG, "mobile = " + MOBILE);
    SnailPayService.bindMobileChangeSendOldWithCallBack(activity, MOBILE, snailPayCallback);
  }

  public void bindMobileChangeCheckCodeWithCallBack(final ParameterMap parameterMap, final AnySDKCallback callback)
  {
    Log.d(TAG, "ACTION_VERIFY_OLD_PHONE_SMS");

    SnailPayCallback snailPayCallback = new SnailPayCallback();
    snailPayCallback.addAction("action.verify.old.phone.sms", new SnailPayCallbackResult()
    {
      @Override
      public void onResult(int code, String action, String[] resultCode)
      {
        if (code == 1)
        {
          Log.d(TAG, "ACTION_VERIFY_OLD_PHONE_SMS success");
          //成功
          callback.onSuccess(new AnySDKCallbackParam());
        } else
        {
          // failure
          LogTool.d(TAG, "ACTION_VERIFY_OLD_PHONE_SMS failed");
          callback.onFailed(new AnySDKCallbackParam().param(RESULT_CODE, code).param(RESULT_ACTION, action));
        }
      }
    });
    // The number and the code from the game are passed together for checking under
    // action.verify.old.phone.sms.
    String MOBILE = String.valueOf(parameterMap.param("MOBILE"));
    String SMS_CODE = String.valueOf(parameterMap.param("SMS_CODE"));
    Log.d(TAG, "mobile = " + MOBILE);
    Log.d(TAG, "smsCode = " + SMS_CODE);
    SnailPayService.bindMobileChangeCheckCodeWithCallBack(activity, MOBILE, SMS_CODE, snailPayCallback);
  }

  public void bindMobileChangeSendNewWithCallBack(final ParameterMap parameterMap, final AnySDKCallback callback)
  {
    Log.d(TAG, "ACTION_REQUEST_SMS_NEW_PHONE");

    SnailPayCallback snailPayCallback = new SnailPayCallback();
    snailPayCallback.addAction("action.request.sms.new.phone", new SnailPayCallbackResult()
    {
      @Override
      public void onResult(int code, String action, String[] resultCode)
      {
        if (code == 1)
        {
          Log.d(TAG, "ACTION_REQUEST_SMS_NEW_PHONE success");
          //成功
          callback.onSuccess(new AnySDKCallbackParam());
        } else
        {
          // failure
          LogTool.d(TAG, "ACTION_REQUEST_SMS_NEW_PHONE failed");
          callback.onFailed(new AnySDKCallbackParam().param(RESULT_CODE, code).param(RESULT_ACTION, action));
        }
      }
    });
    // Only the number is passed, and the result is matched under action.request.sms.new.phone.
    String MOBILE = String.valueOf(parameterMap.param("MOBILE"));
    Log.d(TAG, "mobile = " + MOBILE);
    SnailPayService.bindMobileChangeSendNewWithCallBack(activity, MOBILE, snailPayCallback);
  }

  public void bindMobileChangeWithCallBack(final ParameterMap parameterMap, final AnySDKCallback callback)
  {
    Log.d(TAG, "ACTION_VERIFY_SMS_NEW_PHONE");

    SnailPayCallback snailPayCallback = new SnailPayCallback();
    snailPayCallback.addAction("action.verify.sms.new.phone", new SnailPayCallbackResult()
    {
      @Override
      public void onResult(int code, String action, String[] resultCode)
      {
        if (code == 1)
        {
          Log.d(TAG, "ACTION_VERIFY_SMS_NEW_PHONE success");
          //成功
          callback.onSuccess(new AnySDKCallbackParam());
        } else
        {
          // failure
          LogTool.d(TAG, "ACTION_VERIFY_SMS_NEW_PHONE failed");
          callback.onFailed(new AnySDKCallbackParam().param(RESULT_CODE, code).param(RESULT_ACTION, action));
        }
      }
    });
    // The new number and its code are passed together, and the result is matched under
    // action.verify.sms.new.phone.
    String MOBILE = String.valueOf(parameterMap.param("MOBILE"));
    String SMS_CODE = String.valueOf(parameterMap.param("SMS_CODE"));
    Log.d(TAG, "mobile = " + MOBILE);
    Log.d(TAG, "smsCode = " + SMS_CODE);
    SnailPayService.bindMobileChangeWithCallBack(activity, MOBILE, SMS_CODE, snailPayCallback);
  }

  /**
   * Looks up the price in channel_pay.ini under the section android_offical with productId as key.
   * It returns null when there is no value, and IOException propagates to onCreateOrder, which
   * reports the order as failed.
   */
  private String getProductPrice(String productId) throws IOException
  {
    LogTool.w(TAG, "getProductPrice productId=" + productId);
    ChannelIniReader reader = new ChannelIniReader(activity, "channel_pay.ini");
    String price = reader.getValue("android_offical", productId);
    if (price == null)
      return null;
    else
      return price;
  }

}
