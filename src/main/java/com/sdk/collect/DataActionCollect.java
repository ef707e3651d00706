/*
 * Static entry point that turns game lifecycle calls into queued messages for
 * DataActionCollectHandler, which runs them on the activity's main looper in the order they were
 * sent. setActivity must come first: it creates the handler, replaces the ad handler in
 * DataAdCollect and stamps the game start time. Until then every collect method returns silently,
 * except that the stop and start calls still keep their time bookkeeping. Arguments travel in a
 * Bundle whose keys the handler reads back by name, and stop/start keep a running total of paused
 * milliseconds so logout can report active play time.
 */
package com.sdk.collect;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sdk.define.PlatFromDefine;
import com.sdk.utils.SharedPrefsUtil;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;

/**
 * 摘要：数据采集<br/>
 * 类描述：数据采集入口<br/>
 */
public class DataActionCollect {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataActionCollect.class);

    /**
     * Set by setActivity; null means no call has been queued, and each later setActivity replaces
     * it with a handler bound to the new activity.
     */
    private static Handler mHandler = null;


    public static void setActivity(Activity activity) {
        mHandler    = new DataActionCollectHandler(activity);
        DataAdCollect.ActiveAd(activity);
        // The start time is set only once per process, so calling setActivity again with a new
        // activity does not reset the base used by collectLogout.
        if (smStartGameTime == 0) {
            smStartGameTime = System.currentTimeMillis();
        }
    }

    /* 开始游戏到现在的时间 */
    private static long smStartGameTime = 0;
    /**
     * Both hold milliseconds: smPauseSecondsTime is the total paused so far, and smStopTime is 0
     * whenever no stop is waiting for its matching start.
     */
    private static long smPauseSecondsTime = 0;
    private static long smStopTime = 0;

    private static long GetCurrMillisTimeToStartGame() {
        // Only called from collectLogout after its handler check, so setActivity has run and
        // smStartGameTime is already set.
        return System.currentTimeMillis() - smStartGameTime;
    }

    /**
     * 数据采集初始化<br/>
     * 详细：数据采集SDK初始化
     */
    public static void dataCollectionInit(String strGame_Id, String strChannel_Id,
                                          String strData_collect_url, String strServer_list) {
        if (null == mHandler) {        //要求先调用setActivity(Activity)
            return;
        }

        Bundle bundle = new Bundle();
        // Integer.parseInt runs on the caller's thread, so a null or non-numeric game id throws
        // here before any message is queued.
        bundle.putInt("gameId", Integer.parseInt(strGame_Id));
        bundle.putString("channelId", strChannel_Id);
        bundle.putString("url", strData_collect_url);

        Message msg = Message.obtain();
        msg.what = DataActionCollectHandler.COLLECT_ACTION_INIT;
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * 登录回调<br/>
     * @param isSuccess 登录是否成功
     * @param actTime 登录所用时间
     */
    public static void collectLogin(boolean isSuccess, int actTime) {
        if (null == mHandler) {        //要求先调用setActivity(Activity)
            return;
        }
        Message msg = Message.obtain();
        msg.what = DataActionCollectHandler.COLLECT_ACTION_LOGIN;
        Bundle bundle = new Bundle();
        bundle.putInt("actTime", actTime);
        bundle.putBoolean("isSuccess", isSuccess);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    public static void collectIntoGame() {
        if (null == mHandler) {        //要求先调用setActivity(Activity)
            return;
        }
        Message msg = Message.obtain();
        msg.what    = DataActionCollectHandler.COLLECT_ACTION_INTOGAME;
        mHandler.sendMessage(msg);
    }

    /**
     * <br/>
     * 详细：游戏暂停接口<br/>
     */
    public static void collectOnStop() {
        LOGGER.debug("onStop");
        // The stop time is recorded before the handler check, so pause accounting works even
        // before setActivity; a second stop without a start in between overwrites the first, and
        // only the later pause is counted.
        smStopTime = System.currentTimeMillis();
        if (null == mHandler) {
            return;
        }
        mHandler.sendEmptyMessage(DataActionCollectHandler.COLLECT_ACTION_STOP);
    }

    /**
     * 游戏返回接口<br/>
     */
    public static void collectOnStart() {
        LOGGER.debug("onStart");
        // Example: a stop at 10,000 ms and a start at 25,000 ms add 15,000 to the pause total; a
        // start with no pending stop adds nothing.
        if (smStopTime != 0) {
            smPauseSecondsTime += System.currentTimeMillis() - smStopTime;
            smStopTime = 0;
        }
        if (null == mHandler) {
            return;
        }
        mHandler.sendEmptyMessage(DataActionCollectHandler.COLLECT_ACTION_START);
    }

    public static void collectLaunch() {
        LOGGER.debug("onLaunch");
        if (null == mHandler) {
            return;
        }
        mHandler.sendEmptyMessage(DataActionCollectHandler.COLLECT_ACTION_LAUNCH);
    }

    /**
     * 创建角色
     * @param actTime
     */
    public static void collectCreateRole(int actTime) {
        if (null == mHandler) {        //要求先调用setActivity(Activity)
            return;
        }
        Message msg = Message.obtain();
        msg.what    = DataActionCollectHandler.COLLECT_ACTION_CREATEROLE;
        Bundle bundle = new Bundle();
        bundle.putInt("actTime", actTime);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }


    /**
     * @return Boolean  true已经激活，false为未激活
     */
    public static boolean IsCollectActivation() {

        // The flag is written to shared preferences by DataActionCollectHandler on the main
        // thread, so it reads false until a queued activation message has been handled, and it
        // stays true across restarts after that.
        String value = "IsActivation";

        /* 是否已激活 */
        return SharedPrefsUtil.getValue(PlatFromDefine.getmGameActivity(), value, false);
    }

    public static void collectActivation() {
        if (null == mHandler) {        //要求先调用setActivity(Activity)
            return;
        }

        mHandler.sendEmptyMessage(DataActionCollectHandler.COLLECT_ACTION_ACTIVITE);
    }

    /**
     * 加载资源
     * @param isSuccess 加载资源是否成功
     */
    public static void collectLoadResource(boolean isSuccess) {
        if (null == mHandler) {        //要求先调用setActivity(Activity)
            return;
        }
        Message msg = Message.obtain();
        msg.what    = DataActionCollectHandler.COLLECT_ACTION_LOADRES;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSuccess", isSuccess);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * 收集登出信息
     * @param actTime
     */
    public static void collectLogout(int actTime) {
        if (null == mHandler) {        //要求先调用setActivity(Activity)
            return;
        }

        Message msg = Message.obtain();
        msg.what    = DataActionCollectHandler.COLLECT_ACTION_LOGOUT;
        Bundle bundle = new Bundle();
        // For logout the handler reads only "putTime"; this "actTime" entry is not used by it.
        bundle.putInt("actTime", 0);
        /* 退出所用时间为 当前时间 - 游戏开始时间 - 游戏暂停时间 */
        int actSecondsTime = 0;
        // Active seconds = (now − start − paused) / 1000, truncated toward zero. Example: 600,000
        // ms since start with 120,000 ms paused gives 480.
        actSecondsTime = (int)((GetCurrMillisTimeToStartGame() - smPauseSecondsTime)/1000);

        bundle.putInt("putTime", actSecondsTime);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * 收集自定义事件
     * @param eventID 事件ID号
     * @param actTime  事件所用时长
     * @param content 自定义内容
     */
    public static void collectCustomEvent(int eventID, int actTime, String content) {
        // Same guard as the other calls: without setActivity the event is dropped, not buffered.
        if (null == mHandler) {        //要求先调用setActivity(Activity)
            return;
        }
        Message msg = Message.obtain();
        msg.what    = DataActionCollectHandler.COLLECT_ACTION_CUSTOMEVENT;
        Bundle bundle = new Bundle();
        bundle.putInt("eventID", eventID);
        bundle.putInt("actTime", actTime);
        bundle.putString("content", content);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    public static void collectInitChannelSDK() {
        if (null == mHandler) {        //要求先调用setActivity(Activity)
            return;
        }
        mHandler.sendEmptyMessage(DataActionCollectHandler.COLLECT_ACTION_INITCHANNLESDK);
    }

    public static void collectEngineStart() {
        if (null == mHandler) {        //要求先调用setActivity(Activity)
            return;
        }
        mHandler.sendEmptyMessage(DataActionCollectHandler.COLLECT_ACTION_ENGINSTATR);
    }

    public static void collectUpdateGameRes() {
        if (null == mHandler) {        //要求先调用setActivity(Activity)
            return;
        }
        mHandler.sendEmptyMessage(DataActionCollectHandler.COLLECT_ACTION_UPDATERES);
    }
}
