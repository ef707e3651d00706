/*
 * Two kinds of game-side calls. Void notifications cover update checks, exit, scene changes,
 * uploads, brightness and web panels. Queries answer with a CVarList, the typed list that
 * CVarList.encodeByteArray turns into bytes, so an implementation must add values in the order the
 * reader expects.
 */
package com.sdk.modules;

import com.sdk.utils.CVarList;

public interface IGameSystem {

    void onCheckAppUpdate(String strURL);

    void onExitApp(int nExitType);

    void onGameChangeSceneID(String dwSceneID);

    void onGMCrash();

    void onRequestDeviceInfo();

    void onUploadFile(String curPath, int type, String errMsg, String sceneID, String allologsdata);

    CVarList invokeCheckRunningIllegalApp();

    CVarList invokeRequestAppVersion();

    CVarList invokeRequestBattery();

    CVarList invokeRequestAppDataPath();

    void onSetBrightness(float fPercent);

    void invokeUploadDumpLogFile(String logpath, String logCatPath);

    CVarList invokeGameUserCentenrIsEnabled();

    void onShowHtmlPanel(String strHtmlUrl, double eShowType, float peddingLeft, float peddingRight);

    void onGooglePushRequest();

    void setPastContent(String string);

    CVarList getPastContent();

    void invokeStartMemortCheck();

    CVarList getGPUInfo();

    void onGameBulletinBoard(String szTopicID);
}
