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
    private static final String PWD = "pw9k3m7q";
    private static final String NAME = "张三";
    private static final String ID = "11010519491231002X";
    private static int serial = (int) (System.nanoTime() % 100000);

    private Context context;

    @Before
    public void setUp() {
        context = ManagerCall.setUp();
    }

    private static String newAccount() {
        return "tester" + (++serial);
    }

    private static String newMobile() {
        return "139" + String.format("%08d", ++serial);
    }

    private static int code(ManagerCall call) throws Exception {
        call.reply();
        return new BaseResponse(call.body).getCode();
    }

    @Test
    public void accountExistsOnceRegistered() throws Exception {
        String account = newAccount();
        ManagerCall before = new ManagerCall();
        SnailRegisterManager.checkSnailAccount(context, account, before);
        assertEquals("0", before.reply().getString("exist"));

        ManagerCall register = new ManagerCall();
        SnailRegisterManager.register(context, account, PWD, NAME, ID, register);
        register.await();
        ManagerCall after = new ManagerCall();
        SnailRegisterManager.checkSnailAccount(context, account, after);
        assertEquals("1", after.reply().getString("exist"));
    }

    @Test
    public void openRegisterWithAndWithoutGameId() throws Exception {
        ManagerCall plain = new ManagerCall();
        SnailRegisterManager.register(context, newAccount(), PWD, NAME, ID, plain);
        assertEquals(1, code(plain));
        assertNull(StandInServer.last("/register/commonRegister.do").param("gameId"));

        String account = newAccount();
        ManagerCall withGame = new ManagerCall();
        SnailRegisterManager.register(context, account, PWD, "37", NAME, ID, withGame);
        assertEquals(1, code(withGame));
        assertEquals("37", StandInServer.last("/register/commonRegister.do").param("gameId"));

        ManagerCall again = new ManagerCall();
        SnailRegisterManager.register(context, account, PWD, NAME, ID, again);
        assertEquals(3, code(again));
    }

    @Test
    public void registerBySmsWithTheCodeSent() throws Exception {
        for (String gameId : new String[]{null, "37"}) {
            String mobile = newMobile();
            ManagerCall send = new ManagerCall();
            SnailRegisterManager.requestSMSForRegister(context, mobile, send);
            assertEquals(1, code(send));
            ManagerCall register = new ManagerCall();
            String sms = RegisterRoutes.smsCode(mobile);
            if (gameId == null) {
                SnailRegisterManager.registerBySMS(context, mobile, PWD, sms, NAME, ID, register);
            } else {
                SnailRegisterManager.registerBySMS(context, mobile, PWD, sms, gameId, NAME, ID, register);
            }
            assertEquals(1, code(register));
            assertEquals(gameId, StandInServer.last("/register/mobileRegister.do").param("gameId"));

            ManagerCall taken = new ManagerCall();
            SnailRegisterManager.requestSMSForRegister(context, mobile, taken);
            assertEquals(3, code(taken));
        }
    }

    @Test
    public void randomAndOneKeyRegisterIssueAnAccountTheSdkKeeps() throws Exception {
        String mobile = newMobile();
        ManagerCall[] calls = new ManagerCall[4];
        for (int i = 0; i < calls.length; i++) {
            calls[i] = new ManagerCall();
        }
        SnailRegisterManager.registerByRandom(context, calls[0]);
        SnailRegisterManager.registerByRandom(context, "37", calls[1]);
        SnailRegisterManager.oneKeyRegister(context, mobile, calls[2]);
        SnailRegisterManager.oneKeyRegister(context, newMobile(), "37", calls[3]);
        for (ManagerCall call : calls) {
            JSONObject reply = call.reply();
            assertEquals(1, new BaseResponse(call.body).getCode());
            assertTrue(reply.getString("passwd").length() >= 6);
        }
        assertEquals(mobile, calls[2].reply().getString("passport"));
        assertEquals("37", StandInServer.last("/register/oneKeyRegister.do").param("gameId"));
        // Each reply refreshes the SDK's current account, the last one included.
        assertEquals(calls[3].reply().getString("passport"), DataCache.getInstance().account.account);
        assertEquals(calls[3].reply().getInt("aid"), DataCache.getInstance().account.aid);
    }

    @Test
    public void registerBySequenceNameWithAndWithoutGameId() throws Exception {
        for (String gameId : new String[]{null, "37"}) {
            ManagerCall name = new ManagerCall();
            SnailRegisterManager.requestSequenceNameForRegister(context, name);
            String userName = name.reply().getString("userName");
            assertEquals(userName, DataCache.getInstance().randomRegisterName);

            ManagerCall register = new ManagerCall();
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
        ManagerCall noName = new ManagerCall();
        SnailRegisterManager.register(context, newAccount(), PWD, "", ID, noName);
        assertEquals("-10001", noName.errorCode());
        assertTrue(new JSONObject(noName.error).getString("errormsg").startsWith("realName"));

        // The overload with a game id checks it first.
        ManagerCall noGame = new ManagerCall();
        SnailRegisterManager.register(context, "", "", "", "", "", noGame);
        assertTrue(new JSONObject(noGame.error).getString("errormsg").startsWith("gameId"));

        ManagerCall badMobile = new ManagerCall();
        SnailRegisterManager.registerBySMS(context, "2391234567", PWD, "123456", NAME, ID, badMobile);
        assertEquals("-10002", badMobile.errorCode());

        ManagerCall oneKeyEmpty = new ManagerCall();
        SnailRegisterManager.oneKeyRegister(context, "", oneKeyEmpty);
        assertTrue(new JSONObject(oneKeyEmpty.error).getString("errormsg").startsWith("account"));

        ManagerCall weakPwd = new ManagerCall();
        SnailRegisterManager.register(context, newAccount(), "123456", NAME, ID, weakPwd);
        assertEquals("-10205", weakPwd.errorCode());
    }

    @Test
    public void sequenceNameRegisterTakesAnEmailOnlyOnceANameIsCached() throws Exception {
        String email = "player" + (++serial) + "@mail.com";
        DataCache.getInstance().randomRegisterName = null;
        ManagerCall refused = new ManagerCall();
        SnailRegisterManager.registerBySequenceName(context, email, PWD, NAME, ID, refused);
        assertEquals("-10202", refused.errorCode());

        DataCache.getInstance().randomRegisterName = "kw1";
        ManagerCall taken = new ManagerCall();
        SnailRegisterManager.registerBySequenceName(context, email, PWD, NAME, ID, taken);
        assertEquals(1, code(taken));
    }
}
