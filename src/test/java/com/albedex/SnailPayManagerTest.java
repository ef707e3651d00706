/*
 * Checks the pay manager's order calls against StandInServer. Each call fills an AccountCall,
 * whose reply JSON must describe an unpaid order. The last recorded request to each endpoint shows
 * which parameters were actually sent. setUp gives every test a context and puts aid 4242 into the
 * DataCache account, which is where the createOrder request takes its aid from.
 */
package com.albedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.albedex.data.DataCache;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SnailPayManagerTest {
    private Context context;

    @Before
    public void setUp() {
        context = AccountCall.setUp();
        // createOrder is given no aid argument, so the "4242" its request carries, checked below,
        // comes from this cached account.
        DataCache.getInstance().account.aid = 4242;
    }

    /**
     * An unpaid order is msgcode "1", a non-empty orderNo and state "0". getString throws when a
     * key is absent, so a missing field fails the test as well.
     */
    private static void assertUnpaidOrder(AccountCall call) throws Exception {
        JSONObject reply = call.reply();
        assertEquals("1", reply.getString("msgcode"));
        assertTrue(reply.getString("orderNo").length() > 0);
        assertEquals("0", reply.getString("state"));
    }

    @Test
    public void ordersAreCreatedUnpaid() throws Exception {
        Bundle info = new Bundle();
        info.putString("productName", "月卡");
        AccountCall order = new AccountCall();
        SnailPayManager.createOrder(context, info, order);
        assertUnpaidOrder(order);
        assertEquals("4242", StandInServer.last("/imprest/createOrder.do").param("aid"));
        assertEquals("月卡", StandInServer.last("/imprest/createOrder.do").param("productName"));

        AccountCall third = new AccountCall();
        // createThirdOrder takes the aid as an explicit argument, yet productName still reaches
        // the request from the same Bundle used for createOrder.
        SnailPayManager.createThirdOrder(context, "4242", "p1", "3601", "30", info, third);
        assertUnpaidOrder(third);
        assertEquals("月卡", StandInServer.last("/imprest/createImprestOrder.do").param("productName"));
    }

    @Test
    public void phoneCreditOrderForAListedProduct() throws Exception {
        AccountCall content = new AccountCall();
        SnailPayManager.queryMobileContent(context, content);
        JSONArray list = content.reply().getJSONArray("list");
        assertTrue(list.length() > 0);

        // The mobile order uses the first listed product's imprestType and shmoney, so it names a
        // product the content query actually offered; the last two arguments are passed as null.
        String type = list.getJSONObject(0).getString("imprestType");
        AccountCall order = new AccountCall();
        SnailPayManager.createMobileOrder(context, "13900001111", type, list.getJSONObject(0).getString("shmoney"),
                null, null, order);
        assertUnpaidOrder(order);
    }
}
