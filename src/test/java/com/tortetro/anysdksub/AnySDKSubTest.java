/*
 * Drives the channel end to end under Robolectric. Each test sends an engine message with send,
 * follows the activity it starts through opened, and clicks and types into views found by their
 * cyrorel_ names. It then reads the engine-bound answer that ShadowGL2JNILib records, waiting with
 * await where the answer comes later. Requests go to StandInServer, whose AccountRoutes hold the
 * accounts that newAccount opens and whose last() shows what the client sent. setUp runs before
 * every test and resets the recorded callbacks, the activity and the current account, while serial
 * and aid carry account identity from creation to the later request checks.
 */
package com.tortetro.anysdksub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.albedex.data.Account;
import com.albedex.data.AccountManager;
import com.albedex.data.DataCache;
import com.cyrorel.cashier.BillingActivity;
import com.cyrorel.cashier.BillingService;
import com.cyrorel.cashier.data.PaymentParams;
import com.cyrorel.cashier.net.session.PaymentTypesSession;
import com.cyrorel.cashier.net.session.TTBPayTypeSession;
import com.cyrorel.domestic.SnailPayActivity;
import com.cyrorel.domestic.SnailPayLogic;
import com.cyrorel.domestic.SnailPayService;
import com.cyrorel.domestic.net.session.DomesticCreateOrderSession;
import com.cyrorel.domestic.page.UserCenterPage;
import com.cyrorel.domestic.page.WebViewPage;
import com.cyrorel.utils.ResUtil;
import com.sdk.jni.AndroidToCProject;
import com.sdk.jni.CProjectToAndroid;
import com.sdk.utils.CVarList;
import com.tortetro.MainActivity;
import com.tortetro.anysdklib.base.AnySDK;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PaySuccessParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import standin.AccountRoutes;
import standin.ShadowGL2JNILib;
import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.android.gl2jni.GL2JNIActivityTest.await;
import static com.android.gl2jni.GL2JNIActivityTest.send;

/** The official channel as the engine drives it: engine message -> AnySDK -> AnySDKSub -> SnailPayService and its pages. */
@RunWith(RobolectricTestRunner.class)
public class AnySDKSubTest {
    /**
     * Seeded from the clock and only ever incremented, so each account name a test makes is new;
     * AccountRoutes.addAccount answers -1 and changes nothing for a name already taken.
     */
    private static int serial = (int) (System.nanoTime() % 100000);
    private MainActivity game;

    @Before
    public void setUp() {
        StandInServer.start();
        // Cleared so that ShadowGL2JNILib.last can only return callbacks of the current test.
        ShadowGL2JNILib.received().clear();
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main-looper work that start-up posted, so the activity is ready before a test
        // sends its first message.
        shadowOf(getMainLooper()).idle();
        // Drops any current account, so a login made in an earlier test cannot carry over into
        // this one.
        AccountManager.clearCurrentAccount();
    }

    /** Opens the activity the given one started; the page class goes in its "class" extra. */
    public static <A extends Activity> A opened(Activity from, Class<A> type, String page) {
        // Takes the next intent the activity started, which also removes it from the recorded
        // list, so two calls expect two starts. The target class must match and, when page is
        // given, so must the page in the class extra. The target is then created and resumed with
        // that same intent, so its pages see the extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        if (page != null) {
            assertEquals(page, intent.getStringExtra("class"));
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static View view(Activity activity, String name) {
        // Ids are resolved by name through ResUtil with the cyrorel_ prefix added, so callers pass
        // names without it; a missing view fails with its name as the message.
        View view = activity.findViewById(ResUtil.getViewId("cyrorel_" + name));
        assertNotNull(name, view);
        return view;
    }

    public static void click(Activity activity, String name) {
        view(activity, name).performClick();
        // Runs what the click posted to the main looper, so the page or answer the click leads to
        // is there for the next step.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Only sets the text and does not idle the looper; the click that follows does that.
     */
    public static void type(Activity activity, String name, String text) {
        ((EditText) view(activity, name)).setText(text);
    }

    /** Platform login as the engine asks for it, then the password login through the pages. */
    private CVarList login(String account, String password) throws Exception {
        send(CProjectToAndroid.PLATFORM_PLATFORM_LOGIN, "", "", "1");
        // The login message must open SnailPayActivity on LoginAdapterPage; its main login button
        // leads to the account and password inputs.
        SnailPayActivity pages = opened(game, SnailPayActivity.class, "com.cyrorel.domestic.page.LoginAdapterPage");
        click(pages, "login_main_button_login");
        type(pages, "login_input_account", account);
        type(pages, "login_input_pwd", password);
        click(pages, "login_button_login");
        // Advances the paused main looper's clock by 2.1 seconds, so work the pages post with a
        // delay of up to that long runs; idle() alone would run only what is already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        // The answer comes after a network round trip, so the supplier gives null until a login
        // callback has been recorded.
        return await(() -> ShadowGL2JNILib.last(AndroidToCProject.PLATFORM_CALLBACK_LOGIN));
    }

    /**
     * Aid of the account newAccount opened last, used to tell this test's server requests from
     * those left by earlier tests.
     */
    private int aid;

    private String newAccount() throws Exception {
        String name = "pager" + (++serial);
        // The four-argument addAccount also stores a real-name record when the identity is a
        // well-formed 18-digit number.
        aid = AccountRoutes.addAccount(name, "pass1234", "张三", "11010519491231002X");
        return name;
    }

    @Test
    public void platformLoginThroughTheLoginPagesReportsTheAccountToTheEngine() throws Exception {
        String name = newAccount();
        CVarList got = login(name, "pass1234");
        // The first field is 2 for this successful login, against 1 when the page is closed in the
        // next test.
        assertEquals(2, got.getInt(0));
        assertEquals(name, got.getString(1));
        // The third field must be AnySDKSub.digest of the password in upper case, and the fourth
        // joins a fixed prefix, that digest, a comma and the account name.
        assertEquals(AnySDKSub.digest("pass1234").toUpperCase(), got.getString(2));
        assertEquals("#snailoffical_gmid" + got.getString(2) + "," + name, got.getString(3));
        // Proves that the password form reached the server's generalLogin.do route.
        assertNotNull(StandInServer.last("/passport/generalLogin.do"));
    }

    @Test
    public void closingTheLoginPageTellsTheEngineTheLoginFailed() throws Exception {
        send(CProjectToAndroid.PLATFORM_PLATFORM_LOGIN, "", "", "1");
        SnailPayActivity pages = opened(game, SnailPayActivity.class, null);
        click(pages, "title_button_close");
        assertTrue(pages.isFinishing());
        // Closing the page finishes the activity and must report 1 in the first field of the login
        // callback.
        assertEquals(1, await(() -> ShadowGL2JNILib.last(AndroidToCProject.PLATFORM_CALLBACK_LOGIN)).getInt(0));
    }

    @Test
    public void logoutAnswersTheEngine() throws Exception {
        send(CProjectToAndroid.PLATFORM_PLATFORM_LOGOUT);
        // Read without await, so the logout answer must be recorded while send is still running.
        assertEquals(0, ShadowGL2JNILib.last(AndroidToCProject.PLATFORM_CALLBACK_LOGOUT).getInt(0));
    }

    @Test
    public void orderCreatedForTheProductIsPaidInTheCashierAndLeftUnpaid() throws Exception {
        login(newAccount(), "pass1234");
        // The server's order request is then checked for the product name from this message and a
        // card value of 6.
        send(CProjectToAndroid.PLATFORM_PLATFORM_CREATE_ORDER, "", "3", "", "1", "金币");
        // The new order number is taken from the trace-order callback and used in the pay message
        // below.
        String orderNo = await(() -> ShadowGL2JNILib.last(AndroidToCProject.PLATFORM_CALLBACK_TRACE_ORDER)).getString(0);
        StandInServer.Request order = StandInServer.last("/app/standin-access/1/order/create");
        assertEquals("6", order.param("cardValue"));
        assertEquals("金币", order.param("productName"));

        // Pay messages carry twenty fields; all are empty strings except the order number at index
        // 0 and the two numbers at indexes 2 and 3.
        Object[] pay = new Object[20];
        java.util.Arrays.fill(pay, "");
        pay[0] = orderNo;
        pay[2] = 1;
        pay[3] = 6;
        send(CProjectToAndroid.PLATFORM_PLATFORM_PAY_ORDER, pay);
        BillingActivity cashier = opened(game, BillingActivity.class, null);
        // The cashier adds its web view after it starts, so the supplier gives null until the view
        // is found.
        WebView web = await(() -> (WebView) cashier.findViewById(ResUtil.getViewId("cyrorel_payment_webview")));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("orderno=" + orderNo));
        // Backing out finishes the cashier without any payment step, leaving the order unpaid.
        cashier.onBackPressed();
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void payBeforeAnyOrderIsReportedAsFailed() {
        // Collects callbacks in call order, so the expected list shows both which callback fired
        // and that it fired only once.
        List<String> got = new ArrayList<>();
        // No order exists yet, and the list is checked right after pay returns, so the failure
        // must be reported while pay runs.
        AnySDK.pay(new PayParam(), new PayCallback() {
            public void onPaySuccess(PaySuccessParam p) { got.add("success"); }
            public void onPayFailed(FailedOrCancelParam p) { got.add("failed " + p.msg()); }
            public void onPayCancel(FailedOrCancelParam p) { got.add("cancel"); }
        });
        assertEquals("[failed 订单校验失败]", got.toString());
    }

    @Test
    public void orderWithoutAnAccountNameIsRefusedAsAnError() throws Exception {
        // A new Account with no fields set leaves the account name empty.
        DataCache.getInstance().account = new Account();
        List<String> got = new ArrayList<>();
        new SnailPayLogic(game).createOrder("6", 1, "金币", null, null, null, "", "", (code, msg, params, extras) -> got.add(code + " " + msg));
        // The answer may come on another thread, so await waits until the list has an entry; code
        // 10002 is the refusal.
        assertEquals("[10002 订单参数错误]", await(() -> got.isEmpty() ? null : got).toString());
    }

    @Test
    public void ignoreSslSettingLeavesTheCertificateChecksOn() {
        // Kept so it can be compared by identity after the sessions are built with ignoring turned
        // on.
        HostnameVerifier checks = HttpsURLConnection.getDefaultHostnameVerifier();
        BillingService.startPay(game, new PaymentParams(), null);
        BillingService.setIgnoreSSL(true);
        new DomesticCreateOrderSession("p1", "1001", "7", "6", 1, "金币", null, null, null, "", "");
        new PaymentTypesSession();
        new TTBPayTypeSession();
        BillingService.setIgnoreSSL(false);
        // Turning the setting on and building the three sessions must not replace the process-wide
        // default verifier.
        assertSame(checks, HttpsURLConnection.getDefaultHostnameVerifier());
    }

    @Test
    public void ttbPayWhoseSsoLoginFailsReportsNotPaid() throws Exception {
        Account account = new Account();
        // This name is never opened in AccountRoutes, so the SSO ticket request is refused with
        // status 401.
        account.account = "nobody" + (++serial);
        account.pwd = "wrong123";
        AccountManager.setCurrentAccount(account);
        List<String> got = new ArrayList<>();
        SnailPayService.payByTTB(game, 1, new PaymentParams(), (code, msg) -> got.add(code + " " + msg));
        // Code 0 reports that the TTB payment did not go through, with a message naming the failed
        // SSO login.
        assertEquals("[0 登录失败（sso）]", await(() -> got.isEmpty() ? null : got).toString());
    }

    @Test
    public void phoneBindingCallsLogTheNumberMaskedAndNoCode() {
        SnailPayService.repeatPhoneNumberFbiSendAndValidateBindingMobileWith(game, "1", "13800138001", "246810", null);
        SnailPayService.bindMobileChangeWithCallBack(game, "13800138001", "246810", null);
        String logs = ShadowLog.getLogsForTag("@SnailPay.SnailPayService").toString();
        // The number may show only its first three and last three digits, and neither the full
        // number nor the verification code may appear in the log.
        assertTrue(logs, logs.contains("138*****001") && !logs.contains("246810") && !logs.contains("13800138001"));
    }

    @Test
    public void collectInitSetsTheServerAndQueriesTheAccountsRealName() throws Exception {
        login(newAccount(), "pass1234");
        // The first number, 7, is the area id that the real-name query must carry.
        send(CProjectToAndroid.PLATFORM_PLATFORM_COLLECT_INIT, 7, "role", "", "corp", 30, 0, 0, 1, "", "七区", "r-1");
        // Earlier tests leave their own certificationQuery.do requests, so only one made for this
        // test's aid is accepted.
        StandInServer.Request query = await(() -> {
            StandInServer.Request last = StandInServer.last("/passport/certificationQuery.do");
            return last != null && String.valueOf(aid).equals(last.param("aid")) ? last : null;
        });
        assertEquals("7", query.param("areaId"));
    }

    @Test
    public void userCenterOpens() throws Exception {
        login(newAccount(), "pass1234");
        SnailPayService.setServerId("7");
        send(CProjectToAndroid.PLATFORM_PLATFORM_ENTER_USER_CENTER);
        SnailPayActivity center = opened(game, SnailPayActivity.class, UserCenterPage.class.getName());
        assertNotNull(view(center, "user_center_list_view"));
    }

    @Test
    public void floatMenusWebItemOpensItsPage() throws Exception {
        SnailPayService.setServerId("7");
        // The floating view is shown over the game activity, so its views are found in game and
        // not in a new activity.
        SnailPayService.userCenterFloatViewShow(game, null, null);
        View floating = view(game, "floatview_img");
        ((View) floating.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        SnailPayActivity page = opened(game, SnailPayActivity.class, WebViewPage.class.getName());
        WebView web = (WebView) view(page, "webview");
        assertEquals("http://127.0.0.1:18480/forum", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void activeAsksAboutTheGameNotTheServer() throws Exception {
        login(newAccount(), "pass1234");
        SnailPayService.setServerId("7");
        // Server id 7 is set first, yet the query must carry the game id from DataCache's import
        // parameters.
        SnailPayService.active(game, null);
        // Only the activeQuery.do request for this test's aid counts, not one left by an earlier
        // test.
        StandInServer.Request query = await(() -> {
            StandInServer.Request last = StandInServer.last("/passport/activeQuery.do");
            return last != null && String.valueOf(aid).equals(last.param("aid")) ? last : null;
        });
        assertEquals(DataCache.getInstance().importParams.gameId, query.param("gameId"));
    }

    @Test
    public void exitAsksFirstAndClosesTheGameOnlyWhenConfirmed() {
        send(CProjectToAndroid.PLATFORM_PLATFORM_EXIT_APP, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button declines the exit, so the game must keep running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(game.isFinishing());
        send(CProjectToAndroid.PLATFORM_PLATFORM_EXIT_APP, 1);
        // A second exit message brings a new dialog, and its positive button finishes the game.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }
}
