/*
 * Runs the activation-code flow. showActive stores one listener in a static field and opens
 * ActivatePage, and callbackActive later delivers a single success or failure to it and then
 * clears it. check and getActiveInfo each send a request through AlbeDexManager using the game id
 * from DataCache. They parse the JSON reply's msgcode into CallBack.pass or CallBack.fail and do
 * not touch the stored listener.
 */
package com.cyrorel.domestic.logic;

import android.app.Activity;

import com.cyrorel.domestic.SnailPayActivity;
import com.cyrorel.domestic.callback.OnActiveListener;
import com.cyrorel.domestic.page.ActivatePage;
import com.cyrorel.utils.LogUtil;
import com.albedex.AlbeDexManager;
import com.albedex.callback.Callback;
import com.albedex.data.DataCache;

import org.json.JSONObject;

public class ActiveLogic {
  public static final int CODE_SUCCESS = 0;
  public static final int CODE_FAIL = -1;
  private static final String TAG = "ActiveLogic";

  /**
   * Holds at most one pending listener. A second showActive call before callbackActive replaces
   * the first, which then never hears back.
   */
  private static OnActiveListener onActiveListener;

  private static void setActiveListener(OnActiveListener onActiveListener) {
    ActiveLogic.onActiveListener = onActiveListener;
  }

  /**
   * Any code other than CODE_SUCCESS counts as failure and is passed through with msg. Clearing
   * the field afterwards makes the listener one-shot, so repeated calls do nothing.
   */
  public static void callbackActive(int code, String msg) {
    if (null == onActiveListener) {
      return;
    }

    if (code != CODE_SUCCESS) {
      onActiveListener.onFailure(code, msg);
    } else {
      onActiveListener.onSuccess();
    }

    onActiveListener = null;
  }

  public static void showActive(OnActiveListener onActiveListener) {
    setActiveListener(onActiveListener);
    SnailPayActivity.startPage(ActivatePage.class);
  }

  /**
   * Maps msgcode 1 to pass(false) and 10004 to pass(true). Any other code fails with the reply's
   * message field, and a failed request fails with errorMsg.
   */
  public static void check(Activity activity, final CallBack callBack) {
    checkActive(activity, new Callback() {
      @Override
      public void onCallback(boolean success, String responseString, String[] headers, String errorMsg) {
        LogUtil.e(TAG, "check responseString = " + responseString);
        if (!success) {
          callBack.fail(CODE_FAIL, errorMsg);
          return;
        }

        // Malformed JSON or a missing msgcode or message key throws into the catch, so parse
        // errors end in fail with CODE_FAIL instead of escaping the callback.
        try {
          JSONObject jsonObject = new JSONObject(responseString);
          int errorCode = jsonObject.getInt("msgcode");

          if (errorCode == 1) {
            callBack.pass(false);
          } else if (errorCode == 10004) {
            callBack.pass(true);
          } else {
            String msg = jsonObject.getString("message");
            callBack.fail(CODE_FAIL, msg);
          }
        } catch (Exception e) {
          e.printStackTrace();
          callBack.fail(CODE_FAIL, "激活码检测解析失败");
        }
      }
    });
  }

  /**
   * 检测是否开通激活码
   */
  public static void getActiveInfo(Activity activity, final CallBack callBack) {
    activateQuery(activity, new Callback() {
      @Override
      public void onCallback(boolean success, String responseString, String[] headers, String errorMsg) {
        LogUtil.e(TAG, "getActiveInfo responseString = " + responseString);
        if (!success) {
          callBack.fail(CODE_FAIL, errorMsg);
          return;
        }

        try {
          JSONObject jsonObject = new JSONObject(responseString);
          int errorCode = jsonObject.getInt("msgcode");

          if (errorCode == 52003) {
            callBack.pass(false);
          } else if (errorCode == 1) {
            callBack.pass(true);
          } else {
            String msg = jsonObject.getString("message");
            callBack.fail(CODE_FAIL, msg);
          }
        } catch (Exception e) {
          e.printStackTrace();
          callBack.fail(CODE_FAIL, "激活码信息查询解析失败");
        }
      }
    });
  }

  /**
   * 是否开启激活码
   */
  private static void checkActive(Activity activity, Callback callback) {
    // Reads gameId and serverId from the shared DataCache import params, so those must be filled
    // in before check runs.
    DataCache dataCache = DataCache.getInstance();
    AlbeDexManager.isGameOpenActive(activity, dataCache.importParams.gameId, dataCache.importParams.serverId, callback);
  }

  /**
   * 查询激活信息
   */
  private static void activateQuery(Activity activity, Callback callback) {
    AlbeDexManager.activateQuery(activity, DataCache.getInstance().importParams.gameId, callback);
  }

  public interface CallBack {
    void pass(boolean isActived);

    void fail(int code, String msg);
  }
}
