/*
 * Exercises the manager's account-binding and password calls against the local test server, with
 * each test starting from a fresh logged-in or logged-out SDK. Verification codes are never typed:
 * AccountRoutes.code returns the code the server issued for a mobile or e-mail address. Each flow
 * therefore runs request-code, then verify-with-code, then checks the result through bind info or
 * a fresh login. Server refusals arrive as the code of a successful reply, while local checks
 * answer through errorCode.
 */
package com.albedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.albedex.data.AccountManager;
import com.albedex.session.base.BillingEncode;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AccountRoutes;

@RunWith(RobolectricTestRunner.class)
public class AlbeDexBindTest {
    /**
     * The password every test account is opened with; NEW_PWD is the value that password changes
     * set.
     */
    private static final String PWD = "kq82mz4w";
    private static final String NEW_PWD = "zx83kq19";

    private Context context;

    @Before
    public void setUp() {
        context = AccountCall.setUp();
    }

    /** The bound mobile and e-mail as the account centre reads them (info, a JSON text). */
    private JSONObject bindInfo() throws Exception {
        // Uses the retrieve-password variant of the bind-info request; info arrives as a JSON
        // string inside the reply, hence the second parse.
        AccountCall info = new AccountCall();
        AlbeDexManager.requestBindInfoForRetrievePwd(context, info);
        return new JSONObject(info.reply().getString("info"));
    }

    private void bindPhone(String mobile) throws Exception {
        // Binding takes two calls in order: the SMS request makes the server issue a code, and the
        // bind call must then present that code.
        AccountCall send = new AccountCall();
        AlbeDexManager.requestSMSForBindPhone(context, mobile, send);
        assertEquals(1, send.code());
        AccountCall bind = new AccountCall();
        AlbeDexManager.bindPhoneBySMS(context, mobile, AccountRoutes.code(mobile), bind);
        assertEquals(1, bind.code());
    }

    private void bindEmail(String email) throws Exception {
        AccountCall send = new AccountCall();
        AlbeDexManager.requestCodeForBindEmail(context, email, send);
        assertEquals(1, send.code());
        AccountCall bind = new AccountCall();
        AlbeDexManager.verifyEmailByCode(context, email, AccountRoutes.code(email), bind);
        assertEquals(1, bind.code());
    }

    /**
     * Proves a credential change took effect: code() fails on a failed request, and a wrong
     * password would give a code other than 1.
     */
    private void assertLogsIn(String name, String password) throws Exception {
        AccountCall login = new AccountCall();
        AlbeDexManager.login(context, name, password, login);
        assertEquals(1, login.code());
    }

    @Test
    public void bindInfoOfTheLoggedInAccount() throws Exception {
        String name = AccountCall.loggedIn(context, PWD);
        AccountCall info = new AccountCall();
        AlbeDexManager.requestBindInfo(context, info);
        assertEquals(name, info.reply().getString("account"));
        // A freshly opened account has no mobile bound, so isMobileAuthed is "0"; reply() is read
        // twice here, and each read parses the same body.
        assertEquals("0", new JSONObject(info.reply().getString("info")).getString("isMobileAuthed"));
    }

    @Test
    public void bindAPhoneThenChangeIt() throws Exception {
        AccountCall.loggedIn(context, PWD);
        String mobile = AccountCall.newMobile();
        bindPhone(mobile);
        assertEquals(mobile, bindInfo().getString("mobile"));

        // Changing the phone needs the old number verified by SMS before the new number's code is
        // requested and confirmed.
        AccountCall sendOld = new AccountCall();
        AlbeDexManager.requestSMSForVerifyOldPhone(context, mobile, sendOld);
        assertEquals(1, sendOld.code());
        AccountCall checkOld = new AccountCall();
        AlbeDexManager.verifyOldPhoneBySMS(context, mobile, AccountRoutes.code(mobile), checkOld);
        assertEquals(1, checkOld.code());
        String next = AccountCall.newMobile();
        AccountCall sendNew = new AccountCall();
        AlbeDexManager.requestSMSForVerifyNewPhone(context, next, sendNew);
        assertEquals(1, sendNew.code());
        AccountCall change = new AccountCall();
        AlbeDexManager.verifyNewPhoneBySMS(context, next, AccountRoutes.code(next), change);
        assertEquals(1, change.code());
        assertEquals(next, bindInfo().getString("mobile"));
    }

    @Test
    public void bindAnEmailThenChangeIt() throws Exception {
        String name = AccountCall.loggedIn(context, PWD);
        String email = name + "@mail.example";
        bindEmail(email);
        assertEquals(email, bindInfo().getString("email"));

        // Asking for the new address's code before the old address is verified is answered with
        // 13126, so the later success shows that the order matters.
        AccountCall early = new AccountCall();
        AlbeDexManager.requestCodeForVerifyNewEmail(context, name, "new" + email, early);
        assertEquals(13126, early.code());
        AccountCall sendOld = new AccountCall();
        AlbeDexManager.requestCodeForVerifyOldEmail(context, name, sendOld);
        assertEquals(1, sendOld.code());
        AccountCall checkOld = new AccountCall();
        AlbeDexManager.verifyOldEmailByCode(context, name, AccountRoutes.code(email), checkOld);
        assertEquals(1, checkOld.code());
        AccountCall sendNew = new AccountCall();
        AlbeDexManager.requestCodeForVerifyNewEmail(context, name, "new" + email, sendNew);
        assertEquals(1, sendNew.code());
        AccountCall change = new AccountCall();
        AlbeDexManager.verifyNewEmailByCode(context, name, "new" + email, AccountRoutes.code("new" + email), change);
        assertEquals(1, change.code());
        assertEquals("new" + email, bindInfo().getString("email"));
    }

    @Test
    public void upgradeARandomAccountToANameOfItsOwn() throws Exception {
        AccountCall.loggedIn(context, PWD);
        String named = "named" + AccountCall.newName();
        AccountCall bind = new AccountCall();
        // The old password is sent as its MD5 digest from BillingEncode; the cached account's
        // alias then shows the new name.
        AlbeDexManager.bindAccount(context, named, NEW_PWD, BillingEncode.MD5(PWD), bind);
        assertEquals(1, bind.code());
        assertEquals(named, AccountManager.getCurrentAccount().getAlias());
        assertLogsIn(named, NEW_PWD);
    }

    @Test
    public void modifyThePasswordWithTheOldOne() throws Exception {
        String name = AccountCall.loggedIn(context, PWD);
        AccountCall wrong = new AccountCall();
        // A wrong old password is refused with 13107 and leaves the password unchanged, which the
        // next call proves by succeeding with PWD.
        AlbeDexManager.modifyPwdByOldPwd(context, "bad" + PWD, NEW_PWD, wrong);
        assertEquals(13107, wrong.code());
        AccountCall modify = new AccountCall();
        AlbeDexManager.modifyPwdByOldPwd(context, PWD, NEW_PWD, modify);
        assertEquals(1, modify.code());
        assertLogsIn(name, NEW_PWD);
    }

    @Test
    public void forgotPasswordByPhone() throws Exception {
        String mobile = AccountCall.newMobile();
        AccountCall imsi = new AccountCall();
        // Logging in by IMSI creates the mobile's account, so the forgot-password query finds the
        // mobile bound ("1").
        AlbeDexManager.loginByIMSI(context, mobile, "460011234567890", imsi);
        imsi.reply();
        AccountCall query = new AccountCall();
        AlbeDexManager.forgetPwdQueryMobile(context, mobile, query);
        assertEquals("1", query.reply().getString("bindState"));
        AccountCall send = new AccountCall();
        AlbeDexManager.requestSMSForResetPwd(context, mobile, send);
        assertEquals(1, send.code());
        AccountCall reset = new AccountCall();
        AlbeDexManager.resetPwdBySMS(context, mobile, NEW_PWD, AccountRoutes.code(mobile), reset);
        assertEquals(1, reset.code());
        assertLogsIn(mobile, NEW_PWD);
    }

    @Test
    public void forgotPasswordByEmail() throws Exception {
        String name = AccountCall.loggedIn(context, PWD);
        String email = name + "@mail.example";
        AccountCall none = new AccountCall();
        // Before any e-mail is bound, the query reports bindState "0"; the reset code then goes to
        // the address bound just after.
        AlbeDexManager.forgetPwdQueryEmail(context, name, none);
        assertEquals("0", none.reply().getString("bindState"));
        bindEmail(email);
        AccountCall send = new AccountCall();
        AlbeDexManager.requestEmailCodeForResetPwd(context, name, send);
        assertEquals(1, send.code());
        AccountCall reset = new AccountCall();
        AlbeDexManager.resetPwdByEmail(context, name, NEW_PWD, AccountRoutes.code(email), reset);
        assertEquals(1, reset.code());
        assertLogsIn(name, NEW_PWD);
    }

    @Test
    public void callsThatNeedASessionAnswerWithoutOne() throws Exception {
        // setUp cleared the cached account, so calls that need a session answer locally with
        // -10000 instead of sending a request.
        AccountCall info = new AccountCall();
        AlbeDexManager.requestBindInfo(context, info);
        assertEquals("-10000", info.errorCode());
        AccountCall friends = new AccountCall();
        AlbeDexManager.recommendFriendsGetPhone(context, friends);
        assertEquals("-10000", friends.errorCode());
        AccountCall logout = new AccountCall();
        AlbeDexManager.logout(context, logout);
        assertEquals("-10000", logout.errorCode());
        // no account is cached now: the login check answers, and a logout without a callback sends nothing
        AccountCall modify = new AccountCall();
        AlbeDexManager.modifyPwdByOldPwd(context, PWD, NEW_PWD, modify);
        assertEquals("-10000", modify.errorCode());
        // A null callback must not throw; nothing else is asserted here.
        AlbeDexManager.logout(context, null);
    }

    @Test
    public void emptyOrMalformedFieldsAnswerTheErrorJson() throws Exception {
        // An empty account is refused locally with -10001, and the error text names the account
        // field.
        AccountCall login = new AccountCall();
        AlbeDexManager.login(context, "", PWD, login);
        assertEquals("-10001", login.errorCode());
        assertTrue(login.error.contains("account"));
        AccountCall sms = new AccountCall();
        // A seven-digit mobile is refused locally with -10002.
        AlbeDexManager.requestSMSForLogin(context, "1380000", sms);
        assertEquals("-10002", sms.errorCode());
        AccountCall email = new AccountCall();
        // An address without an @ is refused with -10003.
        AlbeDexManager.requestCodeForBindEmail(context, "no-at-sign", email);
        assertEquals("-10003", email.errorCode());
        AccountCall eps = new AccountCall();
        // These fields are refused locally with -10005, whereas AlbeDexGameTest's update with
        // ADULT_ID and a logged-in name succeeds.
        AlbeDexManager.updateEPS(context, "player", "", "张三", "110105194912310021", eps);
        assertEquals("-10005", eps.errorCode());
    }
}
