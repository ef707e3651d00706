package com.albedex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.albedex.callback.Callback;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** A manager call's callback, waited for by running the main looper. */
public class ManagerCall extends Callback {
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
        SnailSDK.addGameId("36");
        SnailSDK.addServerId("3601");
        return context;
    }

    @Override
    public void onCallback(boolean isSuccess, String result, String[] data, String errMessage) {
        done = true;
        success = isSuccess;
        body = result;
        this.data = data;
        error = errMessage;
    }

    /** Waits for the answer and gives the reply body as JSON; fails when the call failed. */
    public JSONObject reply() throws Exception {
        await();
        assertTrue("call failed: " + error, success);
        return new JSONObject(body);
    }

    public ManagerCall await() throws InterruptedException {
        for (int i = 0; i < 1000 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no answer", done);
        return this;
    }

    /** The error code of a local argument check (answered at once). */
    public String errorCode() throws Exception {
        assertTrue("no local answer", done && !success);
        return new JSONObject(error).getString("errorcode");
    }
}
