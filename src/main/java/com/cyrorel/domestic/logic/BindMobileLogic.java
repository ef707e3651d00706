/*
 * Checks whether the current account has a bound mobile number and reports the outcome to a
 * one-shot static listener through onCallbackBindMobile. An unbound account instead opens
 * BindMobilePage with if_from_login set to true, leaving the listener set for a later
 * onCallbackBindMobile call.
 */
package com.cyrorel.domestic.logic;

import android.content.Context;
import android.os.Bundle;

import com.cyrorel.domestic.SnailPayActivity;
import com.cyrorel.domestic.callback.OnBindMobileListener;
import com.cyrorel.domestic.page.BindMobilePage;
import com.cyrorel.domestic.response.UserInfoResponse;
import com.albedex.AlbeDexManager;
import com.albedex.callback.Callback;

public class BindMobileLogic {
  public static final int CODE_SUCCESS = 0;
  public static final int CODE_FAIL = -1;

  public static final int CODE_SESSION_FAIL = -2;

  private static OnBindMobileListener bindMobileListener;
  private static final String TAG = "BindMobileLogic";

  private static void setBindMobileListener(OnBindMobileListener bindMobileListener) {
    BindMobileLogic.bindMobileListener = bindMobileListener;
  }

  /**
   * Any code other than CODE_SUCCESS, including CODE_SESSION_FAIL, goes to onFailure. The listener
   * is then cleared so it is notified only once.
   */
  public static void onCallbackBindMobile(int code, String msg) {
    if (null != bindMobileListener) {
      if (code != CODE_SUCCESS) {
        bindMobileListener.onFailure(code, msg);

      } else {
        bindMobileListener.onSuccess();
      }
    }
    bindMobileListener = null;
  }


  /**
   * 校验绑定
   */
  public static void checkMobileBind(Context context, OnBindMobileListener onBindMobileListener) {
    setBindMobileListener(onBindMobileListener);
    AlbeDexManager.requestBindInfoForRetrievePwd(context, new Callback() {
      @Override
      public void onCallback(boolean isSuccess, String responseString, String[] headers, String errorMsg) {
        // Only msgcode 13126 produces a failure (CODE_SESSION_FAIL). Any msgcode other than 1 or
        // 13126, and a failed request, are reported as CODE_SUCCESS, so the flow continues without
        // binding.
        if (isSuccess) {
          UserInfoResponse userInfoResponse = new UserInfoResponse(responseString);
          int code = userInfoResponse.getCode();
          if (code == 1) {
            boolean mobileBound = userInfoResponse.isMobileBound();
            if (mobileBound) {
              onCallbackBindMobile(CODE_SUCCESS, "");
            } else {
              Bundle bundle = new Bundle();
              bundle.putBoolean("if_from_login",true);
              SnailPayActivity.startPage(BindMobilePage.class, bundle);
            }

          } else if (code == 13126) {
            onCallbackBindMobile(CODE_SESSION_FAIL, "登录验证失败");
          } else {
            onCallbackBindMobile(CODE_SUCCESS, "");
          }
        } else {
          onCallbackBindMobile(CODE_SUCCESS, "");
        }
      }
    });
  }

}
