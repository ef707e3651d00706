/*
 * Launches MainActivity, sends the engine's login message and takes the SnailPayActivity opened on
 * LoginAdapterPage. The click, type, view and opened helpers act on views by resource name, and
 * await polls the main looper until a result appears. Accounts, SMS codes and refusals are set on
 * the server routes before a page asks for them. Outcomes are read from toasts, finishing state
 * and the engine's login callback, whose first value is 2 for a login and 1 for a failed one in
 * these tests.
 */
package com.cyrorel.domestic.page;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.ListView;
import android.widget.TextView;

import com.albedex.data.AccountManager;
import com.albedex.data.ReceiveData;
import com.albedex.data.RecommendFriendsData;
import com.cyrorel.domestic.SnailPayActivity;
import com.cyrorel.domestic.SnailPayService;
import com.sdk.jni.AndroidToCProject;
import com.sdk.jni.CProjectToAndroid;
import com.sdk.utils.CVarList;
import com.tortetro.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.AccountRoutes;
import standin.RegisterRoutes;
import standin.ShadowGL2JNILib;
import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static com.android.gl2jni.GL2JNIActivityTest.await;
import static com.tortetro.anysdksub.AnySDKSubTest.click;
import static com.tortetro.anysdksub.AnySDKSubTest.opened;
import static com.android.gl2jni.GL2JNIActivityTest.send;
import static com.tortetro.anysdksub.AnySDKSubTest.type;
import static com.tortetro.anysdksub.AnySDKSubTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the register, SMS login and forgotten-password pages, reached from the game's login. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * The identity number given to every account created here; IDCardUtilTest accepts the same
     * digits with a lowercase x.
     */
    private static final String ADULT_ID = "11010519491231002X";
    /**
     * Seeded from the clock and pre-incremented for each number or name, so accounts from
     * different tests and runs do not collide on the server.
     */
    private static int serial = (int) (System.nanoTime() % 100000);
    private MainActivity game;
    private SnailPayActivity pages;

    /**
     * Clears any remembered account before the login message; the pages must then open on
     * LoginAdapterPage.
     */
    @Before
    public void setUp() {
        StandInServer.start();
        ShadowGL2JNILib.received().clear();
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        AccountManager.clearCurrentAccount();
        send(CProjectToAndroid.PLATFORM_PLATFORM_LOGIN, "", "", "1");
        pages = opened(game, SnailPayActivity.class, LoginAdapterPage.class.getName());
    }

    /**
     * Pads the serial to eight digits: serial 4211 becomes 4212, giving "13900004212".
     */
    private static String newMobile() {
        return "139" + String.format("%08d", ++serial);
    }

    /** Waits for the page's toast that starts with text. */
    static void toast(String text) throws InterruptedException {
        // String.valueOf turns "no toast yet" into "null" instead of throwing, and a false check
        // returns null so await keeps polling.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text) ? true : null);
    }

    /** Runs the clock on (the login page waits 2 s before it logs in) until the engine has the login. */
    static CVarList engineLogin() throws InterruptedException {
        // Each poll also moves the looper clock 50 ms, so the 2 s delay passes after about 40
        // polls.
        return await(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            return ShadowGL2JNILib.last(AndroidToCProject.PLATFORM_CALLBACK_LOGIN);
        });
    }

    @Test
    public void registerPageRefusesATakenMobileAndAWrongCodeAndLogsTheNewAccountIn() throws Exception {
        // A mobile already registered must be refused with a toast and leave the mobile field
        // editable.
        String taken = newMobile();
        AccountRoutes.addAccount(taken, "pass1234", "张三", ADULT_ID);
        click(pages, "login_main_button_register");
        type(pages, "register_input_mobile_account", taken);
        click(pages, "register_button_captcha");
        toast("该手机已注册");
        assertTrue(view(pages, "register_input_mobile_account").isEnabled());

        String mobile = newMobile();
        type(pages, "register_input_mobile_account", mobile);
        click(pages, "register_button_captcha");
        toast("验证码已发送");
        // Once a code is sent, the mobile field is locked.
        assertFalse(view(pages, "register_input_mobile_account").isEnabled());
        type(pages, "register_input_mobile_pwd", "pass1234");
        type(pages, "register_eps_input_real_name", "李四");
        type(pages, "register_eps_input_identity", ADULT_ID);
        // The right code with an x in front must be refused, and the page stays open.
        type(pages, "register_input_mobile_captcha", "x" + RegisterRoutes.smsCode(mobile));
        click(pages, "register_button_register");
        toast("短信验证码错误");
        assertFalse(pages.isFinishing());

        type(pages, "register_input_mobile_captcha", RegisterRoutes.smsCode(mobile));
        click(pages, "register_button_register");
        await(() -> pages.isFinishing() ? true : null);
        // A successful registration closes the pages, opens BlackDialogPage and logs the engine in
        // with the new mobile as account.
        opened(pages, SnailPayActivity.class, BlackDialogPage.class.getName());
        CVarList login = engineLogin();
        assertEquals(2, login.getInt(0));
        assertEquals(mobile, login.getString(1));
    }

    @Test
    public void smsLoginNeedsTheCodeSentToTheMobile() throws Exception {
        String mobile = newMobile();
        int aid = AccountRoutes.addAccount(mobile, "pass1234", "张三", ADULT_ID);
        click(pages, "login_main_button_login");
        click(pages, "login_button_sms_login");
        type(pages, "bind_mobile_input", mobile);
        click(pages, "bind_mobile_button_captcha");
        // The code the server issued for the mobile; adding a digit must be refused with no login
        // sent.
        String code = await(() -> AccountRoutes.code(mobile));
        type(pages, "bind_mobile_input_captcha", code + "1");
        click(pages, "bind_mobile_button");
        toast("短信验证码错误");
        assertNull(ShadowGL2JNILib.last(AndroidToCProject.PLATFORM_CALLBACK_LOGIN));

        type(pages, "bind_mobile_input_captcha", code);
        click(pages, "bind_mobile_button");
        CVarList login = engineLogin();
        assertEquals(2, login.getInt(0));
        assertEquals(String.valueOf(aid), login.getString(1));
        // The login passes the account id as a string, and index 3 is built from index 2, that id
        // and a JSON part starting with UUID.
        assertTrue(login.getString(3).startsWith("#snailsms_gmid" + login.getString(2) + "," + aid + ",2,,{\"UUID\":"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeSentToTheBoundMobileOnceBothPasswordsAgree() throws Exception {
        String name = "forget" + (++serial);
        String mobile = newMobile();
        AccountRoutes.addAccount(name, "old12345", "张三", ADULT_ID);
        AccountRoutes.bindMobile(name, mobile);
        click(pages, "login_main_button_login");
        click(pages, "login_button_forget_pwd");
        type(pages, "forget_pwd_input_account", name);
        click(pages, "forget_pwd_button_captcha");
        TextView shown = (TextView) view(pages, "forget_pwd_text_mobile");
        await(() -> shown.getText().length() > 0 ? true : null);
        // The bound mobile is shown, but never in full.
        assertFalse(shown.getText().toString().contains(mobile));
        // The first press moves on to the code step. The code is read only after its input exists,
        // because the server answer that shows it may arrive after the code is sent.
        click(pages, "forget_pwd_button");
        // the code input shows once the page has the server's answer, which may come after the code is sent
        String code = await(() -> pages.findViewById(com.cyrorel.utils.ResUtil.getViewId("cyrorel_forget_pwd_input_captcha")) == null
                ? null : AccountRoutes.code(mobile));
        type(pages, "forget_pwd_input_captcha", code);
        type(pages, "forget_pwd_input_pwd", "new12345");
        type(pages, "forget_pwd_input_pwd2", "new54321");
        click(pages, "forget_pwd_button");
        // two different passwords send nothing and leave the page as it is
        toast("两次输入的新密码不一致");
        type(pages, "forget_pwd_input_pwd2", "new12345");
        click(pages, "forget_pwd_button");
        // back on the login page, which logs in with the new password
        await(() -> pages.findViewById(com.cyrorel.utils.ResUtil.getViewId("cyrorel_login_input_account")));
        // Back on the login page the new password must log in.
        type(pages, "login_input_account", name);
        type(pages, "login_input_pwd", "new12345");
        click(pages, "login_button_login");
        assertEquals(2, engineLogin().getInt(0));
    }

    @Test
    public void anActivityResultBeforeAnyQQLoginLeavesTheLoginPageAsItIs() {
        Intent other = new Intent(Intent.ACTION_VIEW);
        // Delivers a cancelled result for request code 1 before any QQ login. The test passes if
        // the login page's button can still be found.
        pages.startActivityForResult(other, 1);
        shadowOf(pages).receiveResult(other, Activity.RESULT_CANCELED, null);
        view(pages, "login_main_button_login");
    }

    /** Answers path with a server's refusal; gives the answer it replaced, to be put back. */
    private static StandInServer.Route refuse(String path, String message) {
        // Returns the route it replaced so the caller can put it back in a finally block. The
        // message is placed into the JSON unescaped, so it must not contain quotes.
        return StandInServer.route(path, request -> StandInServer.Response.json("{\"msgcode\":\"90000\",\"message\":\"" + message + "\"}"));
    }

    /** Taps the row at position n of the list, or the last row for -1. */
    private static void row(SnailPayActivity activity, String listName, int n) {
        ListView list = (ListView) view(activity, listName);
        // A negative n picks the last row, so with 5 rows it taps index 4. The position also
        // serves as the item id.
        int at = n < 0 ? list.getCount() - 1 : n;
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Logs in, sets a server id and opens the user center, waiting until its loading dialog has
     * closed. The first row leads to the bind-mobile page, and back returns to the list without
     * closing the activity. Each of the two refusals that follow must show its message and close
     * the loading dialog. Each replaced route is restored in a finally block.
     */
    @Test
    public void userCenterBackLeavesOnePageAndAServerRefusalClosesTheLoading() throws Exception {
        String name = "center" + (++serial);
        AccountRoutes.addAccount(name, "pass1234", "张三", ADULT_ID);
        click(pages, "login_main_button_login");
        type(pages, "login_input_account", name);
        type(pages, "login_input_pwd", "pass1234");
        click(pages, "login_button_login");
        engineLogin();
        SnailPayService.setServerId("7");
        send(CProjectToAndroid.PLATFORM_PLATFORM_ENTER_USER_CENTER);
        SnailPayActivity center = opened(game, SnailPayActivity.class, UserCenterPage.class.getName());
        await(() -> ShadowDialog.getLatestDialog().isShowing() ? null : true);
        row(center, "user_center_list_view", 0);
        view(center, "bind_mobile_input");
        center.onBackPressed();
        view(center, "user_center_list_view");
        assertFalse(center.isFinishing());

        StandInServer.Route kept = refuse("/problem/queryProblem.do", "工单系统维护中");
        try {
            row(center, "user_center_list_view", -1);
            row(center, "service_state_list_view", -1);
            toast("工单系统维护中");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            StandInServer.route("/problem/queryProblem.do", kept);
        }
        kept = refuse("/passport/queryBindInfoBySid.do", "账号信息维护中");
        try {
            send(CProjectToAndroid.PLATFORM_PLATFORM_ENTER_USER_CENTER);
            opened(game, SnailPayActivity.class, UserCenterPage.class.getName());
            toast("账号信息维护中");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            StandInServer.route("/passport/queryBindInfoBySid.do", kept);
        }
    }

    @Test
    public void aLoadingDialogThatNothingClosesIsClosedByBack() throws Exception {
        click(pages, "login_main_button_register");
        // A captcha request from the empty register form shows a loading dialog, which back must
        // dismiss.
        click(pages, "register_button_captcha");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        loading.onBackPressed();
        assertFalse(loading.isShowing());
    }

    /** The quick game's login page, from the login main page. */
    private void quickGame() throws InterruptedException {
        click(pages, "login_main_button_random_register");
        // Ready once the quick game's black dialog button exists.
        await(() -> pages.findViewById(com.cyrorel.utils.ResUtil.getViewId("cyrorel_black_dialog_button")));
    }

    /** The engine's login answer once the pages have closed; then the game asks for a login again. */
    private int failedThenLoginAgain(SnailPayActivity closed) throws Exception {
        // Checks the pages closed and reads the engine's login answer. It then clears the recorded
        // calls so the next read is fresh, asks for login again and reopens the quick game, so
        // each step of the caller starts from the same page.
        assertTrue(closed.isFinishing());
        int result = await(() -> ShadowGL2JNILib.last(AndroidToCProject.PLATFORM_CALLBACK_LOGIN)).getInt(0);
        ShadowGL2JNILib.received().clear();
        send(CProjectToAndroid.PLATFORM_PLATFORM_LOGIN, "", "", "1");
        pages = opened(game, SnailPayActivity.class, LoginAdapterPage.class.getName());
        quickGame();
        return result;
    }

    @Test
    public void leavingTheQuickGameLoginByBackOrTheBindPagesTellsTheEngineTheLoginFailed() throws Exception {
        // Granted before the quick game starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        quickGame();
        pages.onBackPressed();
        assertEquals(1, failedThenLoginAgain(pages));

        // the quick game's update button leads to the bind pages
        click(pages, "black_dialog_button");
        SnailPayActivity bind = opened(pages, SnailPayActivity.class, BindAccountPage.class.getName());
        click(bind, "title_button_close");
        assertEquals(1, failedThenLoginAgain(bind));

        click(pages, "black_dialog_button");
        bind = opened(pages, SnailPayActivity.class, BindAccountPage.class.getName());
        // Reaches the alias step first, to show that closing from a later bind step also fails the
        // login.
        type(bind, "bind_account_input_account", newMobile());
        click(bind, "bind_account_button");
        view(bind, "bind_mobile_aliase_input");
        click(bind, "title_button_close");
        assertEquals(1, failedThenLoginAgain(bind));
    }

    /** The radio: keeps every sent intent that a message carries, to answer it later. */
    @Implements(SmsManager.class)
    public static class SentSms {
        /**
         * Static so the shadow and the test share it; recommend() clears it before each batch.
         */
        static final List<PendingIntent> sent = new ArrayList<>();

        @Implementation
        protected static void sendTextMessage(String to, String center, String text, PendingIntent sentIntent, PendingIntent delivered) {
            if (sentIntent != null) {
                sent.add(sentIntent);
            }
        }

        /** Parts of 67 characters, as the radio takes a message in Chinese. */
        @Implementation
        protected static ArrayList<String> divideMessage(String text) {
            // Splits text into 67-character parts: 100 characters give parts of 67 and 33, and
            // empty text gives no parts.
            ArrayList<String> parts = new ArrayList<>();
            for (int i = 0; i < text.length(); i += 67) {
                parts.add(text.substring(i, Math.min(text.length(), i + 67)));
            }
            return parts;
        }
    }

    /** Texts the mobiles from the page; the radio answers once they are all sent, the first failed if asked. */
    private static String recommend(SnailPayActivity page, boolean firstFails, String... mobiles) throws Exception {
        // Fills the selection as if the user had picked these contacts.
        RecommendFriendsData.selectData.clear();
        for (String mobile : mobiles) {
            ReceiveData to = new ReceiveData();
            to.setPhone(mobile);
            RecommendFriendsData.selectData.add(to);
        }
        // The last upload before sending, so the wait below returns only a newer request, compared
        // by reference.
        StandInServer.Request before = StandInServer.last("/passport/recommendFriendsSend.do");
        SentSms.sent.clear();
        click(page, "recommend_friends_button_send");
        for (PendingIntent sent : SentSms.sent) {
            // Fires every recorded sent intent with success, or fails only the first one by
            // identity. In a batch with two-part messages this fails the first part of the first
            // mobile.
            sent.send(page, firstFails && sent == SentSms.sent.get(0) ? SmsManager.RESULT_ERROR_GENERIC_FAILURE : Activity.RESULT_OK, null);
        }
        StandInServer.Request upload = await(() -> StandInServer.last("/passport/recommendFriendsSend.do") != before
                ? StandInServer.last("/passport/recommendFriendsSend.do") : null);
        return upload.param("mobiles");
    }

    @Test
    @Config(shadows = SentSms.class)
    public void recommendSmsRecordsAndUploadsTheNumbersEachBatchSentOnce() throws Exception {
        String mobile = newMobile();
        AccountRoutes.addAccount(mobile, "pass1234", "张三", ADULT_ID);
        click(pages, "login_main_button_login");
        type(pages, "login_input_account", mobile);
        type(pages, "login_input_pwd", "pass1234");
        click(pages, "login_button_login");
        engineLogin();
        // The long server name makes each message two parts and so yields more than one sent
        // intent per mobile.
        SnailPayService.setServerName("一区·风起云涌的江湖之巅新服"); // the message goes in two parts
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        SnailPayActivity.startPage(RecommendFriendsSendPage.class);
        SnailPayActivity page = opened(game, SnailPayActivity.class, RecommendFriendsSendPage.class.getName());
        String a = newMobile(), b = newMobile(), c = newMobile(), d = newMobile();
        assertEquals(a + "," + b, recommend(page, false, a, b));
        // With the first part failing, c is left out of the upload.
        assertEquals(d, recommend(page, true, c, d));
        List<String> records = new ArrayList<>();
        // The content resolver's insert statements record the address of each message kept. The
        // expected list a, b, d leaves out c, the mobile whose first part failed.
        shadowOf(page.getContentResolver()).getInsertStatements().forEach(s -> records.add(s.getContentValues().getAsString("address")));
        assertEquals(List.of(a, b, d), records);
    }
}
