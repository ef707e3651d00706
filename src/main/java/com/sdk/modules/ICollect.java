/*
 * Callbacks for game data collection: the player's profile at init, game and role events keyed by
 * a command number, ad events with screen size, and the result code of a trace-log upload.
 */
package com.sdk.modules;

public interface ICollect {

    void onCollectInit(int dwLevel, String szRoleName, String szProfession, String szCorpName, int dwManpower, int dwPlayervalue, int dwGold, int dwVipLevel, String szUserName, String szServerName, String szServerID);

    void onGameCollect(int cmd, long value, String param1, String param2, String param3, int param4, String param5);

    void onGameRoleCollect(int cmd, int dwLevel, String szServerName, String szClanName, String szUserName, String szRoleName, String szRoleID);

    void onCustomADCollect(int type, String info);

    void onResumeADCollect(String info, int screenWidth, int screenHeight);

    void onPauseADCollect(String info, int screenWidth, int screenHeight);

    void onUploadTraceLogCallback(int code);
}
