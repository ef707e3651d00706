/*
 * Holds one saved login: its name, numeric id, alias, password, session and ticket values, type
 * and uuid. toString() writes every field into a JSON object, and the String constructor reads
 * that text back field by field. AccountList stores a whole list of these through the
 * package-private toJson().
 */
package com.albedex.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐号信息. toString() gives the stored form (JSON), which the String constructor reads back.
 */
public class Account {

    public String account = "";
    public int aid;
    public String alias = "";
    public String pwd = "";
    public String sessionId = "";
    public String st = "";
    public String tgt = "";
    public String type = "";
    public String uuid = "";

    public Account() {
    }

    /**
     * Only malformed JSON throws here; each field is read with optString or optInt, so a key
     * missing from older stored text loads as "" or 0 instead of failing.
     */
    public Account(String stored) throws JSONException {
        JSONObject json = new JSONObject(stored);
        account = json.optString("account");
        aid = json.optInt("aid");
        alias = json.optString("alias");
        pwd = json.optString("pwd");
        sessionId = json.optString("sessionId");
        st = json.optString("st");
        tgt = json.optString("tgt");
        type = json.optString("type");
        uuid = json.optString("uuid");
    }

    /**
     * A field set to null through a setter is left out, since org.json's put with a null value
     * drops the key; reading that text back then gives "".
     */
    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("account", account);
            json.put("aid", aid);
            json.put("alias", alias);
            json.put("pwd", pwd);
            json.put("sessionId", sessionId);
            json.put("st", st);
            json.put("tgt", tgt);
            json.put("type", type);
            json.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * Unlike getAccount or getPwd, this and getAlias turn a null field into "", so callers can
     * compare the result without a null check.
     */
    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getAlias() {
        return alias == null ? "" : alias;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /** For logs: everything but the password. */
    public String toDebug() {
        return "account=" + account + ", aid=" + aid + ", alias=" + alias + ", type=" + type
                + ", sessionId=" + sessionId + ", uuid=" + uuid;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
