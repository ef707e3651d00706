/*
 * Walks AccountManager through adding, replacing, removing, binding and clearing saved accounts.
 * It calls initAccountManager again to read them back from the SharedPreferences store. names()
 * renders the list as name:type in stored order, so each assertion checks order and type at once.
 * The steps must stay in this order, because each check depends on the list the earlier steps
 * left.
 */
package com.albedex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    /**
     * An empty type lets AccountManager choose: setAccount yields type.common and setRandomAccount
     * type.random, as the assertions show.
     */
    private static Account account(String name, int aid, String pwd, String type) {
        Account account = new Account();
        account.setAccount(name);
        account.setAid(aid);
        account.setPwd(pwd);
        account.setType(type);
        return account;
    }

    private static String names() {
        StringBuilder names = new StringBuilder();
        for (Account account : AccountManager.getAccountList().getAll()) {
            names.append(account.getAccount()).append(':').append(account.getType()).append(' ');
        }
        // trim drops the space left after the last entry.
        return names.toString().trim();
    }

    @Test
    public void storesReplacesRemovesAndReadsBackAfterRestart() {
        Context context = RuntimeEnvironment.getApplication();
        AccountManager.initAccountManager(context);

        AccountManager.setAccount(account("alice01", 1, "secretA1", ""));
        AccountManager.setAccount(account("bob0002", 2, "secretB2", "type.sms"));
        AccountManager.setRandomAccount(account("rnd0003", 3, "secretR3", ""));
        // The second random account replaces the first, so only rnd0004 remains.
        AccountManager.setRandomAccount(account("rnd0004", 4, "secretR4", ""));
        // same aid: replaces alice01 and goes first; an empty type keeps the saved one
        AccountManager.setAccount(account("alice01", 1, "secretA9", ""));
        // BOB0002 with aid 0 still removes bob0002, so removal matches the name without regard to
        // case and does not need the aid.
        AccountManager.removeAccount(account("BOB0002", 0, null, ""));
        assertEquals("alice01:type.common rnd0004:type.random", names());

        // The store is the preference file named by the package name plus .AlbeDex, under key
        // account; the new password must not appear there as plain text.
        String stored = context.getSharedPreferences(context.getPackageName() + ".AlbeDex", Context.MODE_PRIVATE)
                .getString("account", "");
        assertFalse(stored.contains("secretA9"));

        // a restart reads the encrypted store back
        AccountManager.initAccountManager(context);
        assertEquals("alice01:type.common rnd0004:type.random", names());
        // Order survives the reload: alice01, replaced last, is first, and it is the current
        // account with aid 1.
        assertEquals("secretA9", AccountManager.getAccountList().getAll().get(0).getPwd());
        assertEquals("alice01", AccountManager.getCurrentAccount().getAccount());
        assertEquals(1, AccountManager.getCurrentAccount().getAid());

        // the bound account takes the first place; a legacy type "1" reads back as type.random
        AccountManager.setBindAccount(account("carol05", 5, "secretC5", ""));
        // A type of "1" reads back as type.random after reload. dave006, saved after the bind,
        // ends up ahead of carol05.
        AccountManager.setAccount(account("dave006", 6, "secretD6", "1"));
        AccountManager.initAccountManager(context);
        assertEquals("dave006:type.random carol05:type.common rnd0004:type.random", names());

        // cleared accounts stay cleared when the next one is added
        AccountManager.clearAccounts(context);
        AccountManager.setAccount(account("erin007", 7, "secretE7", ""));
        AccountManager.initAccountManager(context);
        assertEquals("erin007:type.common", names());
    }
}
