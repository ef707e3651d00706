/*
 * Keeps saved accounts in a list and writes them to, or reads them from, a JSON array in the same
 * order. addFirst puts an account at index 0 and removeFirst drops that entry.
 */
package com.albedex.data;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 帐号列表, newest first. toString() gives the stored form (a JSON array of accounts).
 */
public class AccountList {

    private final List<Account> accounts = new ArrayList<Account>();

    public AccountList() {
    }

    public AccountList(String stored) throws JSONException {
        JSONArray array = new JSONArray(stored);
        for (int i = 0; i < array.length(); i++) {
            // Each element is turned back into text so that the Account String constructor does
            // the field reading; an element that is not an object throws JSONException.
            accounts.add(new Account(array.getJSONObject(i).toString()));
        }
    }

    public List<Account> getAll() {
        // Returns the live list, not a copy, so changes made through it show up in toString().
        return accounts;
    }

    public void add(Account account) {
        accounts.add(account);
    }

    public void addFirst(Account account) {
        accounts.add(0, account);
    }

    public void remove(Account account) {
        // remove compares with equals, which Account does not override, so only the very same
        // instance is removed.
        accounts.remove(account);
    }

    public void removeFirst() {
        if (!accounts.isEmpty()) {
            accounts.remove(0);
        }
    }

    public int length() {
        return accounts.size();
    }

    @Override
    public String toString() {
        JSONArray array = new JSONArray();
        for (Account account : accounts) {
            array.put(account.toJson());
        }
        return array.toString();
    }
}
