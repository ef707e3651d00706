/*
 * Drives QQLoginHelper in a Robolectric activity. Without the QQ agent activity installed, loginQQ
 * reports code 0 with a message at once. Once the package manager knows that activity, loginQQ
 * starts it for a result with key_action action_login. onActivityResult then turns RESULT_OK with
 * a key_response JSON into code 1 with QQUserParams, and a cancel into code 0 with no params.
 */
package com.albedex.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.albedex.data.QQUserParams;
import com.cyrorel.os.MyEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QQLoginHelperTest {

    /**
     * Holds code, message and params from the latest callback; each callback overwrites all three,
     * so assertions read only the last one.
     */
    private final Object[] got = new Object[3];

    private final QQLoginHelper.QQLoginResultListener listener = (code, msg, params) -> {
        got[0] = code;
        got[1] = msg;
        got[2] = params;
    };

    @Test
    public void loginThroughTheQQAppAndWithoutIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // MyEngine gets the activity as its context before any helper is built.
        MyEngine.getEngine().setContext(activity);

        new QQLoginHelper(activity).loginQQ(listener);
        assertEquals(0, got[0]);
        assertEquals("您尚未安装QQ，请安装后再试", got[1]);

        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity"));
        QQLoginHelper helper = new QQLoginHelper(activity);
        helper.loginQQ(listener);
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("action_login", asked.getStringExtra("key_action"));

        helper.onActivityResult(QQLoginHelper.REQUEST_LOGIN, Activity.RESULT_OK, new Intent()
                .putExtra("key_response", "{\"openid\":\"OP1\",\"access_token\":\"TK1\",\"nickname\":\"Q\"}"));
        assertEquals(1, got[0]);
        QQUserParams params = (QQUserParams) got[2];
        assertEquals("OP1", params.getOpenId());
        assertEquals("TK1", params.getAccessToken());
        assertEquals("Q", params.getNickname());

        // A fresh login is followed by a cancel with a null Intent; the listener must then report
        // 0 and null params.
        helper.loginQQ(listener);
        helper.onActivityResult(QQLoginHelper.REQUEST_LOGIN, Activity.RESULT_CANCELED, null);
        assertEquals(0, got[0]);
        assertNull(got[2]);
    }
}
