/*
 * Exercises every register path of SnailRegisterManager against StandInServer: account checks,
 * plain, SMS, random, one-key and sequence-name registration, each with and without a game id. It
 * also covers the argument checks that answer through the error JSON. Each call reports through an
 * AccountCall; code() turns its body into the BaseResponse code, where 1 is what a successful call
 * gives and 3 is what a second use of an account or mobile gets. The last recorded request to each
 * register endpoint shows whether gameId was sent. Fresh names and mobiles from AccountCall keep
 * the tests from meeting accounts made earlier.
 */
package com.albedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.albedex.data.DataCache;
import com.albedex.session.response.BaseResponse;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.RegisterRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SnailRegisterManagerTest {
    /**
     * This password passes the password check, unlike "123456" in
     * argumentChecksAnswerAtOnceWithTheErrorJson. NAME and ID fill the real-name arguments the
     * register overloads take.
     */
    private static final String PWD = "pw9k3m7q";
    private static final String NAME = "张三";
    private static final String ID = "11010519491231002X";

    private Context context;

    @Before
    public void setUp() {
        context = AccountCall.setUp();
    }

    /**
     * Calls reply() before reading body, the order every test here keeps. It then parses the raw
     * body with BaseResponse so numeric codes such as 3 can be compared.
     */
    private static int code(AccountCall call) throws Exception {
        call.reply();
        return new BaseResponse(call.body).getCode();
    }

    @Test
    public void accountExistsOnceRegistered() throws Exception {
        String account = AccountCall.newName();
        AccountCall before = new AccountCall();
        SnailRegisterManager.checkSnailAccount(context, account, before);
        // exist is "0" for a fresh name and "1" after registration, so the second check reflects
        // the account the register call created.
        assertEquals("0", before.reply().getString("exist"));

        AccountCall register = new AccountCall();
        SnailRegisterManager.register(context, account, PWD, NAME, ID, register);
        // await() lets the registration complete before the second existence check is sent.
        register.await();
        AccountCall after = new AccountCall();
        SnailRegisterManager.checkSnailAccount(context, account, after);
        assertEquals("1", after.reply().getString("exist"));
    }

    @Test
    public void openRegisterWithAndWithoutGameId() throws Exception {
        AccountCall plain = new AccountCall();
        SnailRegisterManager.register(context, AccountCall.newName(), PWD, NAME, ID, plain);
        assertEquals(1, code(plain));
        // The overload without a game id leaves gameId out of the request, so param reads null
        // rather than an empty string.
        assertNull(StandInServer.last("/register/commonRegister.do").param("gameId"));

        String account = AccountCall.newName();
        AccountCall withGame = new AccountCall();
        // In the seven-argument overload the game id comes third, between the password and the
        // real name.
        SnailRegisterManager.register(context, account, PWD, "37", NAME, ID, withGame);
        assertEquals(1, code(withGame));
        assertEquals("37", StandInServer.last("/register/commonRegister.do").param("gameId"));

        AccountCall again = new AccountCall();
        SnailRegisterManager.register(context, account, PWD, NAME, ID, again);
        // Registering the same account a second time gives code 3.
        assertEquals(3, code(again));
    }

    @Test
    public void registerBySmsWithTheCodeSent() throws Exception {
        // null selects the overload without a game id, so one loop body runs both overloads. The
        // gameId assertion then compares null with the absent parameter.
        for (String gameId : new String[]{null, "37"}) {
            String mobile = AccountCall.newMobile();
            AccountCall send = new AccountCall();
            SnailRegisterManager.requestSMSForRegister(context, mobile, send);
            assertEquals(1, code(send));
            AccountCall register = new AccountCall();
            // RegisterRoutes.smsCode gives the code the request above sent to this mobile, so the
            // registration uses a valid code.
            String sms = RegisterRoutes.smsCode(mobile);
            if (gameId == null) {
                SnailRegisterManager.registerBySMS(context, mobile, PWD, sms, NAME, ID, register);
            } else {
                SnailRegisterManager.registerBySMS(context, mobile, PWD, sms, gameId, NAME, ID, register);
            }
            assertEquals(1, code(register));
            assertEquals(gameId, StandInServer.last("/register/mobileRegister.do").param("gameId"));

            // Once the mobile is registered, asking for a register SMS for it again answers 3.
            AccountCall taken = new AccountCall();
            SnailRegisterManager.requestSMSForRegister(context, mobile, taken);
            assertEquals(3, code(taken));
        }
    }

    @Test
    public void randomAndOneKeyRegisterIssueAnAccountThatLogsIn() throws Exception {
        String mobile = AccountCall.newMobile();
        // i picks the path: 0 is random, 1 is random with game "37", 2 is one-key with the shared
        // mobile, and 3 is one-key with a fresh mobile and "37". Even values of i send no gameId,
        // so the expected gameId is null when i % 2 == 0.
        for (int i = 0; i < 4; i++) {
            AccountCall call = new AccountCall();
            if (i == 0) {
                SnailRegisterManager.registerByRandom(context, call);
            } else if (i == 1) {
                SnailRegisterManager.registerByRandom(context, "37", call);
            } else if (i == 2) {
                SnailRegisterManager.oneKeyRegister(context, mobile, call);
            } else {
                SnailRegisterManager.oneKeyRegister(context, AccountCall.newMobile(), "37", call);
            }
            JSONObject reply = call.reply();
            assertEquals(1, new BaseResponse(call.body).getCode());
            String path = i < 2 ? "/register/randomRegister.do" : "/register/oneKeyRegister.do";
            assertEquals(i % 2 == 0 ? null : "37", StandInServer.last(path).param("gameId"));
            // Only the one-key call given the shared mobile checks that the issued passport equals
            // that mobile.
            if (i == 2) {
                assertEquals(mobile, reply.getString("passport"));
            }
            // The reply becomes the SDK's current account, and its password logs in.
            assertEquals(reply.getString("passport"), DataCache.getInstance().account.account);
            assertEquals(reply.getInt("aid"), DataCache.getInstance().account.aid);
            AccountCall login = new AccountCall();
            // The passwd returned in the reply must log in, giving code 1.
            AlbeDexManager.login(context, reply.getString("passport"), reply.getString("passwd"), login);
            assertEquals(1, login.code());
        }
    }

    @Test
    public void registerBySequenceNameWithAndWithoutGameId() throws Exception {
        for (String gameId : new String[]{null, "37"}) {
            AccountCall name = new AccountCall();
            SnailRegisterManager.requestSequenceNameForRegister(context, name);
            String userName = name.reply().getString("userName");
            // The issued userName is cached in DataCache.randomRegisterName;
            // sequenceNameRegisterTakesAnEmailOnlyOnceANameIsCached shows registerBySequenceName
            // depends on that cache.
            assertEquals(userName, DataCache.getInstance().randomRegisterName);

            AccountCall register = new AccountCall();
            if (gameId == null) {
                SnailRegisterManager.registerBySequenceName(context, userName, PWD, NAME, ID, register);
            } else {
                SnailRegisterManager.registerBySequenceName(context, userName, PWD, gameId, NAME, ID, register);
            }
            assertEquals(1, code(register));
            assertEquals(gameId, StandInServer.last("/register/commonRegister.do").param("gameId"));
        }
    }

    @Test
    public void argumentChecksAnswerAtOnceWithTheErrorJson() throws Exception {
        AccountCall noName = new AccountCall();
        // An empty real name is refused with -10001, and the errormsg in the error JSON starts
        // with realName.
        SnailRegisterManager.register(context, AccountCall.newName(), PWD, "", ID, noName);
        assertEquals("-10001", noName.errorCode());
        assertTrue(new JSONObject(noName.error).getString("errormsg").startsWith("realName"));

        // The overload with a game id checks it first.
        AccountCall noGame = new AccountCall();
        // With every argument empty, the errormsg names gameId, so the game id is checked before
        // the account, password and real name.
        SnailRegisterManager.register(context, "", "", "", "", "", noGame);
        assertTrue(new JSONObject(noGame.error).getString("errormsg").startsWith("gameId"));

        AccountCall badMobile = new AccountCall();
        // A mobile that fails the format check is refused with -10002.
        SnailRegisterManager.registerBySMS(context, "2391234567", PWD, "123456", NAME, ID, badMobile);
        assertEquals("-10002", badMobile.errorCode());

        AccountCall oneKeyEmpty = new AccountCall();
        SnailRegisterManager.oneKeyRegister(context, "", oneKeyEmpty);
        assertTrue(new JSONObject(oneKeyEmpty.error).getString("errormsg").startsWith("account"));

        AccountCall weakPwd = new AccountCall();
        // "123456" is refused by the password check with -10205.
        SnailRegisterManager.register(context, AccountCall.newName(), "123456", NAME, ID, weakPwd);
        assertEquals("-10205", weakPwd.errorCode());
    }

    @Test
    public void sequenceNameRegisterTakesAnEmailOnlyOnceANameIsCached() throws Exception {
        String email = AccountCall.newName() + "@mail.com";
        // With no cached sequence name, an email-shaped name is refused with -10202. Once any name
        // is cached the same email registers with code 1, even though "kw1" is not the email.
        DataCache.getInstance().randomRegisterName = null;
        AccountCall refused = new AccountCall();
        SnailRegisterManager.registerBySequenceName(context, email, PWD, NAME, ID, refused);
        assertEquals("-10202", refused.errorCode());

        DataCache.getInstance().randomRegisterName = "kw1";
        AccountCall taken = new AccountCall();
        SnailRegisterManager.registerBySequenceName(context, email, PWD, NAME, ID, taken);
        assertEquals(1, code(taken));
    }
}
