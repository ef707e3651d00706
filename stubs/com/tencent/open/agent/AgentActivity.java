/*
 * Stand-in for the QQ app's agent activity (com.tencent.mobileqq/com.tencent.open.agent.AgentActivity)
 * under Robolectric, which com.albedex.qq.QQLoginHelper starts for a result; install() registers
 * it with the package manager. A login (key_action action_login) is answered at once, as a player
 * who agrees, with key_response: an openid, an access token and a nickname made for this login.
 * Anything else finishes without a result (cancelled).
 */
package com.tencent.open.agent;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

public class AgentActivity extends Activity {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicInteger LOGINS = new AtomicInteger();

    public static void install(Context context) {
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.tencent.mobileqq", AgentActivity.class.getName()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("action_login".equals(getIntent().getStringExtra("key_action"))) {
            setResult(RESULT_OK, new Intent().putExtra("key_response", String.format(
                    "{\"openid\":\"%032X\",\"access_token\":\"%032X\",\"nickname\":\"QQ玩家%d\"}",
                    new BigInteger(128, RANDOM), new BigInteger(128, RANDOM), LOGINS.incrementAndGet())));
        }
        finish();
    }
}
