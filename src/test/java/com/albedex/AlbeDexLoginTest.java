/*
 * Covers the manager's login routes against the local server: password, SMS code, one-key SMS,
 * IMSI, safe login, partner-session takeover, and a captcha after failed passwords. Each test
 * checks what a login leaves behind: the cached current account, CommonUtil.isAlbeDex, and what
 * the server received as read through StandInServer.last. Server refusals come back as a
 * successful reply with a code other than 1, so tests read code() rather than success.
 */
package com.albedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.albedex.data.AccountManager;
import com.albedex.session.base.BillingEncode;
import com.albedex.utils.CommonUtil;
import com.cyrorel.verity.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import standin.AccountRoutes;
import standin.StandInServer;
import standin.VerityRoutes;

@RunWith(RobolectricTestRunner.class)
public class AlbeDexLoginTest {
    private static final String PWD = "kq82mz4w";

    private Context context;

    @Before
    public void setUp() {
        context = AccountCall.setUp();
        // Each test gets its own ANDROID_ID, built from a fresh mobile-style serial, so tests do
        // not share one device id.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "sim" + AccountCall.newMobile());
    }

    /**
     * Waits without checking success, so callers may read code() or reply() themselves.
     */
    private static AccountCall login(Context context, String name, String password) throws Exception {
        AccountCall call = new AccountCall();
        AlbeDexManager.login(context, name, password, call);
        return call.await();
    }

    @Test
    public void passwordLoginStoresTheSessionAndLogoutEndsIt() throws Exception {
        String name = AccountCall.newName();
        AccountRoutes.addAccount(name, PWD);
        // A wrong password is answered with 13104 and leaves isAlbeDex false.
        assertEquals(13104, login(context, name, "wrong" + PWD).code());
        assertFalse(CommonUtil.isAlbeDex());

        JSONObject reply = login(context, name, PWD).reply();
        com.albedex.data.Account current = AccountManager.getCurrentAccount();
        assertEquals(name, current.getAccount());
        assertEquals(reply.getString("sessionId"), current.getSessionId());
        assertEquals(reply.getInt("aid"), current.getAid());

        AccountCall logout = new AccountCall();
        AlbeDexManager.logout(context, logout);
        assertEquals(1, logout.code());
        assertFalse(CommonUtil.isAlbeDex());
    }

    @Test
    public void smsLoginWithTheCodeSent() throws Exception {
        String mobile = AccountCall.newMobile();
        AccountCall ask = new AccountCall();
        AlbeDexManager.requestSMSForLogin(context, mobile, ask);
        // After the first code request, the reply reports remainderCounts 4.
        assertEquals(4, ask.reply().getJSONObject("data").getInt("remainderCounts"));

        AccountCall wrong = new AccountCall();
        // A made-up code fails; the test only requires a code other than 1.
        AlbeDexManager.loginBySMS(context, mobile, "000000x", "", "", "uuid-1", wrong);
        assertNotEquals(1, wrong.code());
        AccountCall login = new AccountCall();
        AlbeDexManager.loginBySMS(context, mobile, AccountRoutes.code(mobile), "", "", "uuid-1", login);
        assertEquals(mobile, login.reply().getString("account"));
        assertEquals(mobile, AccountManager.getCurrentAccount().getAccount());
        assertTrue(CommonUtil.isAlbeDex());
    }

    @Test
    public void oneKeyLoginOnceTheCarrierHandsOnTheSms() throws Exception {
        AccountCall init = new AccountCall();
        AlbeDexManager.oneKeyLoginInit(context, init);
        // Init returns the service number, which the test expects to begin with 1069.
        assertTrue(init.reply().getString("mobile").startsWith("1069"));

        AccountCall early = new AccountCall();
        AlbeDexManager.oneKeyLoginPre(context, early);
        // Before the carrier has delivered anything, the pre-login check answers 0.
        assertEquals(0, early.code());
        String mobile = AccountCall.newMobile();
        // Plays the carrier: the text is SWA# followed by the SIM-based UUID encoded by
        // BillingEncode in GBK, sent from the new mobile.
        uplink(mobile, "SWA#" + BillingEncode.enCode(CommonUtil.getUUIDBySim(), "GBK"));
        AccountCall pre = new AccountCall();
        AlbeDexManager.oneKeyLoginPre(context, pre);
        assertEquals(mobile, pre.reply().getString("mobile"));
        AccountCall login = new AccountCall();
        AlbeDexManager.oneKeyLogin(context, login);
        assertEquals(mobile, login.reply().getString("account"));
        assertTrue(CommonUtil.isAlbeDex());
    }

    @Test
    public void oneKeyLoginSendThatCannotSendStopsListening() {
        try {
            // Whether or not sending throws, no SENT_SMS_ACTION receiver may remain registered
            // afterwards.
            AlbeDexManager.oneKeyLoginSend(context, "10690000", new AccountCall());
        } catch (UnsupportedOperationException e) {
            // this device sends no SMS
        }
        assertTrue(shadowOf((Application) context).getReceiversForIntent(new Intent("SENT_SMS_ACTION")).isEmpty());
    }

    /** The carrier delivers the SMS the phone sends to the service number (oneKeyLoginSend). */
    private static void uplink(String from, String text) throws Exception {
        // Calling start() again yields the server's base URL, to which the uplink path is
        // appended.
        HttpURLConnection connection = (HttpURLConnection) new URL(StandInServer.start() + "/sms/uplink").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // A form body; the text is URL-encoded because it holds a # and encoded bytes.
            out.write(("from=" + from + "&text=" + URLEncoder.encode(text, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }

    @Test
    public void imsiLoginThenTheSimIsKnown() throws Exception {
        AccountCall unknown = new AccountCall();
        AlbeDexManager.queryIMSI(context, unknown);
        // An unknown SIM answers 0; after the IMSI login, the same query returns the mobile.
        assertEquals(0, unknown.code());
        String mobile = AccountCall.newMobile();
        AccountCall login = new AccountCall();
        AlbeDexManager.loginByIMSI(context, mobile, "460011234567890", login);
        assertEquals(mobile, login.reply().getString("account"));
        AccountCall known = new AccountCall();
        AlbeDexManager.queryIMSI(context, known);
        assertEquals(mobile, known.reply().getString("mobile"));
    }

    @Test
    public void safeLoginKeepsItsDataAndIsVerifiedOnce() throws Exception {
        String name = AccountCall.newName();
        AccountRoutes.addAccount(name, PWD);
        AccountCall safe = new AccountCall();
        AlbeDexManager.safeLogin(context, "app7", name, PWD, safe);
        JSONObject data = safe.reply().getJSONObject("data");
        // Safe login nests its fields under data and stores that session id as the current
        // account's.
        assertEquals(data.getString("sessionId"), AccountManager.getCurrentAccount().getSessionId());

        AccountCall verify = new AccountCall();
        AlbeDexManager.safeLoginVerify(context, "app7", data.getString("eventId"), verify);
        assertEquals(name, verify.reply().getJSONObject("data").getString("account"));
        AccountCall again = new AccountCall();
        // An event id verifies only once; the second attempt answers 0.
        AlbeDexManager.safeLoginVerify(context, "app7", data.getString("eventId"), again);
        assertEquals(0, again.code());
    }

    @Test
    public void wtLoginTakesOverAPartnerSession() throws Exception {
        String name = AccountCall.loggedIn(context, PWD);
        String sid = AccountManager.getCurrentAccount().getSessionId();
        String aid = AccountManager.getCurrentAccount().getAid() + "";
        AccountCall wt = new AccountCall();
        AlbeDexManager.oneKeyLoginByWT(context, "sn1", sid, aid, name, "sim1", wt);
        JSONObject reply = wt.reply();
        assertEquals(name, reply.getString("account"));
        // The takeover issues a new session id, while an unknown session id is refused with 13126.
        assertNotEquals(sid, reply.getString("sessionId"));

        AccountCall stranger = new AccountCall();
        AlbeDexManager.oneKeyLoginByWT(context, "sn1", "no-such-session", aid, name, "sim1", stranger);
        assertEquals(13126, stranger.code());
    }

    @Test
    public void captchaAfterThreeWrongPasswordsThenTheSameLoginGoesThrough() throws Exception {
        // A real activity is needed because the captcha appears as a dialog fragment on it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerityRoutes.usePoints(false);
        String name = AccountCall.newName();
        AccountRoutes.addAccount(name, PWD);
        // Three wrong passwords, each one awaited, make the next login ask for a captcha first.
        for (int i = 0; i < 3; i++) {
            login(activity, name, "wrong" + PWD);
        }
        AccountCall login = new AccountCall();
        AlbeDexManager.login(activity, name, PWD, login);
        // Idles until the captcha request has reached the server and the dialog is showing; &&
        // binds tighter than ||, so the 250-round limit covers only the first part.
        for (int i = 0; i < 250 && StandInServer.last("/kaptcha/api") == null || dialog(activity) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The login stays unanswered while the captcha is pending.
        assertFalse(login.done);
        String uuid = StandInServer.last("/kaptcha/api").param("uuid");
        ((EditText) dialog(activity).findViewById(R.id.et_checkcode_dialog5)).setText(VerityRoutes.answer(uuid));
        dialog(activity).findViewById(R.id.btn_verity_agree).performClick();
        assertEquals(name, login.reply().getString("account"));
        // The resent password login carries the captcha uuid at the end of sVerifyStr.
        assertTrue(StandInServer.last("/passport/generalLogin.do").param("sVerifyStr").endsWith("|" + uuid + "][]"));
    }

    private static View dialog(Activity activity) {
        // Null until the dialog has been added, so the wait loop can poll it.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("FullScreenDialog");
        return dialog == null ? null : dialog.getView();
    }
}
