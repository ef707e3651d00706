/*
 * A test callback that records the manager's answer in public fields and lets a test block until
 * that answer arrives. Tests build one per call, pass it to the manager, then read it with await,
 * reply, code or errorCode; setUp and loggedIn prepare the shared SDK state every test starts
 * from.
 */
package com.albedex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.albedex.callback.Callback;
import com.albedex.data.AccountManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import standin.AccountRoutes;
import standin.StandInServer;

/** One manager call's answer, waited for by running the main looper. */
public class AccountCall extends Callback {
    /**
     * Seeded from the clock so that generated names and mobiles differ from run to run; both
     * generators share this counter.
     */
    private static int serial = (int) (System.nanoTime() % 100000);

    public boolean done;
    public boolean success;
    public String body;
    public String[] data;
    public String error;

    /** Starts the stand-in and sets the SDK up for a game as the host does. */
    public static Context setUp() {
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        SnailSDK.initParams(context);
        // Clears any account cached by an earlier test, so each test starts logged out.
        AccountManager.clearCurrentAccount();
        SnailSDK.setSandBox(false);
        SnailSDK.addGameId("36");
        SnailSDK.addServerId("3601");
        return context;
    }

    public static String newName() {
        return "player" + (++serial);
    }

    public static String newMobile() {
        // Zero-padded to eight digits, giving eleven in all: serial 4213 yields 13700004213.
        return "137" + String.format("%08d", ++serial);
    }

    /** Opens an account at the stand-in and logs in with it through the manager. */
    public static String loggedIn(Context context, String password) throws Exception {
        String name = newName();
        AccountRoutes.addAccount(name, password);
        AccountCall login = new AccountCall();
        AlbeDexManager.login(context, name, password, login);
        login.reply();
        return name;
    }

    @Override
    public void onCallback(boolean isSuccess, String result, String[] data, String errMessage) {
        done = true;
        success = isSuccess;
        body = result;
        this.data = data;
        error = errMessage;
    }

    public AccountCall await() throws InterruptedException {
        // Idles the main looper up to 1000 times with 5 ms pauses, about five seconds, and stops
        // as soon as onCallback has set done.
        for (int i = 0; i < 1000 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no answer", done);
        return this;
    }

    /** Waits and gives the reply body as JSON; fails when the request failed. */
    public JSONObject reply() throws Exception {
        await();
        assertTrue("call failed: " + error, success);
        return new JSONObject(body);
    }

    /** The reply's code as the SDK reads it (code, result or msgcode). */
    public int code() throws Exception {
        JSONObject reply = reply();
        // msgcode wins when present; otherwise a missing code makes getInt throw JSONException.
        return reply.has("msgcode") ? reply.getInt("msgcode") : reply.getInt("code");
    }

    /** The error code of an answer given without a request. */
    public String errorCode() throws Exception {
        // Does not wait, so it only works for answers given during the manager call itself; their
        // error text is JSON carrying an errorcode.
        assertTrue("no local answer", done && !success);
        return new JSONObject(error).getString("errorcode");
    }
}
