/*
 * Exercises HttpApp against StandInServer routes on a local address. setUp gives MyEngine the
 * application context and registers three routes: an echo that returns the method and the name
 * parameter plus a Location header, a route that sleeps 300 ms, and one that answers 400 with a
 * JSON body. Each test builds an HttpSession and sends it through send(), which sets a listener,
 * starts the request and polls for a result. It then checks the HttpResult together with what the
 * session and the server recorded. Polling idles the main looper each round so a result posted
 * there is delivered.
 */
package com.cyrorel.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.cyrorel.os.MyEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpAppTest {

    /**
     * Base address returned by start, prefixed to every route path and to the echo's Location
     * header.
     */
    private String base;

    @Before
    public void setUp() {
        base = StandInServer.start();
        MyEngine.getEngine().setContext(RuntimeEnvironment.getApplication());
        // The echo puts the method and the name parameter into its JSON; a GET with name "a b"
        // yields {"method":"GET","name":"a b"}.
        StandInServer.route("/test/echo", request -> StandInServer.Response
                .json("{\"method\":\"" + request.method + "\",\"name\":\"" + request.param("name") + "\"}")
                .header("Location", base + "/v1/tickets/TGT-1"));
        StandInServer.route("/test/slow", request -> {
            // The 300 ms delay keeps the request in flight long enough for the dialog test to
            // cancel it before an answer comes.
            Thread.sleep(300);
            return StandInServer.Response.json("{}");
        });
        StandInServer.route("/test/error", request -> new StandInServer.Response(400, "application/json",
                "{\"code\":\"13104\",\"message\":\"bad\"}".getBytes()));
    }

    private HttpResult send(HttpApp app, HttpSession session) {
        // A one-element array lets the lambda store the result; each call replaces the app's
        // listener, so only the latest send is observed.
        HttpResult[] result = new HttpResult[1];
        app.setOnHttpResultListener(r -> result[0] = r);
        app.request(session);
        return await(result);
    }

    private static HttpResult await(HttpResult[] result) {
        // Up to 1000 rounds of 10 ms, about ten seconds, before failing with "no result".
        for (int i = 0; i < 1000 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no result", result[0]);
        return result[0];
    }

    private HttpSession session(String path, HttpSession.HttpMethod method) {
        HttpSession session = new HttpSession();
        session.setAddress(base + path);
        session.setHttpMethod(method);
        return session;
    }

    @Test
    public void getSendsParamsInQueryAndKeepsHeaderCase() {
        HttpSession session = session("/test/echo", HttpSession.HttpMethod.GET);
        // The space checks that the value is encoded into the query and decoded back intact by the
        // server.
        session.addParam("name", "a b");
        HttpResult result = send(new HttpApp(RuntimeEnvironment.getApplication()), session);

        assertTrue(result.isSuccess());
        assertEquals("{\"method\":\"GET\",\"name\":\"a b\"}", session.getResponseData());
        assertEquals(200, session.getResponseCode());
        // A GET carries its parameters only in the query, so the recorded body is empty.
        assertEquals("", StandInServer.last("/test/echo").body);
        String location = null;
        for (HttpPair header : session.getResponseHeaders()) {
            // Names are compared with exact case, so this passes only if "Location" keeps its
            // capital L.
            if (header.getName().equals("Location")) {
                location = header.getValue();
            }
        }
        assertEquals(base + "/v1/tickets/TGT-1", location);
    }

    @Test
    public void postFormIsReadAtSendTimeAndCanBeSentAgain() {
        HttpSession session = session("/test/echo", HttpSession.HttpMethod.POST);
        session.addParam("name", "first");
        // A header added with this call must survive both sends exactly once; the count below
        // proves the second send does not append a copy.
        session.addResponseHeaders("requestAction", "1002");
        HttpApp app = new HttpApp(RuntimeEnvironment.getApplication());
        assertTrue(send(app, session).isSuccess());
        assertEquals("first", StandInServer.last("/test/echo").param("name"));

        // The captcha retry changes a value in place and sends the same session again.
        session.getRequestParams().get(0).setValue("second");
        // The same session is sent again; the server sees "second", so parameters are read when
        // sending, not when first added.
        assertTrue(send(app, session).isSuccess());
        StandInServer.Request request = StandInServer.last("/test/echo");
        assertEquals("POST", request.method);
        assertTrue(request.header("Content-Type").startsWith("application/x-www-form-urlencoded"));
        assertEquals("second", request.param("name"));
        int actions = 0;
        for (HttpPair header : session.getResponseHeaders()) {
            if (header.getName().equals("requestAction")) {
                actions++;
                assertEquals("1002", header.getValue());
            }
        }
        assertEquals(1, actions);
    }

    @Test
    public void jsonBodyIsSentAsJson() {
        HttpSession session = session("/test/echo", HttpSession.HttpMethod.POST);
        // With the JSON content type, the text given to addJsonParam is sent verbatim as the body.
        session.setContentType(HttpSession.ContentType.JSON);
        session.addJsonParam("{\"username\":\"u\"}");
        assertTrue(send(new HttpApp(RuntimeEnvironment.getApplication()), session).isSuccess());

        StandInServer.Request request = StandInServer.last("/test/echo");
        assertEquals("{\"username\":\"u\"}", request.body);
        assertTrue(request.header("Content-Type").startsWith("application/json"));
    }

    @Test
    public void errorStatusKeepsItsBody() {
        HttpSession session = session("/test/error", HttpSession.HttpMethod.POST);
        HttpResult result = send(new HttpApp(RuntimeEnvironment.getApplication()), session);

        assertFalse(result.isSuccess());
        // A 400 answer is RESPONSE_ERROR with the status also in getExtra()[0], and the body is
        // still read from the error stream into the response data.
        assertEquals(HttpResult.HttpError.RESPONSE_ERROR, result.getHttpError());
        assertEquals(400, session.getResponseCode());
        assertEquals(400, result.getExtra()[0]);
        assertNotNull(session.getErrorInputStream());
        assertEquals("{\"code\":\"13104\",\"message\":\"bad\"}", session.getResponseData());
    }

    @Test
    public void dialogStaysOpenWhenAskedAndCancelEndsTheRequest() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HttpApp app = new HttpApp(activity);
        HttpSession session = session("/test/echo", HttpSession.HttpMethod.GET);
        // With auto-dismiss off, the progress dialog stays up after a successful answer until
        // dialogDismiss closes it.
        app.setDialogAutoDismiss(false);
        assertTrue(send(app, session).isSuccess());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        app.dialogDismiss();
        assertFalse(dialog.isShowing());

        // count records every listener call, to prove the cancelled request reports only once.
        int[] count = new int[1];
        HttpResult[] result = new HttpResult[1];
        app.setOnHttpResultListener(r -> {
            count[0]++;
            result[0] = r;
        });
        app.request(session("/test/slow", HttpSession.HttpMethod.GET));
        // Cancelling while /test/slow is still sleeping must end the request with CANCEL.
        ShadowDialog.getLatestDialog().cancel();
        assertEquals(HttpResult.HttpError.CANCEL, await(result).getHttpError());
        // The answer that arrives after the cancel is dropped.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count[0]);
    }

    @Test
    public void refusedConnectionIsConnectFailed() throws Exception {
        int port;
        // Binding to port 0 and closing at once gives a port that was just free, so connecting to
        // it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        HttpSession session = new HttpSession();
        session.setAddress("http://127.0.0.1:" + port + "/none");
        HttpApp app = new HttpApp(RuntimeEnvironment.getApplication());
        app.setShowErrorToast(false);
        HttpResult result = send(app, session);

        assertEquals(HttpResult.HttpError.CONNECT_FAILED, result.getHttpError());
        // With no connection made, no response data is set.
        assertNull(session.getResponseData());
    }
}
