/*
 * Platform account and payment hooks for the game: init, login, role creation, account switching
 * and logout, orders and payment, account checks and deletion, anti-addiction and certification
 * screens, and social sharing. Every method returns void, so none reports an outcome to its caller
 * directly.
 */
package com.sdk.modules;

import android.content.Context;

public interface IPlatForm {

    void onEnterPlatFormUserCenter();

    void onPlatFormInit();

    void onLoginPlatForm(String strAccount, String strPassword, String serverID);

    void onCreateRole(String strRoleid, String strRoleName, String strServerID, String strServerName);

    void onSwitchAccount();

    void onLogoutPlatForm();

    void onCreateOrderWithPlatForm(String orderNumber, String serverID, String accountName, String productId, String productName);

    /**
     * All twenty arguments are positional and most are strings, so implementations and callers
     * must keep their order exactly; swapping two string arguments still compiles.
     */
    void onPayOrder(String orderNumber, String productId, int amount, int price, String productName, String productDesc, String accountId, String roleId, String backURL, String token, String extendInfo, String extendInfo2, String roleName, String levelText, String vipLevelText, String serverId, String serverName, String userId, String playerId, String createTime);

    void onConsumeHuaWeiPoint(String purchaseToken);

    void onCheckAccountInfo(String msg, String userinfo);

    void onSubmitDelAccount(String msg, String userinfo);

    void onShowAntiAddiction(Context context, String nickName);

    void onCreateOrderAbroad(String strEventName, String strRoleid, String strRoleName, String strServerName, String strCurrency, String strMoney, String strOrderID);

    void onShowCertification();

    void onShowPayTypeSelectPage();

    void onShowAchievement();

    void onShareByFB(String strTitle, String strContent, String strLink, String strImageUrl);

    void onHideFloatMenu();

    void onInviteByFB(String strTitle, String strContent);

    void onPraiseByFB(String strUrl);
}
