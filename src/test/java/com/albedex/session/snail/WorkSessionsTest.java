package com.albedex.session.snail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.albedex.ManagerCall;
import com.albedex.SnailSDK;
import com.albedex.data.DataCache;
import com.albedex.session.response.BaseResponse;
import com.cyrorel.net.http.HttpSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The support-ticket sessions as the question page sends and reads them. */
@RunWith(RobolectricTestRunner.class)
public class WorkSessionsTest {
    private Context context;

    @Before
    public void setUp() {
        context = ManagerCall.setUp();
        DataCache.getInstance().account.aid = (int) (System.nanoTime() % 100000) + 1;
        DataCache.getInstance().importParams.areaId = "1";
    }

    private String send(HttpSession session) throws Exception {
        ManagerCall call = new ManagerCall();
        SnailSDK.cyrorelHttpRequest(context, call, session, 0);
        call.reply();
        return call.body;
    }

    @Test
    public void ticketSavedQueriedContinuedAndLogged() throws Exception {
        String content = "充值后元宝没有到账，订单号在邮件里，请帮忙查一下";
        WorkSaveSession save = new WorkSaveSession(content);
        WorkSaveSession.JsonData saved = new WorkSaveSession.JsonData(send(save));
        assertEquals(1, saved.getCode());
        assertEquals(content.substring(0, 10), save.getTitle());

        WorkQuerySession.JsonData all = new WorkQuerySession.JsonData(send(new WorkQuerySession(0, Integer.MAX_VALUE)));
        assertEquals(1, all.getTotal());
        WorkQuerySession.JsonData.Problem problem = all.getProblems().get(0);
        assertEquals(saved.getId(), problem.getId());
        assertEquals(content, problem.getContent());
        assertTrue(!problem.getStateIsFinish());

        WorkContinueAskSession ask = new WorkContinueAskSession(saved.getId(), "补充：角色名剑客");
        assertEquals(1, new BaseResponse(send(ask)).getCode());

        WorkRecordLogSession.JsonData log = new WorkRecordLogSession.JsonData(send(new WorkRecordLogSession(saved.getId())));
        List<WorkRecordLogSession.JsonData.RecordLog> logs = log.getRecordLogs();
        assertEquals(1, logs.size());
        assertEquals("补充：角色名剑客", logs.get(0).getContent());
        assertTrue(logs.get(0).getTypeIsMine());
        assertEquals(ask.getType(), logs.get(0).getType());
    }

    @Test
    public void continuingAnUnknownTicketAnswers91005() throws Exception {
        assertEquals(91005, new BaseResponse(send(new WorkContinueAskSession("0", "还在处理吗"))).getCode());
    }
}
