/*
 * Covers the game-side account queries: real-name certification, anti-addiction state, EPS,
 * activation keys, trial play and friend recommendation. Each test logs in a fresh account in
 * setUp and keeps its name and aid, which many calls take as arguments. Each test then checks the
 * server's state before and after an update.
 */
package com.albedex;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.albedex.data.AccountManager;
import com.albedex.data.ReceiveData;
import com.albedex.session.snail.RecommendFriendsGetPhoneSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.AccountRoutes;

@RunWith(RobolectricTestRunner.class)
public class AlbeDexGameTest {
    private static final String ADULT_ID = "11010519491231002X";
    private static final String MINOR_ID = "110105201801010019";

    private Context context;
    private String name;
    private String aid;

    @Before
    public void setUp() throws Exception {
        context = AccountCall.setUp();
        name = AccountCall.loggedIn(context, "kq82mz4w");
        // The aid is numeric on the account; concatenation turns it into the string the calls
        // take.
        aid = AccountManager.getCurrentAccount().getAid() + "";
    }

    private String certificationState() throws Exception {
        AccountCall query = new AccountCall();
        AlbeDexManager.queryCertification(context, query);
        return query.reply().getString("state");
    }

    private JSONObject antiAddiction() throws Exception {
        AccountCall query = new AccountCall();
        // Anti-addiction data is read for game "36", the id that setUp registered.
        AlbeDexManager.antiIndulgenceQuery(context, aid, "36", query);
        return query.reply().getJSONObject("data");
    }

    @Test
    public void realNameOpenForceQueryAndUpdate() throws Exception {
        AccountCall open = new AccountCall();
        AlbeDexManager.isGameOpenCetification(context, open);
        assertEquals(1, open.code());
        AccountCall force = new AccountCall();
        AlbeDexManager.isGameOpenForceCertification(context, "36", "3601", force);
        assertEquals(1, force.code());
        // A fresh account reads state "1"; after the first update it reads "3", and a second
        // update with another ID leaves it at "3".
        assertEquals("1", certificationState());

        AccountCall update = new AccountCall();
        AlbeDexManager.updateCertification(context, aid, "13800000000", "张三", MINOR_ID, update);
        assertEquals(1, update.code());
        assertEquals("3", certificationState());
        AccountCall adult = new AccountCall();
        AlbeDexManager.updateCertification(context, aid, "13800000000", "张三", ADULT_ID, adult);
        assertEquals(1, adult.code());
        assertEquals("3", certificationState());
    }

    @Test
    public void antiIndulgenceFollowsTheRealNameState() throws Exception {
        // Before certification, offline is "1"; after certifying with ADULT_ID it turns "0" and
        // identity_status reads "2".
        assertEquals("1", antiAddiction().getString("offline"));
        AccountCall update = new AccountCall();
        AlbeDexManager.updateCertification(context, aid, "13800000000", "张三", ADULT_ID, update);
        update.reply();
        JSONObject data = antiAddiction();
        assertEquals("0", data.getString("offline"));
        assertEquals("2", data.getString("identity_status"));
    }

    @Test
    public void epsQueryAndUpdate() throws Exception {
        AccountCall before = new AccountCall();
        AlbeDexManager.queryEPS(context, name, before);
        // eps reads "1" for a fresh account and "0" once the update has gone through.
        assertEquals("1", before.reply().getString("eps"));
        AccountCall update = new AccountCall();
        AlbeDexManager.updateEPS(context, name, "", "张三", ADULT_ID, update);
        assertEquals(1, update.code());
        AccountCall after = new AccountCall();
        AlbeDexManager.queryEPS(context, name, after);
        assertEquals("0", after.reply().getString("eps"));
    }

    @Test
    public void activationQueryAndActivate() throws Exception {
        // A game id built from the fresh aid gives each run its own activation state on the
        // server.
        String gameId = "g" + aid;
        AccountCall wanted = new AccountCall();
        AlbeDexManager.isGameOpenActive(context, gameId, "3601", wanted);
        // The first query answers 10004; once AccountRoutes.activationKey has issued a key for
        // this game id, the same query answers 1.
        assertEquals(10004, wanted.code());
        String key = AccountRoutes.activationKey(gameId);
        AccountCall now = new AccountCall();
        AlbeDexManager.isGameOpenActive(context, gameId, "3601", now);
        assertEquals(1, now.code());
        AccountCall before = new AccountCall();
        AlbeDexManager.activateQuery(context, gameId, before);
        // activateQuery answers 52003 until activate has succeeded.
        assertEquals(52003, before.code());

        AccountCall bad = new AccountCall();
        // A key with an extra character is refused with 19029 and activates nothing, so the real
        // key still works next.
        AlbeDexManager.activate(context, key + "x", gameId, bad);
        assertEquals(19029, bad.code());
        AccountCall activate = new AccountCall();
        AlbeDexManager.activate(context, key, gameId, activate);
        assertEquals(1, activate.code());
        AccountCall after = new AccountCall();
        AlbeDexManager.activateQuery(context, gameId, after);
        assertEquals(1, after.code());
        AccountCall stillWanted = new AccountCall();
        AlbeDexManager.isGameOpenActive(context, gameId, "3601", stillWanted);
        assertEquals(1, stillWanted.code());
    }

    @Test
    public void trialQueryAndSet() throws Exception {
        AccountCall before = new AccountCall();
        AlbeDexManager.queryGameTrial(context, name, "36", before);
        assertEquals(1, before.code());
        AccountCall set = new AccountCall();
        AlbeDexManager.setGameTrial(context, name, "36", set);
        assertEquals(1, set.code());
        AccountCall after = new AccountCall();
        AlbeDexManager.queryGameTrial(context, name, "36", after);
        // After setGameTrial the query answers 10007, and the anti-addiction data reports vistor
        // "1".
        assertEquals(10007, after.code());
        assertEquals("1", antiAddiction().getString("vistor"));
    }

    @Test
    public void recommendFriendsSendThenGet() throws Exception {
        AccountCall send = new AccountCall();
        // Three comma-separated entries, one repeated and one only two digits long, yield a single
        // stored record for 13800000001.
        AlbeDexManager.recommendFriendsSendPhoneSession(context, "13800000001,12,13800000001", send);
        assertEquals(1, send.code());
        AccountCall get = new AccountCall();
        AlbeDexManager.recommendFriendsGetPhone(context, get);
        get.reply();
        // The raw body is parsed by the session class's own JsonData.
        RecommendFriendsGetPhoneSession.JsonData data = new RecommendFriendsGetPhoneSession.JsonData(get.body);
        List<ReceiveData> sent = data.getTypes();
        assertEquals(1, sent.size());
        assertEquals("13800000001", sent.get(0).getS_RECOMMENDED());
        // The test expects current_total to exceed current_number by 9 after this one send.
        assertEquals(9, data.getCurrent_total() - data.getCurrent_number());
    }
}
