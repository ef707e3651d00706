/*
 * Main-thread consumer for DataActionCollect: each what code maps to one ActionLog call, and its
 * arguments are read from the message Bundle by the keys the sender used. The init message gives
 * DataCollect the upload URL, gives ActionLog the game and channel ids and rebuilds the ad
 * handler, so the other messages are expected after it. Messages run strictly in send order on the
 * activity's main looper. Activation also saves a preference flag that
 * DataActionCollect.IsCollectActivation reads.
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
import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.collect.action.ActionLog;

public class DataActionCollectHandler extends Handler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataActionCollectHandler.class);

    /**
     * Message.what codes shared with DataActionCollect through package access; codes not listed
     * fall through the switch and do nothing.
     */
    protected static final int COLLECT_ACTION_INIT          = 1;
    protected static final int COLLECT_ACTION_LOGIN         = 2;
    protected static final int COLLECT_ACTION_CREATEROLE    = 3;
    protected static final int COLLECT_ACTION_ACTIVITE      = 4;
    protected static final int COLLECT_ACTION_LOADRES       = 5;
    protected static final int COLLECT_ACTION_START         = 6;
    protected static final int COLLECT_ACTION_LAUNCH        = 7;
    protected static final int COLLECT_ACTION_STOP          = 8;           //从游戏切换到手机桌面
    protected static final int COLLECT_ACTION_LOGOUT        = 9;            //游戏登出
    protected static final int COLLECT_ACTION_CUSTOMEVENT   = 10;           //自定义事件
    protected static final int COLLECT_ACTION_INTOGAME      = 11;           //从首页进入游戏
    protected static final int COLLECT_ACTION_INITCHANNLESDK     = 12;      //初始化渠道SDK
    protected static final int COLLECT_ACTION_UPDATERES     = 13;           //升级资源
    protected static final int COLLECT_ACTION_ENGINSTATR    = 14;           //开始执行游戏逻辑

    DataActionCollectHandler(Activity activity){
        super(activity.getMainLooper());
        mActivity = activity;
    }

    /**
     * Fixed duration sent to ActionLog.loadResource for every load-resource message, since the
     * sender supplies only the success flag; the login and create-role cases declare a local
     * actTime that hides this field inside their blocks.
     */
    private static final int actTime = 300;
    private Activity mActivity;
    void DataCollectInit(Bundle data) {
        int gameId = data.getInt("gameId");
        int serverId = data.getInt("serverId");
        String channelId = data.getString("channelId");
        String url = data.getString("url");
        StringBuilder builder = new StringBuilder("DataCollectInit(");
        LOGGER.debug(builder.append(gameId).append(",").append(channelId).append(",")
                .append(url).append(",")
                .append(")").toString());
        // DataCollect gets the URL before ActionLog is set up, and ActiveAd then replaces
        // DataAdCollect's ad handler with a new one on the same activity, so ad calls made after
        // this go to the new handler.
        DataCollect.init(url);
        ActionLog.init(gameId, channelId);
        DataAdCollect.ActiveAd(mActivity);
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case COLLECT_ACTION_INIT:
                DataCollectInit(msg.getData());
                break;
            case COLLECT_ACTION_LOGOUT: {
                // Seconds of active play, worked out by DataActionCollect.collectLogout as time
                // since start minus paused time.
                int time = msg.getData().getInt("putTime");
                LOGGER.debug("collectLogout" + time);
                ActionLog.exit(time);
            }break;
            case COLLECT_ACTION_LOGIN: {
                Bundle data = msg.getData();
                boolean isSuccess = data.getBoolean("isSuccess");
                int actTime = data.getInt("actTime");
                // DataActionCollect.collectLogin puts only "isSuccess" and "actTime"; keys that
                // are absent read back as null strings and 0 from the Bundle getters.
                String account = data.getString("actAccount");
                String role = data.getString("actRoleName");
                int serverId = data.getInt("actServerId");
                String serverIP = data.getString("actServerIp");
                LOGGER.debug("collectLogin("+isSuccess+","+actTime+")");
                ActionLog.login(account, role, serverId, serverIP, isSuccess, actTime);
            } break;
            case COLLECT_ACTION_CREATEROLE: {
                Bundle data = msg.getData();
                int actTime = data.getInt("actTime");
                String roleName = data.getString("actRoleName");
                LOGGER.debug("collectCreateRole(" + actTime + ")");
                // Role creation is always reported as a success here; the role name is null unless
                // the sender put "actRoleName".
                ActionLog.createRole(roleName, actTime, true);
            }break;
            case COLLECT_ACTION_LOADRES: {
                Bundle data = msg.getData();
                boolean isSuccess = data.getBoolean("isSuccess");
                LOGGER.debug("collectLoadResource("+isSuccess+")");
                // Passes the class constant 300, not a value from the bundle.
                ActionLog.loadResource(isSuccess, actTime);
            }break;
            case COLLECT_ACTION_START:ActionLog.onStart();break;
            case COLLECT_ACTION_LAUNCH:ActionLog.launch();break;
            case COLLECT_ACTION_STOP:ActionLog.onStop();break;
            case COLLECT_ACTION_ACTIVITE:{
                //激活
                LOGGER.debug("collectActivation()");
                // The flag is saved before ActionLog.activate runs, so IsCollectActivation returns
                // true once this message has been handled.
                SharedPrefsUtil.putValue(PlatFromDefine.getmGameActivity(),"IsActivation", true);

                ActionLog.activate();
            } break;
            case COLLECT_ACTION_CUSTOMEVENT: {
                Bundle data = msg.getData();
                ActionLog.customEvent(data.getInt("eventID"), data.getInt("actTime"), data.getString("content"));
            }break;
            case COLLECT_ACTION_INTOGAME:
                ActionLog.enterGame();
                LOGGER.debug("COLLECT_ACTION_INTOGAME");
                break;
            case COLLECT_ACTION_INITCHANNLESDK:
                ActionLog.initChannelSDK();
                LOGGER.debug("COLLECT_ACTION_INITCHANNLESDK");
                break;
            case COLLECT_ACTION_UPDATERES:
                ActionLog.updateResSuccess();
                LOGGER.debug("COLLECT_ACTION_UPDATERES");
                break;
            case COLLECT_ACTION_ENGINSTATR:
                ActionLog.engineStart();
                LOGGER.debug("COLLECT_ACTION_ENGINSTATR");
                break;
        }
    }

}
