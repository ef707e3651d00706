/*
 * Checks AccountCheck's account and password rules by the error code each input yields. An
 * accepted input comes back as an empty string, and code() passes that through instead of parsing
 * it. The engine gets the Robolectric application as its context before each test.
 */
package com.albedex.utils;

import static org.junit.Assert.assertEquals;

import com.cyrorel.os.MyEngine;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountCheckTest {

    @Before
    public void setUp() {
        MyEngine.getEngine().setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * An empty string means the input passed. Anything else must be a JSON object with an
     * "errorcode" field, or the parse throws and the test fails.
     */
    private static String code(String error) throws Exception {
        return error.isEmpty() ? "" : new JSONObject(error).getString("errorcode");
    }

    @Test
    public void accountRules() throws Exception {
        // Rejections cover a four-character account, a leading digit and an embedded space. The
        // underscore name on the last line passes.
        assertEquals("-10201", code(AccountCheck.invalidAccount("ab12")));
        assertEquals("-10202", code(AccountCheck.invalidAccount("9player")));
        assertEquals("-10202", code(AccountCheck.invalidAccount("play er")));
        assertEquals("", code(AccountCheck.invalidAccount("player_01")));
    }

    @Test
    public void passwordRules() throws Exception {
        // A five-character password and the passing six-character one with "!" appended both give
        // -10203. A repeated digit, a descending run and the account in capitals each have their
        // own code.
        assertEquals("-10203", code(AccountCheck.invalidPwd("player01", "k3v9q")));
        assertEquals("-10203", code(AccountCheck.invalidPwd("player01", "k3v9q2!")));
        assertEquals("-10204", code(AccountCheck.invalidPwd("player01", "777777")));
        assertEquals("-10205", code(AccountCheck.invalidPwd("player01", "654321")));
        assertEquals("-10208", code(AccountCheck.invalidPwd("player01", "PLAYER01")));
        // A null account is still accepted when the password alone is fine.
        assertEquals("", code(AccountCheck.invalidPwd(null, "k3v9q2")));
        // The three-argument form also takes an old password. A new password equal to the old one
        // gives -10206, and a different one passes.
        assertEquals("-10206", code(AccountCheck.invalidPwd("player01", "k3v9q2", "k3v9q2")));
        assertEquals("", code(AccountCheck.invalidPwd("player01", "old123x", "k3v9q2")));
        JSONObject error = new JSONObject(AccountCheck.invalidPwd("player01", "777777"));
        assertEquals("密码不能全为相同字符", error.getString("errormsg"));
    }
}
