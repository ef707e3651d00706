/*
 * Static front for ad tracking: ActiveAd binds an ADHandler to an activity's main looper with the
 * media id from platform meta. The Ad methods pack the account and other values into a Bundle
 * under the keys ADHandler reads and queue them there. Until ActiveAd runs, every call returns
 * without effect.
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

public class DataAdCollect {
    /**
     * Public, and replaced on each ActiveAd call; that happens from DataActionCollect.setActivity
     * and again when the data-collection init message is handled.
     */
    public static Handler mADHandler = null;

    private static final Logger LOGGER = LoggerFactory.getLogger(DataAdCollect.class);

    public static void ActiveAd(Activity activity) {
        // The handler receives the media id; the channel id appears only in the log line.
        mADHandler  = new ADHandler(activity, PlatFromDefine.getMeta(MetaDefine.media_id));
        LOGGER.debug("ActiveAd", "channelId=" + PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_ID),
                "nMediaID=" + PlatFromDefine.getMeta(MetaDefine.media_id));
    }

    public static void AdPause(String strCurrAccout, String strFenbianlv) {
        if (mADHandler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what    = ADHandler.AD_PAUSE;
        Bundle bundle = new Bundle();
        bundle.putString("strAccount", strCurrAccout);
        bundle.putString("strFenbianlv", strFenbianlv);
        msg.setData(bundle);
        mADHandler.sendMessage(msg);
    }

    public static void AdResume(String strCurrAccout, String strFenbianlv) {
        if (mADHandler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what    = ADHandler.AD_RESUME;
        Bundle bundle = new Bundle();
        bundle.putString("strAccount", strCurrAccout);
        bundle.putString("strFenbianlv", strFenbianlv);
        msg.setData(bundle);
        mADHandler.sendMessage(msg);
    }

    public static void AdEvent(int nADEventType, String strCurrAccout) {
        if (mADHandler == null) {
            return;
        }
        // Only events are logged on the caller's side; pause and resume are logged by ADHandler
        // when they are handled.
        LOGGER.debug("AdEvent", "DataCollect::AdEvent(" + nADEventType, strCurrAccout, ")");
        Message msg = Message.obtain();
        msg.what	= ADHandler.AD_EVENT;
        Bundle bundle = new Bundle();
        bundle.putInt("event", nADEventType);
        bundle.putString("strAccount", strCurrAccout);
        msg.setData(bundle);
        mADHandler.sendMessage(msg);
    }
}
