/*
 * Checks SnailRoleManager against StandInServer. A role saved under the account in DataCache is
 * returned by a query for the same game, account and server, and not by a query for another
 * server. checkAccountInfo compares an id number and real name with the record a registration
 * made. Account names get a nanoTime suffix so each run starts from an empty role list.
 */
package com.albedex;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.albedex.data.DataCache;
import com.albedex.session.response.BaseResponse;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SnailRoleManagerTest {
    private Context context;

    @Before
    public void setUp() {
        context = AccountCall.setUp();
    }

    @Test
    public void savedRoleIsFoundByQuery() throws Exception {
        // nanoTime % 100000 keeps the suffix to at most five digits; the fresh name means the
        // query below finds exactly this one role.
        String account = "roler" + System.nanoTime() % 100000;
        // saveRole takes no account argument, so the account is set in DataCache before saving and
        // passed explicitly to queryRole.
        DataCache.getInstance().account.account = account;
        AccountCall save = new AccountCall();
        SnailRoleManager.saveRole(context, "36", "1", "r7", "剑客", "12", "3601", "一区", null, save);
        save.reply();
        assertEquals(1, new BaseResponse(save.body).getCode());

        AccountCall query = new AccountCall();
        // The arguments are game id, account and server id; "3601" matches the server the role was
        // saved with.
        SnailRoleManager.queryRole(context, "36", account, "3601", query);
        JSONArray list = query.reply().getJSONArray("list");
        assertEquals(1, list.length());
        assertEquals("剑客", list.getJSONObject(0).getString("roleName"));

        AccountCall otherServer = new AccountCall();
        SnailRoleManager.queryRole(context, "36", account, "3602", otherServer);
        assertEquals(0, otherServer.reply().getJSONArray("list").length());
    }

    @Test
    public void accountInfoCheckComparesTheRealNameRecord() throws Exception {
        String account = "checker" + System.nanoTime() % 100000;
        AccountCall register = new AccountCall();
        SnailRegisterManager.register(context, account, "pw9k3m7q", "李四", "11010519491231002X", register);
        register.await();

        AccountCall same = new AccountCall();
        // The lowercase x still matches the id registered with an uppercase X, giving code 1; a
        // different real name with the same id gives 0.
        SnailRoleManager.checkAccountInfo(context, "11010519491231002x", account, "李四", same);
        same.reply();
        assertEquals(1, new BaseResponse(same.body).getCode());

        AccountCall other = new AccountCall();
        SnailRoleManager.checkAccountInfo(context, "11010519491231002X", account, "王五", other);
        other.reply();
        assertEquals(0, new BaseResponse(other.body).getCode());
    }
}
