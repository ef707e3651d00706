/*
 * Sends one request per session base class to StandInServer through HttpApp. It recomputes the
 * expected signature from what arrived, so each assertion states one signing rule. Every signature
 * is MD5 over its pieces followed by SEED, in uppercase hex. Most families also send udd and uddv,
 * where uddv is MD5 of udd, the signature and SEED. setUp fixes non-sandbox mode, the safe host
 * from resources and game id 7 in DataCache, where the sessions read them.
 */
package com.albedex.session.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.albedex.data.DataCache;
import com.albedex.data.HostParams;
import com.albedex.data.ImportParams;
import com.albedex.session.snail.AntiIndulgenceQuerySession;
import com.albedex.utils.BillingConfiguration;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpPair;
import com.cyrorel.os.MyEngine;
import com.cyrorel.utils.ResUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import standin.StandInServer.Request;

/** Each signing rule of the session base classes, checked on the request the stand-in receives. */
@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest {

    // the official access values, from the settings (GameLoader)
    private static final String ID = "standin-access", TYPE = "1", PASSWD = "standin-passwd", SEED = "standin-seed";
    /**
     * Base address returned by StandInServer.start(); each session targets host plus its own /sign
     * path so StandInServer.last can find that request.
     */
    private String host;

    @Before
    public void setUp() {
        host = StandInServer.start();
        MyEngine.getEngine().setContext(RuntimeEnvironment.getApplication());
        DataCache cache = DataCache.getInstance();
        // With isSandbox false the sessions sign with the access values the constants above hold;
        // otherwise every recomputed signature would differ.
        cache.isSandbox = false;
        cache.hostParams = new HostParams();
        cache.hostParams.hostSafe = ResUtil.getString("albedex_official_hostsafe");
        cache.importParams = new ImportParams();
        cache.importParams.gameId = "7";
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // %032X pads to 32 uppercase hex digits because BigInteger drops leading zeros. For
        // example, a digest starting with byte 0x0A would otherwise print only 31 digits.
        return String.format("%032X", new BigInteger(1, digest));
    }

    private Request send(BaseHttpSession session, String path) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final boolean[] done = {false};
        HttpApp app = new HttpApp(context);
        app.setDialogUseful(false);
        app.setOnHttpResultListener(result -> done[0] = true);
        app.request(session);
        // Idles the main looper so HttpApp's result callback can run. It allows up to 1000 rounds
        // of 5 ms, about five seconds, before the assertion fails.
        for (int i = 0; i < 1000 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no answer from the stand-in", done[0]);
        return StandInServer.last(path);
    }

    private static void assertUdd(Request request, String signature) throws Exception {
        // Only the presence of udd is checked, not its content; uddv must tie it to the signature.
        assertFalse(request.param("udd").isEmpty());
        assertEquals(md5(request.param("udd") + signature + SEED), request.param("uddv"));
    }

    @Test
    public void buzFamilySignsValuesInOrderWithJson() throws Exception {
        // The instance-initializer subclasses fill each session before it is sent, and
        // buildParamPair is called only after all pairs are added.
        Request request = send(new BuzHttpSession() {{
            setAddress(host + "/sign/buz");
            addBillingPair("account", "7531");
            addBillingPair("gameId", "7");
            // A null value is dropped: it is not sent and adds nothing to the signature.
            addBillingPair("dropped", null);
            buildParamPair();
        }}, "/sign/buz");
        // Buz signing uses id, password and type, then the values in the order added, then "json",
        // then SEED. Here 7531 precedes 7 because account was added before gameId.
        String sign = md5(ID + PASSWD + TYPE + "7531" + "7" + "json" + SEED);
        assertEquals(ID, request.param("accessId"));
        assertEquals(PASSWD, request.param("accessPasswd"));
        assertEquals("json", request.param("returnType"));
        assertNull(request.param("dropped"));
        assertEquals(sign, request.param("sVerifyStr"));
        assertUdd(request, sign);
    }

    @Test
    public void buz2FamilySignsSortedNamesAndValues() throws Exception {
        Request request = send(new BuzHttpSession2() {{
            setAddress(host + "/sign/buz2");
            addBillingPair("passport", "A1");
            addBillingPair("code", "99");
            buildParamPair();
        }}, "/sign/buz2");
        // Buz2 signs sorted name-value pairs, so code99 precedes passportA1 even though passport
        // was added first. The access values are not part of this sign, and accessPasswd is not
        // sent.
        String sign = md5("code99passportA1" + SEED);
        assertEquals(sign, request.param("sign"));
        assertNull(request.param("accessPasswd"));
        assertUdd(request, sign);
    }

    @Test
    public void registerFamilySignsValuesWithoutJson() throws Exception {
        Request request = send(new RegisterHttpSession() {{
            setAddress(host + "/sign/register");
            addBillingPair("account", "p1");
            buildParamPair();
        }}, "/sign/register");
        // The register family follows the Buz pattern without "json" and sends no returnType.
        String sign = md5(ID + PASSWD + TYPE + "p1" + SEED);
        assertEquals(sign, request.param("sVerifyStr"));
        assertNull(request.param("returnType"));
        assertUdd(request, sign);
    }

    @Test
    public void dataInfoFamilySignsTheDataJson() throws Exception {
        Request request = send(new DataInfoHttpSession() {
            {
                setAddress(host + "/sign/datainfo");
                addBillingPair("account", "p1");
                // extendValue, given as JSON text, arrives as a nested object inside dataInfo, as
                // the gid assertion shows.
                addBillingPair("extendValue", "{\"gid\":\"7\"}");
                buildParamPair();
            }

            @Override
            public BillingSecurity getSecurity() {
                return BillingSecurity.security;
            }
        }, "/sign/datainfo");
        String dataInfo = request.param("dataInfo");
        assertEquals("p1", new JSONObject(dataInfo).getString("account"));
        assertEquals("7", new JSONObject(dataInfo).getJSONObject("extendValue").getString("gid"));
        JSONObject security = new JSONObject(request.param("securityInfo"));
        // The sign covers the dataInfo text exactly as it was sent, so that text is taken from the
        // request rather than rebuilt. It travels inside securityInfo as verifyStr, next to
        // accessPasswd.
        String sign = md5(ID + PASSWD + TYPE + dataInfo + "json" + SEED);
        assertEquals(sign, security.getString("verifyStr"));
        assertEquals(PASSWD, security.getString("accessPasswd"));
        assertUdd(request, sign);
    }

    @Test
    public void msFamilySignsBodyPathAndSortedHeaders() throws Exception {
        final List<HttpPair> pairs = Arrays.asList(new HttpPair("orderId", "O1"), new HttpPair("money", "6"));
        Request request = send(new MSHttpSession() {{
            setAddress(host + "/sign/ms");
            // The pairs go out as a JSON body rather than as parameters, and the path given here
            // is the one that enters the sign.
            addHeaderArgs("/sign/ms", pairs);
        }}, "/sign/ms");
        JSONObject body = new JSONObject(request.body);
        assertEquals("O1", body.getString("orderId"));
        // The second header is read back from the request so the expected sign uses exactly the
        // value the session sent.
        String second = request.header("second");
        // MS signing uses the body, the path, access id, password and type, the second header,
        // "1.0" and SEED.
        assertEquals(md5(request.body + "/sign/ms" + ID + PASSWD + TYPE + second + "1.0" + SEED),
                request.header("accessVerify"));
    }

    @Test
    public void safeHostRequestSignsHeadersAndCarriesUddInHeaders() throws Exception {
        AntiIndulgenceQuerySession session = new AntiIndulgenceQuerySession("3", "7");
        // Stripping hostSafe from the session address leaves the path that StandInServer records
        // the request under.
        String path = session.getAddress().substring(DataCache.getInstance().hostParams.hostSafe.length());
        Request request = send(session, path);
        assertEquals("GET", request.method);
        // Safe-host signing follows the MS pattern without a body, on a GET; udd and uddv move
        // from the parameters into the headers.
        String sign = md5(path + ID + PASSWD + TYPE + request.header("second") + "1.0" + SEED);
        assertEquals(sign, request.header("accessVerify"));
        assertNull(request.param("udd"));
        assertEquals(md5(request.header("udd") + sign + SEED), request.header("uddv"));
    }

    /**
     * Reads the udd request header from the session before sending, or null if the session has
     * none.
     */
    private static String udd(BaseHttpSession session) {
        for (HttpPair pair : session.getRequestHeaders()) {
            if ("udd".equals(pair.getName())) {
                return pair.getValue();
            }
        }
        return null;
    }

    @Test
    public void safeHostCheckDataIsRefreshedInTheHeaders() {
        AntiIndulgenceQuerySession session = new AntiIndulgenceQuerySession("3", "7");
        String before = udd(session);
        BillingConfiguration config = new BillingConfiguration(RuntimeEnvironment.getApplication());
        // New stored check values followed by refreshCheckData must change the udd header, so udd
        // is built from these stored values.
        config.putNextCheckUuid("next1");
        config.putPassedUuid("passed1");
        config.putNextCheckTime("1700000000");
        session.refreshCheckData();
        assertNotEquals(before, udd(session));
    }
}
