/*
 * Process-wide settings for the payment and login screens, plus two parameter sets that each carry
 * a callback. The single instance is created lazily on the first getInstance call. The two
 * forwarding methods pass a code, action and arguments to the callback in importParams or
 * userCenterParams. Either method does nothing when its parameter set or its callback is null.
 */
package com.cyrorel.domestic.data;

import com.cyrorel.domestic.BillingLoginCallbackType;
import com.albedex.data.BlackDialogAccount;

public class SnailPayDataCache {

    private SnailPayDataCache(){

    }

    private static SnailPayDataCache instance;

    /**
     * The instance is created on first use and returned for every later call; the
     * check-then-create step has no locking.
     */
    public static SnailPayDataCache getInstance() {
        if (instance == null) {
            instance = new SnailPayDataCache();
        }

        return instance;
    }

    public SnailPayImportParams importParams;

    public SnailPayImportParams userCenterParams;

    /**
     * Login callback handling starts as NORMAL until another value is assigned.
     */
    public BillingLoginCallbackType billingLoginCallbackType = BillingLoginCallbackType.NORMAL;

    public boolean showRandomLogin;
    public boolean showSmsLogin;
    // 是否显示第三方登录
    public boolean showThirdLogin = false;
    public boolean isIgnoreSSL = false;
    public boolean showEspMobile = true;
    // 是否显示推荐好友入口
    public boolean showRecommendFriendView = false;
    // 是否显示试用玩家的文案说明
    public boolean showTrialEsp = false;
    //用户中心是否显示别名
    public boolean showAlias = true;
    //黑色对话框展示元数据
    public BlackDialogAccount blackDialogAccount;
    //屏幕方向
    public int sOrientation = 0;
    //强制手机号登录
    public boolean forcePhoneAccount;


    /**
     * 消费回调
     * @param code
     * @param action
     * @param arg
     */
    public void setImportParamsCallBack(int code, String action, String[] arg) {
        // Both the parameter set and its callback must be present; otherwise the result is dropped
        // without notice.
        if (importParams != null && importParams.snailPayCallback != null) {
            importParams.snailPayCallback.onCallback(code, action, arg);
        }
    }

    /**
     * 用户中心交易记录回调
     * @param code
     * @param action
     * @param arg
     */
    public void setUserCenterParamsCallBack(int code, String action, String[] arg) {
        // Uses the same null rule as the consume callback, but with the user-center parameter set.
        if (userCenterParams != null && userCenterParams.snailPayCallback != null) {
            userCenterParams.snailPayCallback.onCallback(code, action, arg);
        }
    }
}
