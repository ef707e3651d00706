/*
 * Drives QQ and WeChat login from the game's login page under Robolectric. setUp starts
 * StandInServer and installs the two apps' activities into the application. It then boots
 * MainActivity, turns the third-party row on and sends the platform-login command, so that
 * SnailPayActivity opens showing LoginAdapterPage. Each test taps a login button and follows the
 * chain of started activities to the end. It then checks the engine's login callback and the
 * account type that AccountManager holds. tearDown turns the row off again because the flag is set
 * through a static call and would otherwise carry into later tests.
 */
package com.cyrorel.domestic.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.albedex.data.AccountManager;
import com.cyrorel.domestic.SnailPayActivity;
import com.cyrorel.domestic.SnailPayService;
import com.sdk.jni.AndroidToCProject;
import com.sdk.jni.CProjectToAndroid;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.open.agent.AgentActivity;
import com.tortetro.MainActivity;
import com.tortetro.jyyd.offical.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ShadowGL2JNILib;
import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static com.android.gl2jni.GL2JNIActivityTest.await;
import static com.android.gl2jni.GL2JNIActivityTest.send;
import static com.cyrorel.domestic.page.PagesTest.engineLogin;
import static com.cyrorel.domestic.page.PagesTest.toast;
import static com.tortetro.anysdksub.AnySDKSubTest.click;
import static com.tortetro.anysdksub.AnySDKSubTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** QQ and WeChat login from the game's login, with the row a game turns on, through the two apps' stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    private SnailPayActivity pages;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        com.tencent.mm.plugin.base.stub.WXEntryActivity.install(RuntimeEnvironment.getApplication());
        AgentActivity.install(RuntimeEnvironment.getApplication());
        // The list of received engine messages is cleared so later lookups of the last callback
        // see only what this test produced.
        ShadowGL2JNILib.received().clear();
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the game posted during setup before the account is cleared and the login
        // is requested.
        shadowOf(getMainLooper()).idle();
        // With no current account, each test's check on the account type sees only the account its
        // own login created.
        AccountManager.clearCurrentAccount();
        // Turned on before the login command so the page opened next carries the QQ and WeChat
        // buttons the tests click.
        SnailPayService.setShowThirdLogin(true);
        send(CProjectToAndroid.PLATFORM_PLATFORM_LOGIN, "", "", "1");
        // opened returns the SnailPayActivity that the game started and checks that it names
        // LoginAdapterPage.
        pages = opened(game, SnailPayActivity.class, LoginAdapterPage.class.getName());
    }

    @After
    public void tearDown() {
        SnailPayService.setShowThirdLogin(false);
    }

    /** Taps WeChat login; the WeChat stand-in's answer opens the entry activity, with the code replaced when one is given. */
    private WXEntryActivity weChatLogin(String code) {
        click(pages, "main_login_button_wechat");
        Activity weChat = opened(pages, com.tencent.mm.plugin.base.stub.WXEntryActivity.class, null);
        // peek, not get, leaves the started intent in place, so the opened call at the end can
        // still find it after its extras are edited.
        Intent answer = shadowOf(weChat).peekNextStartedActivity();
        // The SendAuth.Resp is rebuilt from the extras, and only its code is replaced before
        // writing it back, so every other response field stays as the WeChat activity sent it.
        if (code != null) {
            Bundle extras = answer.getExtras();
            SendAuth.Resp resp = new SendAuth.Resp(extras);
            resp.code = code;
            resp.toBundle(extras);
            answer.replaceExtras(extras);
        }
        return opened(weChat, WXEntryActivity.class, null);
    }

    @Test
    public void weChatLoginTradesTheCodeAtTheApiAndLogsInAWeChatAccount() throws Exception {
        WXEntryActivity entry = weChatLogin(null);
        // await polls until the supplier gives a non-null value, which happens only once the entry
        // activity is finishing.
        await(() -> entry.isFinishing() ? true : null);
        // The openid sent to /sns/userinfo must match the entry's, showing the traded code led to
        // that user's profile.
        assertEquals(entry.getOpenId(), StandInServer.last("/sns/userinfo").param("openid"));
        assertEquals(2, engineLogin().getInt(0));
        assertEquals("type.wechat", AccountManager.getCurrentAccount().getType());
    }

    @Test
    public void weChatLoginWithAWrongCodeFails() throws Exception {
        WXEntryActivity entry = weChatLogin("wrong");
        toast("wechat fail,error:40029");
        // A rejected code leaves the entry activity open and never reaches the engine's login
        // callback.
        assertFalse(entry.isFinishing());
        assertNull(ShadowGL2JNILib.last(AndroidToCProject.PLATFORM_CALLBACK_LOGIN));
    }

    @Test
    public void qqLoginLogsInAQQAccount() throws Exception {
        click(pages, "main_login_button_qq");
        Activity qq = opened(pages, AgentActivity.class, null);
        // Robolectric does not hand results back by itself, so the QQ activity's result code and
        // intent are delivered to the login page by hand.
        shadowOf(pages).receiveResult(qq.getIntent(), shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
        assertEquals(2, engineLogin().getInt(0));
        assertEquals("type.qq", AccountManager.getCurrentAccount().getType());
    }
}
