/*
 * Typed accessors over one private SharedPreferences file for login and client state: device uuid,
 * account, session ID, aid, access token, floating widget position and visibility, an aid list
 * string and uuid check values. BaseConfiguration supplies the get and put helpers; this class
 * only picks the file and the keys. Unsaved strings read as "", ints as 0 and booleans as false.
 * CommonUtil reads and writes the "uuid" key when it resolves the device identifier.
 */
package com.albedex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrorel.utils.BaseConfiguration;

/**
 * @describe 存放本地配置
 */

public class BillingConfiguration extends BaseConfiguration {

    public BillingConfiguration(Context context) {
        super(context);
    }

    @Override
    protected SharedPreferences getSharedPreferences(Context context) {
        // All values live in one private preferences file named after the package plus
        // ".AlbeDex", e.g. "com.example.game.AlbeDex".
        return context.getSharedPreferences(context.getPackageName() + ".AlbeDex", Context.MODE_PRIVATE);
    }

    public String getUUID() {
        return getString("uuid", "");
    }

    public void setUUID(String uuid) {
        putString("uuid", uuid, true);
    }

    public String getAccount() {
        return getString("account", "");
    }

    public void setAccount(String account) {
        putString("account", account, true);
    }

    public String getSessionID() {
        return getString("sid", "");
    }

    public void setSessionID(String sid) {
        putString("sid", sid, true);
    }

    public int getAid() {
        return getInt("aid", 0);
    }

    public void setAid(int aid) {
        putInt("aid", aid, true);
    }

    public String getCurrentAccount() {
        return getString("currentAccount", "");
    }

    public void setCurrentAccount(String account) {
        putString("currentAccount", account, true);
    }

    public String getAccessToken() {
        return getString("access_token", "");
    }

    public void setAccessToken(String token) {
        putString("access_token", token, true);
    }

    /**
     * 保存int,float值时不可使用string,否则解析时会报类型转换错误
     */
    public int getFloatX() {
        return getInt("float_x", 0);
    }

    public int getFloatY() {
        return getInt("float_y", 0);
    }

    /**
     * x and y are written as two separate puts and read back on their own by getFloatX and
     * getFloatY, each 0 until first saved.
     */
    public void setFloatPlace(int x, int y) {
        putInt("float_x", x, true);
        putInt("float_y", y, true);
    }

    public boolean getFloatHide() {
        return getBoolean("float_hide", false);
    }

    public void setFloatHide(boolean isHide) {
        putBoolean("float_hide", isHide, true);
    }

    public String getSendAd() {
        return getString("aidArray", "");
    }

    public void setSendAd(String aidArray) {
        putString("aidArray", aidArray, true);
    }

    /**
     * 保存即将检测的uuid
     */
    public void putNextCheckUuid(String uuid) {
        // The check values use the two-argument putString, unlike the setters above, which pass
        // true as a third argument.
        putString("next_check_uuid", uuid);
    }

    /**
     * 保存已经验证过的uuid
     */
    public void putPassedUuid(String uuid) {
        putString("passed_uuid", uuid);
    }

    /**
     * 保存即将检测的时间
     */
    public void putNextCheckTime(String time) {
        putString("next_check_time", time);
    }

    /**
     * Each check getter returns "" when nothing was saved under its key.
     */
    public String getNextCheckUuid() {
        return getString("next_check_uuid", "");
    }

    public String getNextCheckTime() {
        return getString("next_check_time", "");
    }

    public String getPassedUuid() {
        return getString("passed_uuid", "");
    }
}
