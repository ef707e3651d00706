/*
 * Static helpers for device identity, request parameter strings, input checks and display
 * formatting. The identity methods choose among a stored value, ANDROID_ID and a random UUID and
 * save the choice under BillingConfiguration's "uuid" key, so later calls return the same value.
 * Session ID and aid come from the in-memory DataCache account when present, and from saved
 * preferences otherwise. System lookups such as getAppVersion, getIMSICode and getProviderName
 * return "" when the call throws.
 */
package com.albedex.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;

import com.cyrorel.os.MyEngine;
import com.cyrorel.utils.LogUtil;
import com.albedex.data.DataCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {
    /**
     * 格式: channelId|appVersion|uuid|运营商|2|deviceId|gameId
     */
    public static String getFromValue(String uuid) {
        // An empty uuid is replaced by getDeviceID, which may save a new value. Example: channel
        // 12, version 1.0, uuid abc, provider 2, device xyz and game 7 give
        // "12|1.0|abc|2|2|xyz|7". A null field is appended as the text "null".
        if (TextUtils.isEmpty(uuid)) {
            uuid = getDeviceID();
        }
        DataCache instance = DataCache.getInstance();
        String channelId = instance.importParams.channelId;
        String appVersion = getAppVersion();
        String gameId = instance.importParams.realGameId;
        StringBuilder builder = new StringBuilder();
        String fromValue = builder.append(channelId)
                .append("|")
                .append(appVersion)
                .append("|")
                .append(uuid)
                .append("|")
                .append(getProviderName())
                .append("|")
                .append("2")
                .append("|")
                .append(getDeviceID())
                .append("|")
                .append(gameId)
                .toString();
        LogUtil.d("@SnailSDKfromValue",fromValue);
        return fromValue;
    }

    public static String getExtendValueGid(String extendValue){
        StringBuilder sb=new StringBuilder();
        // With no object text to extend, a new object holding only gid and serverId is built, e.g.
        // {"gid":"7","serverId":"3"} for an empty or null extendValue.
        if (TextUtils.isEmpty(extendValue) || !extendValue.contains("}")){
            return sb.append("{")
                    .append("\"").append("gid").append("\"")
                    .append(":")
                    .append("\"").append(DataCache.getInstance().importParams.realGameId).append("\"")
                    .append(",")
                    .append("\"").append("serverId").append("\"")
                    .append(":")
                    .append("\"").append(DataCache.getInstance().importParams.serverId).append("\"")
                    .append("}").toString();
        }
        // The last "}" (the object's own) is removed, then gid and serverId are appended before
        // one closing brace: {"a":"1"} becomes {"a":"1","gid":"7","serverId":"3"}, {} gets no comma.
        String body = extendValue.substring(0, extendValue.lastIndexOf("}")).trim();
        return sb.append(body)
                .append(body.endsWith("{") ? "" : ",")
                .append("\"").append("gid").append("\"")
                .append(":")
                .append("\"").append(DataCache.getInstance().importParams.realGameId).append("\"")
                .append(",")
                .append("\"").append("serverId").append("\"")
                .append(":")
                .append("\"").append(DataCache.getInstance().importParams.serverId).append("\"")
                .append("}").toString();
    }

    /**
     * 获取uuid
     */
    public static String getUUID(String mobile) {
        String uuid = new BillingConfiguration(MyEngine.getEngine().getContext()).getUUID();
        // A saved uuid wins unless it is empty or "unknown". Otherwise an 11-digit mobile number
        // selects the SIM-based path and anything else the device path. Both paths save their
        // choice, so the next call returns it directly.
        if (TextUtils.isEmpty(uuid) || uuid.equals("unknown")) {
            if (isValidMobile(mobile)) {
                uuid = getUUIDBySim();
            } else {
                uuid = getDeviceID();
            }
        }
        // Whichever branch produced it, the value is also kept in DataCache as the current login
        // uuid.
        DataCache.getInstance().currentLoginUUID = uuid;
        return uuid;
    }

    public static String getUUIDBySim() {
        // Every branch below overwrites the saved uuid and replaces any value stored earlier.
        BillingConfiguration billingConfiguration = new BillingConfiguration(MyEngine.getEngine().getContext());
        // 1.获取卡串号
        String uudi = getSimSerialCode();
        // 2.判断是否有卡串号
        if (!TextUtils.isEmpty(uudi)) {
            // 3.如果有----- 以卡串号作为唯一标识
            billingConfiguration.setUUID(uudi);
            return uudi;
        }
        // 4.如果没有--- 以Android_ID作为唯一标识
        String androidID = Settings.Secure.getString(MyEngine.getEngine().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        //5.判断是否获取到
        if (!TextUtils.isEmpty(androidID) && androidID.length() > 4) {
            billingConfiguration.setUUID(androidID);
            return androidID;
        } else {
            //6.如果获取不到
            uudi = UUID.randomUUID().toString();//不可重复  写在sp里
            billingConfiguration.setUUID(uudi);
        }
        return uudi;
    }

    public static String getDeviceID() {
        //获取本地uuid
        BillingConfiguration billingConfiguration = new BillingConfiguration(MyEngine.getEngine().getContext());
        // A stored value equal to getSimSerialCode is not returned directly. Because that method
        // yields ANDROID_ID when READ_PHONE_STATE is granted, a stored ANDROID_ID then falls
        // through, is read and saved again, and the same string comes back.
        String uudi = billingConfiguration.getUUID();
        //如果本地有,且不为unknown,且不为卡串号,直接返回
        if (!TextUtils.isEmpty(uudi) && !uudi.equals("unknown") && !uudi.equals(getSimSerialCode())) {
            return uudi;
        }

        String androidID = Settings.Secure.getString(MyEngine.getEngine().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID is rejected when empty, "unknown", "android" in any case, or 4 characters or
        // fewer. A random UUID is then generated and saved, and later calls return it from
        // preferences.
        if (!TextUtils.isEmpty(androidID) && !androidID.equals("unknown") && androidID.length() > 4 && !"android".equalsIgnoreCase(androidID)) {
            //保存androidid
            billingConfiguration.setUUID(androidID);
            return androidID;
        }
        //如果获取不到
        uudi = UUID.randomUUID().toString();//不可重复  写在sp里
        billingConfiguration.setUUID(uudi);
        return uudi;
    }

    public static String getSessionID() {
        // The in-memory account's session ID is preferred. With no account or a null session ID,
        // the saved "sid" is used, or "" if it was never saved.
        if (DataCache.getInstance().account != null && DataCache.getInstance().account.sessionId != null) {
            return DataCache.getInstance().account.sessionId;
        } else {
            return new BillingConfiguration(MyEngine.getEngine().getContext()).getSessionID();
        }
    }

    public static int getAid() {
        // An existing account wins even when its aid is 0; preferences are read only when account
        // is null.
        if (DataCache.getInstance().account != null) {
            return DataCache.getInstance().account.aid;
        } else {
            return new BillingConfiguration(MyEngine.getEngine().getContext()).getAid();
        }
    }

    public static String getLocalIp() {
        try {
            // Interfaces are scanned in the order the system lists them. The first non-IPv6
            // address of the first interface that is up, not loopback, not virtual and not ppp0 is
            // returned.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                //跳过回环、虚拟、未启用及ppp0网卡
                if (intf.isLoopback() || intf.isVirtual() || !intf.isUp()
                                || intf.getName().equals("ppp0")) {
                    continue;
                }
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    //ipv4 address
                    if (!(inetAddress instanceof Inet6Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when no interface qualifies or any step throws.
        return "";
    }

    /**
     * APP版本
     */
    public static String getAppVersion() {
        try {
            Context mContext = MyEngine.getEngine().getContext();
            // Returns the versionName of the host package, or "" if the package lookup throws.
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 有READ_PHONE_STATE权限时返回ANDROID_ID,否则返回空串
     */
    public static String getSimSerialCode() {
        try {
            Context mContext = MyEngine.getEngine().getContext();
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE the result is "", so getUUIDBySim moves on to ANDROID_ID
            // and getDeviceID does not match a stored value against it.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            return Settings.Secure.getString(MyEngine.getEngine().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取SIM卡运营商代码(MCC+MNC)
     */
    public static String getIMSICode() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) MyEngine.getEngine().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, for example from the telephony service lookup, gives "".
            return telephonyManager.getSimOperator();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取运营商名称，1联通 2移动 3电信
     */
    public static String getProviderName() {
        try {
            // Matches prefixes of the SIM operator code, so "46001..." gives "1". An empty code,
            // an unlisted prefix or an exception gives "", which getFromValue then places in its
            // provider field.
            String imsi = ((TelephonyManager) MyEngine.getEngine().getContext().getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            if (!TextUtils.isEmpty(imsi)) {
                if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46004") || imsi.startsWith("46007")) {
                    return "2";
                } else if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009")) {
                    return "1";
                } else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
                    return "3";
                } else {
                    return "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String inputStream2String(InputStream in) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        try {
            // Reads to the end of the stream in 1 KB chunks. After an IOException the bytes read
            // so far are still returned. The stream is not closed here.
            while ((len = in.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Bytes are decoded with the platform default charset.
        return new String(baos.toByteArray());
    }

    /**
     * 中文判断
     *
     * @param str
     * @return true:是, false: 否
     */
    public static Boolean isChinese(String str) {

        Boolean result = false;
        if (str == null || str.equals("")) {
            return result;
        }
        // Every character must lie in U+4E00 to U+9FA5, so "中文" gives true and "中a" false. null
        // and "" give false.
        String regex = "[\u4e00-\u9fa5]+";
        Pattern patter = Pattern.compile(regex);
        Matcher matcher = patter.matcher(str);
        if (matcher.matches()) {
            return true;
        }
        return result;
    }

    private static boolean isChinese(char a) {

        // Wider than the String version: it also accepts CJK compatibility and extension
        // ideographs, CJK symbols and punctuation, general punctuation, and half- and full-width
        // forms.
        Character.UnicodeBlock block = Character.UnicodeBlock.of(a);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    /**
     * 验证身份证
     */
    public static Boolean isValidIdentity(String idCard) {
        // The ID is lowercased before IDCardUtil checks it, so an "X" is passed as "x". Only the
        // exact reply "YES" counts as valid, and idCard must not be null.
        if (IDCardUtil.IDCardValidate(idCard.toLowerCase()).equals("YES")) {
            return true;
        }
        return false;
    }

    public static Boolean isAlbeDex() {
        if (DataCache.getInstance().account == null) {
            return false;
        }
        String sessionId = DataCache.getInstance().account.sessionId;
        String aid = DataCache.getInstance().account.aid + "";
        // aid is an int turned into text and is never empty, so once an account exists the result
        // depends only on sessionId being non-empty.
        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(aid)) {
            return true;
        }
        return false;
    }

    public static String updataThreeString(String extStr) {
        String sInfo = "";

        try {
            JSONObject obj = new JSONObject(extStr);
            String mobile = obj.get("mobile").toString();
            String miscTime = obj.get("ts").toString();
            String auth = obj.get("auth").toString();
            // Joins the first 6 characters of mobile, characters 4 to 6 of auth and the last 2 of
            // ts: "13812345678", "abcdefgh" and "12345" give "138123efg45". A missing key gives
            // "". Values shorter than 6, 7 or 2 characters throw StringIndexOutOfBoundsException,
            // which is not caught here.
            sInfo = mobile.substring(0, 6) + auth.substring(4, 7) + miscTime.substring(miscTime.length() - 2);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return sInfo;
    }

    public static boolean isValidPwd(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        // The checks run in this order. Stepwise runs such as "123456" or "fedcba" fail first,
        // then one repeated word character such as "aaaaaa". Last, the password must be 6 to 20
        // ASCII letters or digits. "abc123" passes because the run breaks between "c" and "1".
        if (isAscOrDesc(password, 1) || isAscOrDesc(password, -1)) {
            return false;
        }
        Pattern pattern1 = Pattern.compile("^[0-9a-zA-Z]{6,20}$");
        Pattern pattern2 = Pattern.compile("^([\\w])\\1+$");
        Matcher matcher1 = pattern1.matcher(password);
        Matcher matcher2 = pattern2.matcher(password);
        if (matcher2.matches()) {
            return false;
        }
        if (!matcher1.matches()) {
            return false;
        }
        return true;
    }

    public static boolean isSame(String password) {
        // A string of length 0 or 1 counts as all the same.
        char[] passwordArray = password.toCharArray();
        for (int i = 1; i < passwordArray.length; i++) {
            if (passwordArray[i] != passwordArray[0]) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAscOrDesc(String password, int add) {
        char[] passwordArray = password.toCharArray();
        // add is the step between neighbours, so "abcd" with 1 and "dcba" with -1 give true.
        // Length 0 or 1 always gives true, so isValidPwd rejects single characters at this step.
        for (int i = 1; i < passwordArray.length; i++) {
            char temp = (char) (passwordArray[i - 1] + add);
            if (temp != passwordArray[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return false;
        }
        // Exactly 11 digits starting with 1, such as "13812345678". Spaces or a "+86" prefix make
        // it fail.
        Pattern pattern = Pattern.compile("^[1][0-9]{10}$");
        Matcher matcher = pattern.matcher(mobile);
        return matcher.matches();
    }

    public static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        Pattern pattern = Pattern.compile("^[\\w.-]+@[\\w.-]+(\\.[A-Za-z0-9]{2,})+$");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static String showMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        char[] charArray = mobile.toCharArray();
        // Keeps the first 3 and last 3 characters and masks the rest, so "13812345678" becomes
        // "138*****678". Strings of 6 characters or fewer come back unchanged.
        for (int i = 0; i < charArray.length; i++) {
            if (i >= 3 && i <= charArray.length - 4) {
                builder.append("*");
            } else {
                builder.append(charArray[i]);
            }
        }
        return builder.toString();
    }

    public static String showEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return "";
        }
        String[] strings = email.split("@");
        StringBuilder builder = new StringBuilder();
        char[] charArray = strings[0].toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            if (i < 3) {
                builder.append(charArray[i]);
            } else {
                builder.append("*");
            }
        }
        return builder.append("@").append(strings[1]).toString();
    }

    public static String showPrice(BigDecimal price) {
        // Works in whole cents and drops digits past the second decimal: 12.5 gives 1250 and
        // "12.50", 3.07 gives "3.07", and 12.999 gives "12.99".
        long cents = price.movePointRight(2).longValue();
        String whole = String.valueOf(cents / 100);
        String fraction = String.valueOf(cents % 100);
        if (fraction.length() == 1) {
            fraction = "0" + fraction;
        }
        return whole + "." + fraction;
    }

    /**
     使用java正则表达式去掉空白字符与-、+
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // null gives "". "+86 138-1234" becomes "861381234".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
            dest = dest.replaceAll("[-]", "");
            dest = dest.replaceAll("[+]", "");
        }
        return dest;
    }

    public static boolean isPad() {
                // True for screens classed LARGE or XLARGE, compared on the masked size bits of
                // screenLayout.
                if ((MyEngine.getEngine().getContext().getResources().getConfiguration().screenLayout
                        &Configuration.SCREENLAYOUT_SIZE_MASK)
                        >= Configuration.SCREENLAYOUT_SIZE_LARGE){
                    return true ;
                }
                return false ;
    }

    public static void hideSoftInput(View currentFocus) {
        // currentFocus must be non-null; its window token tells the input method which window's
        // keyboard to hide.
        InputMethodManager inputManger = (InputMethodManager) currentFocus.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManger.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }
}
