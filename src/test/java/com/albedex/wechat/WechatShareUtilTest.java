/*
 * Shares a link through WechatShareUtil and checks what reaches the WeChat entry activity. The
 * steps run in a fixed order: the engine context is set, WXEntryActivity is installed into the
 * game activity, and the watcher is initialised with an app id and cache path. Only then is
 * shareLink called. opened() then launches the started intent, and the entry activity's static
 * shared string records scene, title, description and link.
 */
package com.albedex.wechat;

import android.app.Activity;

import com.cyrorel.os.MyEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.tortetro.anysdksub.AnySDKSubTest.opened;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WechatShareUtilTest {

    @Test
    public void linkShareReachesTheWeChatApp() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MyEngine.getEngine().setContext(game);
        // Installed before the share so that the intent WechatShareUtil starts can resolve to this
        // activity.
        com.tencent.mm.plugin.base.stub.WXEntryActivity.install(game);
        WechatShareUtil.initWatcher(game, "YOUR_WECHAT_APP_ID", game.getCacheDir().getPath());
        WechatShareUtil.shareLink("http://127.0.0.1:18480/gift.html", "礼包", "快来领取", "cyrorel_icon_wechat", 1);
        // The share only starts an intent; opened() builds that activity so its record is filled
        // before the assertion.
        opened(game, com.tencent.mm.plugin.base.stub.WXEntryActivity.class, null);
        assertEquals("wechat share: scene 1, title 礼包, description 快来领取, link http://127.0.0.1:18480/gift.html",
                com.tencent.mm.plugin.base.stub.WXEntryActivity.shared);
    }
}
