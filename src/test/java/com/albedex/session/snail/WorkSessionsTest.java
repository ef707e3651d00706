/*
 * Runs the support-ticket sessions against StandInServer in the order the question page uses them:
 * save a ticket, query the list, add to the ticket, then read its log. setUp puts the hosts, game
 * 36, area 1 and a new aid into DataCache, where the sessions read them, so each run sees only its
 * own tickets. Each session's JsonData or a BaseResponse parses the replies. One test feeds
 * JsonData text directly to show that records without a date are dropped.
 */
package com.albedex.session.snail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.albedex.data.Account;
import com.albedex.data.DataCache;
import com.albedex.data.HostParams;
import com.albedex.data.ImportParams;
import com.albedex.session.response.BaseResponse;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.os.MyEngine;
import com.cyrorel.utils.ResUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInServer;

/** The support-ticket sessions as the question page sends and reads them. */
@RunWith(RobolectricTestRunner.class)
public class WorkSessionsTest {
    @Before
    public void setUp() {
        StandInServer.start();
        MyEngine.getEngine().setContext(RuntimeEnvironment.getApplication());
        DataCache cache = DataCache.getInstance();
        cache.hostParams = new HostParams();
        cache.hostParams.hostBusiness = ResUtil.getString("albedex_official_hostbusiness");
        cache.hostParams.hostSafe = ResUtil.getString("albedex_official_hostsafe");
        cache.importParams = new ImportParams();
        cache.importParams.gameId = "36";
        cache.importParams.areaId = "1";
        cache.account = new Account();
        // A new aid per run keeps earlier tickets out of the query that expects a total of 1; the
        // +1 avoids aid 0 when the remainder is 0.
        cache.account.aid = (int) (System.nanoTime() % 100000) + 1;
    }

    /** Sends as the question page does, through its own HttpApp, and gives the reply body. */
    private static String send(HttpSession session) throws Exception {
        HttpResult[] result = new HttpResult[1];
        HttpApp app = new HttpApp(RuntimeEnvironment.getApplication());
        app.setDialogUseful(false);
        app.setOnHttpResultListener(r -> result[0] = r);
        app.request(session);
        // Idles the main looper in 5 ms rounds until any result arrives, up to 1000 rounds. It
        // then requires that result to be a success and returns the reply body from
        // getResponseData.
        for (int i = 0; i < 1000 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(result[0] != null && result[0].isSuccess());
        return (String) session.getResponseData();
    }

    @Test
    public void ticketSavedQueriedContinuedAndLogged() throws Exception {
        String content = "充值后元宝没有到账，订单号在邮件里，请帮忙查一下";
        WorkSaveSession save = new WorkSaveSession(content);
        WorkSaveSession.JsonData saved = new WorkSaveSession.JsonData(send(save));
        assertEquals(1, saved.getCode());
        // The title is the first ten characters of the content.
        assertEquals(content.substring(0, 10), save.getTitle());

        // Queried with 0 and Integer.MAX_VALUE, the list holds only the ticket just saved, because
        // the aid is new.
        WorkQuerySession.JsonData all = new WorkQuerySession.JsonData(send(new WorkQuerySession(0, Integer.MAX_VALUE)));
        assertEquals(1, all.getTotal());
        WorkQuerySession.JsonData.Problem problem = all.getProblems().get(0);
        assertEquals(saved.getId(), problem.getId());
        assertEquals(content, problem.getContent());
        // A newly saved ticket is not finished.
        assertFalse(problem.getStateIsFinish());

        WorkContinueAskSession ask = new WorkContinueAskSession(saved.getId(), "补充：角色名剑客");
        assertEquals(1, new BaseResponse(send(ask)).getCode());

        WorkRecordLogSession.JsonData log = new WorkRecordLogSession.JsonData(send(new WorkRecordLogSession(saved.getId())));
        List<WorkRecordLogSession.JsonData.RecordLog> logs = log.getRecordLogs();
        // The log holds only the follow-up, marked as the user's own, with the same type the ask
        // session sent.
        assertEquals(1, logs.size());
        assertEquals("补充：角色名剑客", logs.get(0).getContent());
        assertTrue(logs.get(0).getTypeIsMine());
        assertEquals(ask.getType(), logs.get(0).getType());
    }

    @Test
    public void recordLogWithoutADateIsLeftOut() {
        // The first record has no operateDate and is dropped; the second, dated "5", is the only
        // one kept.
        WorkRecordLogSession.JsonData log = new WorkRecordLogSession.JsonData("{\"code\":1,\"data\":["
                + "{\"content\":\"a\",\"type\":\"8\"},{\"content\":\"b\",\"type\":\"8\",\"operateDate\":\"5\"}]}");
        assertEquals(1, log.getRecordLogs().size());
        assertEquals("b", log.getRecordLogs().get(0).getContent());
    }

    @Test
    public void areaQueryAnswersTheAreaOfTheServer() throws Exception {
        // hostImprest and serverId are set only for this test; the area id in the reply must equal
        // server id "7".
        DataCache.getInstance().hostParams.hostImprest = ResUtil.getString("albedex_official_hostimprest");
        DataCache.getInstance().importParams.serverId = "7";
        assertEquals("7", new QueryAreaSession.Response(send(new QueryAreaSession())).getAreaId());
    }

    @Test
    public void continuingAnUnknownTicketAnswers91005() throws Exception {
        // A ticket id of "0" matches no saved ticket, and continuing it answers code 91005.
        assertEquals(91005, new BaseResponse(send(new WorkContinueAskSession("0", "还在处理吗"))).getCode());
    }
}
