/*
 * Runs the single sign-on flows against StandInServer for an account that setUp adds through
 * AccountRoutes. Login yields a ticket-granting ticket (TGT-), which asks for a service ticket for
 * one service URL. That service ticket validates only once. Logout ends the TGT so it no longer
 * yields service tickets. The ark path gives a token and uid that in turn get an ST-. AccountCall
 * carries results as data strings, the raw body, a success flag or the error JSON.
 */
package com.albedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AccountRoutes;

@RunWith(RobolectricTestRunner.class)
public class SnailSSOManagerTest {
    private static final String PWD = "kq82mz4w";
    private static final String SERVICE = "http://game.example/login";

    private Context context;
    private String name;

    @Before
    public void setUp() throws Exception {
        context = AccountCall.setUp();
        name = AccountCall.newName();
        AccountRoutes.addAccount(name, PWD);
    }

    @Test
    public void ssoLoginServiceTicketValidateAndLogout() throws Exception {
        AccountCall login = new AccountCall();
        SnailSSOManager.SSOLogin(context, name, PWD, login);
        // data[0] holds the ticket-granting ticket; await() is used because these answers are read
        // from data or body rather than as a JSON reply.
        String tgt = login.await().data[0];
        assertTrue(tgt.startsWith("TGT-"));

        AccountCall st = new AccountCall();
        SnailSSOManager.requestST(context, tgt, SERVICE, st);
        String ticket = st.await().data[0];
        AccountCall validate = new AccountCall();
        // Validation answers an XML body naming the user in cas:user. A second validation of the
        // same ticket answers authenticationFailure, so a service ticket works only once.
        SnailSSOManager.verifySSOAuthentication(context, ticket, SERVICE, validate);
        assertTrue(validate.await().body.contains("<cas:user>" + name + "</cas:user>"));
        AccountCall reused = new AccountCall();
        SnailSSOManager.verifySSOAuthentication(context, ticket, SERVICE, reused);
        assertTrue(reused.await().body.contains("authenticationFailure"));

        AccountCall logout = new AccountCall();
        SnailSSOManager.SSOLogout(context, tgt, logout);
        // After logout the same TGT no longer yields a service ticket.
        assertTrue(logout.await().success);
        AccountCall after = new AccountCall();
        SnailSSOManager.requestST(context, tgt, SERVICE, after);
        assertFalse(after.await().success);
    }

    @Test
    public void ticketGrantingTicketForTheLoginSession() throws Exception {
        AccountCall login = new AccountCall();
        AlbeDexManager.login(context, name, PWD, login);
        String sid = login.reply().getString("sessionId");
        AccountCall tgt = new AccountCall();
        // getTGTBySessionId takes no session argument and works from the login above. It gives the
        // TGT in data[0] and that login's sessionId in data[1].
        AlbeDexManager.getTGTBySessionId(context, tgt);
        assertTrue(tgt.await().data[0].startsWith("TGT-"));
        assertEquals(sid, tgt.data[1]);
    }

    @Test
    public void ssoLoginWithAWrongPasswordFails() throws Exception {
        AccountCall login = new AccountCall();
        SnailSSOManager.SSOLogin(context, name, "bad" + PWD, login);
        // A wrong password fails with errorcode 13104 in the error JSON.
        assertEquals("13104", new JSONObject(login.await().error).getString("errorcode"));
    }

    @Test
    public void arkLoginAndServiceTicket() throws Exception {
        AccountCall login = new AccountCall();
        ArkLoginManager.arkLogin(context, name, PWD, login);
        JSONObject data = login.reply().getJSONObject("data");
        AccountCall st = new AccountCall();
        ArkLoginManager.arkRequestST(context, data.getString("token"), data.getString("uid"), "app1", "area1", st);
        assertTrue(st.reply().getJSONObject("data").getString("st").startsWith("ST-"));
        AccountCall stranger = new AccountCall();
        // A forged token paired with a real uid does not get a service ticket.
        ArkLoginManager.arkRequestST(context, "forged", data.getString("uid"), "app1", "area1", stranger);
        assertFalse(stranger.await().success);
    }
}
