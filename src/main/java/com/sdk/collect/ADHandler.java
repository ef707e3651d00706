/*
 * Turns queued ad-tracking messages into AdsLog calls on the main thread of the activity given at
 * construction. DataAdCollect builds each Message and Bundle, and handleMessage reads them back by
 * the same keys. It adds the media channel id fixed at construction and the game id read from
 * platform meta on every message, then forwards a pause, a resume or a numbered event.
 */
package com.sdk.collect;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.snail.mobilesdk.collect.ads.AdsLog;

public class ADHandler extends Handler {
    /**
     * Values of Message.what set by DataAdCollect; any other value falls to the default branch and
     * is ignored.
     */
    public static final int AD_PAUSE = 1;
    public static final int AD_RESUME = 2;
    public static final int AD_EVENT = 3;

    private static final Logger LOGGER = LoggerFactory.getLogger(ADHandler.class);

    /**
     * Media channel id passed to every AdsLog call; it is fixed for the life of this handler, so a
     * new id needs a new ADHandler.
     */
    private String  mStrMediaChannelId;

    public ADHandler(Activity activity, String strChannelId) {
        super(activity.getMainLooper());
        mStrMediaChannelId = strChannelId;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle data = msg.getData();
        // The game id is read as a string on each message and parsed with Integer.valueOf in every
        // branch, so a meta value that is not a decimal integer makes the call throw on the main
        // thread.
        String gameID = PlatFromDefine.getMeta(MetaDefine.SNAIL_GAME_ID);
        switch (msg.what) {
            case AD_PAUSE:
                String strAccount = data.getString("strAccount");
                // This second string is only logged; AdsLog.onStop receives just the channel, the
                // account and the game id.
                String strFenbianlv = data.getString("strFenbianlv");
                LOGGER.debug("AD_PAUSE", "strChannelId=" + mStrMediaChannelId,
                        "strAccount = " + strAccount, "strGameId = " + gameID,
                        "strFenbianlv = " + strFenbianlv);
                AdsLog.onStop(mStrMediaChannelId, strAccount, Integer.valueOf(gameID));
                break;
            case AD_RESUME:
                String account = data.getString("strAccount");
                String strFen_bian_lv = data.getString("strFenbianlv");
                LOGGER.debug("AD_RESUME", "strChannelId=" + mStrMediaChannelId, "strAccount = " + account,
                        "strGameId = " + gameID, "strFenbianlv = " + strFen_bian_lv);
                AdsLog.onStart(mStrMediaChannelId, account, Integer.valueOf(gameID));
                LOGGER.debug("AD_RESUME", "UserDefHttpUtil.resume finish!");
                break;
            case AD_EVENT:
                // A missing "event" key gives 0 from Bundle.getInt, which is then sent to AdsLog
                // as the string "0".
                int id = data.getInt("event");
                String accountName = data.getString("strAccount");
                LOGGER.debug("AD_EVENT", "AD event id = " + id, "strChannelId = " + mStrMediaChannelId,
                        "strAccount = " + accountName, "strGameId = " + gameID);
                AdsLog.event(String.valueOf(id), mStrMediaChannelId, accountName, Integer.valueOf(gameID));
                break;
            default:
                break;
        }
    }
}
