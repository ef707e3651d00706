/*
 * Checks the current account's anti-addiction status through AlbeDexManager and reports to a
 * CallBack, either with pass or with fail carrying a code and a state code string. Depending on
 * the reply it passes, asks for identity details to be filled in, or shows a blocking dialog whose
 * OK button fails with the server's state text. getLayoutParams sizes that dialog and is also used
 * by the tips dialog in AntiAddictionLogic.
 */
package com.cyrorel.domestic.logic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivatia.snailinternalsdk.R;
import com.cyrorel.domestic.data.SnailPayDataCache;
import com.cyrorel.utils.LogUtil;
import com.albedex.AlbeDexManager;
import com.albedex.callback.Callback;
import com.albedex.data.AccountManager;
import com.albedex.data.DataCache;

import org.json.JSONObject;

public class FangChenMiLogic {
  public static final int CODE_FANG_CHEN_MI_CHECK_NEED_UPLOAD_INFO = -2;
  public static final int CODE_FANG_CHEN_MI_CHECK_FAIL = -1;

  private static final String TAG = "FangChenMiLogic";

  /**
   * 检测防沉迷
   */
  public static void check(final Activity activity, final CallBack cb) {
    antiIndulgenceQuery(activity, new Callback() {
      @Override
      public void onCallback(boolean isSuccess, String responseString, String[] headers, String errorMsg) {
        if (!isSuccess) {
          cb.fail(CODE_FANG_CHEN_MI_CHECK_FAIL, errorMsg, "0");
          return;
        }


        // The branches are tested in order. A visitor with the trial flag on needs identity info
        // with state code 0. Otherwise offline 0 passes. Otherwise identity_status 2 or 3 shows
        // the dialog with fcmStateInfo. Otherwise identity info is needed with the server's
        // fcmStateCode. A missing key makes getString throw, which lands in the catch as
        // CODE_FANG_CHEN_MI_CHECK_FAIL.
        try {
          JSONObject jsonObject = new JSONObject(responseString);
          JSONObject data = jsonObject.getJSONObject("data");
          if (data.getString("vistor").equals("1") && SnailPayDataCache.getInstance().showTrialEsp) {
            cb.fail(CODE_FANG_CHEN_MI_CHECK_NEED_UPLOAD_INFO, "需要弹出填写防沉迷窗口", "0");
          } else if (data.getString("offline").equals("0")) {
            //成功获取到用户在线认证状态 并且成功
            cb.pass();
            return;
          } else if (checkIfRealNameVerify(data.getString("identity_status"))) {
            String fcmStateInfo = data.getString("fcmStateInfo");
            showFangChenMiTips(activity, fcmStateInfo, cb);
          } else {
            String fcmStateCode = data.getString("fcmStateCode");
            cb.fail(CODE_FANG_CHEN_MI_CHECK_NEED_UPLOAD_INFO, "需要弹出填写防沉迷窗口", fcmStateCode);
          }
        } catch (Exception e) {
          LogUtil.e(TAG, "防沉迷检测解析失败", e);
          cb.fail(CODE_FANG_CHEN_MI_CHECK_FAIL, "防沉迷检测解析失败", "0");
        }
      }
    });
  }

  /**
   * 防沉迷在线认证接口
   */
  private static void antiIndulgenceQuery(Activity activity, Callback callback) {
    // The numeric aid is passed as its decimal string form.
    AlbeDexManager.antiIndulgenceQuery(activity, AccountManager.getCurrentAccount().getAid() + "", DataCache.getInstance().importParams.gameId, callback);
  }

  /**
   * Only the exact strings 2 and 3 return true; any other value, including one with surrounding
   * spaces, returns false.
   */
  private static boolean checkIfRealNameVerify(String verifyStatus) {
    //如果已经实名制认证了 弹出窗口
    return verifyStatus.equals("2") || verifyStatus.equals("3");
  }

  private static void showFangChenMiTips(final Activity activity, final String fcmStateInfo, final CallBack cb) {
    final Dialog dialog = new Dialog(activity, R.style.cyrorel_dialog);
    dialog.setContentView(LayoutInflater.from(activity).inflate(R.layout.cyrorel_fangchenmi_dialog, null)
      , FangChenMiLogic.getLayoutParams(activity));

    TextView tipTextView = (TextView) dialog.findViewById(R.id.cyrorel_fangchenmi_tip_text);
    TextView okBtn = (TextView) dialog.findViewById(R.id.cyrorel_fangchenmi_ok);
    tipTextView.setText(fcmStateInfo);
    // Not cancellable, so the callback fires only through the OK button, which fails with
    // CODE_FANG_CHEN_MI_CHECK_FAIL and the text shown.
    dialog.setCancelable(false);

    okBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        cb.fail(CODE_FANG_CHEN_MI_CHECK_FAIL, fcmStateInfo, "0");
        dialog.dismiss();
      }
    });
    dialog.show();
  }


  /**
   * Portrait uses 90% of the screen width and landscape 50%, truncated to int; for example, 1080
   * px in portrait gives 972 and 1920 px in landscape gives 960. Any other orientation falls back
   * to WRAP_CONTENT, and the height always wraps content.
   */
  public static ViewGroup.LayoutParams getLayoutParams(Context context) {
    int ori = context.getResources().getConfiguration().orientation;
    int width = context.getResources().getDisplayMetrics().widthPixels;
    int wigth;
    if (ori == Configuration.ORIENTATION_PORTRAIT) {
      wigth = (int) (width * 0.9);
    } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
      wigth = (int) (width * 0.5);
    } else {
      wigth = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
    return new ViewGroup.LayoutParams(wigth, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  public interface CallBack {
    void pass();

    void fail(int code, String errorMsg, String fcmStateCode);
  }
}
