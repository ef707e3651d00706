/*
 * Runs the anti-addiction check. showAntiAddiction saves a listener, queries the current account's
 * status through AlbeDexManager, and then, by the reply's msgcode, opens EpsPage (optionally after
 * a game-trial query), shows a blocking tips dialog, or reports failure. callbackAntiAddiction is
 * the exit that delivers a result to the saved listener and clears it. The tips dialog and the
 * error paths call it directly, while the EpsPage branches leave the listener set for a later
 * call.
 */
package com.cyrorel.domestic.logic;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivatia.snailinternalsdk.R;
import com.cyrorel.domestic.SnailPayActivity;
import com.cyrorel.domestic.callback.OnAntiAddictionListener;
import com.cyrorel.domestic.data.SnailPayDataCache;
import com.cyrorel.domestic.page.EpsPage;
import com.cyrorel.domestic.utils.Res;
import com.cyrorel.utils.LogUtil;
import com.cyrorel.utils.ResUtil;
import com.albedex.AlbeDexManager;
import com.albedex.callback.Callback;
import com.albedex.data.AccountManager;
import com.albedex.data.DataCache;

import org.json.JSONException;
import org.json.JSONObject;

public class AntiAddictionLogic {
  public static final int SUCCESSFUL = 0;
  public static final int FAILED = -1;

  /**
   * Static, so only one listener can wait at a time; a new showAntiAddiction call overwrites any
   * earlier one.
   */
  private static OnAntiAddictionListener mLisntener;

  private static void setAntiAddictionListener(OnAntiAddictionListener mLisntener) {
    AntiAddictionLogic.mLisntener = mLisntener;
  }

  public static void callbackAntiAddiction(int status, String hint) {
    if (null != mLisntener) {
      if (status != SUCCESSFUL) {
        mLisntener.onFailure(status, hint);
      } else {
        mLisntener.onSuccess();
      }
    }

    // Cleared whether or not a listener was set, so each registration receives at most one result.
    mLisntener = null;
  }


  public static void showAntiAddiction(final Context activity, final boolean isClose, final int epsType, OnAntiAddictionListener listener) {
    setAntiAddictionListener(listener);

    AlbeDexManager.queryEPS(activity, AccountManager.getCurrentAccount().account, new Callback() {
      @Override
      public void onCallback(boolean isSuccess, String responseString, String[] headers, String errorMsg) {
        try {
          if (isSuccess) {
            JSONObject jsonObject = new JSONObject(responseString);
            int code = jsonObject.getInt("msgcode");
            String msg = jsonObject.getString("message");

            // msgcode 1 and 13113 lead to the EPS page, 13114 leads to the tips dialog, and any
            // other code fails with the reply's message.
            switch (code) {
              case 1:
              case 13113:
                // When the trial flag is on, isClose and epsType are not used; checkEspTrial opens
                // the page with close false and type 0.
                if (SnailPayDataCache.getInstance().showTrialEsp) {
                  checkEspTrial(activity);
                } else {
                  gotoEpsPage(isClose, false, epsType);
                }
                break;
              case 13114:
                showTips(activity);
                break;
              default:
                LogUtil.d("AntiAddictionLogic", code + ":" + msg);
                callbackAntiAddiction(FAILED, msg);
                break;
            }
          } else {
            // On a failed request, errorMsg itself is parsed as JSON for its errormsg field. If it
            // is not JSON, the catch below reports the http_connect_error resource string instead.
            JSONObject errorJson = new JSONObject(errorMsg);
            String errorStr = errorJson.getString("errormsg");
            callbackAntiAddiction(FAILED, errorStr);
          }
        } catch (JSONException e) {
          LogUtil.e("TAG", e.getMessage(), e.getCause());
          callbackAntiAddiction(FAILED, ResUtil.getString("http_connect_error"));
        }
      }
    });
  }

  /**
   * Every outcome opens EpsPage with close false and type 0. Only a successful reply with msgcode
   * 10007 sets the trial-tip flag; request failures and parse errors fall back to false.
   */
  private static void checkEspTrial(Context activity) {
    AlbeDexManager.queryGameTrial(activity, AccountManager.getCurrentAccount().account, DataCache.getInstance().importParams.gameId, new Callback() {
      @Override
      public void onCallback(boolean success, String responseString, String[] headers, String errorMsg) {
        if (success) {
          try {
            JSONObject jsonObject = new JSONObject(responseString);

            int code = jsonObject.getInt("msgcode");

            if (code == 10007) {
              gotoEpsPage(false, true, 0);
            } else {
              gotoEpsPage(false, false, 0);
            }
          } catch (JSONException e) {
            LogUtil.e("TAG", e.getMessage(), e.getCause());
            gotoEpsPage(false, false, 0);
          }
        } else {
          gotoEpsPage(false, false, 0);
        }

      }
    });
  }

  private static void gotoEpsPage(boolean isClose, boolean showTrialTip, int epsType) {
    Bundle bundle = new Bundle();
    bundle.putBoolean("close", isClose);
    // The trial-tip flag is stored under the key ignore.
    bundle.putBoolean("ignore", showTrialTip);
    bundle.putInt("eps_type", epsType);
    SnailPayActivity.startPage(EpsPage.class, bundle);
  }

  private static void showTips(final Context context) {
    String msg;
    // If looking up the anti_tip resource throws, the anti_tip_default text is shown instead.
    try {
      msg = Res.getString("anti_tip");
    } catch (Exception e) {
      msg = Res.getString("anti_tip_default");
    }

    final Dialog dialog = new Dialog(context, R.style.cyrorel_dialog);
    dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.cyrorel_fangchenmi_dialog, null)
      , FangChenMiLogic.getLayoutParams(context));

    TextView tipTextView = (TextView) dialog.findViewById(R.id.cyrorel_fangchenmi_tip_text);
    TextView okBtn = (TextView) dialog.findViewById(R.id.cyrorel_fangchenmi_ok);
    tipTextView.setText(msg);
    // The dialog cannot be cancelled, so the OK button is the only way out. It reports FAILED with
    // an empty hint before dismissing.
    dialog.setCancelable(false);

    okBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        callbackAntiAddiction(FAILED, "");
        dialog.dismiss();
      }
    });
    dialog.show();
  }

}
