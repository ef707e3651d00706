/*
 * Common base for the HTTP sessions: it adds a shared user-agent header. Once a subclass supplies
 * a BillingSecurity and has computed verifyStr, it also attaches udd and uddv, as headers when the
 * address contains hostSafe and as parameters otherwise. refreshVerity and refreshCheckData
 * rewrite those pairs in place, so getRequestHeaders or getRequestParams must have run first.
 */
package com.albedex.session.base;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.cyrorel.net.http.HttpPair;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.os.MyEngine;
import com.cyrorel.verity.utils.UDDUtils;
import com.albedex.data.DataCache;
import com.albedex.utils.BillingConfiguration;

import java.util.List;

/**
 * session基类
 */
public abstract class BaseHttpSession extends HttpSession {

    private static final String KEY_UDD = "udd";
    private static final String KEY_UDDV = "uddv";

    /**
     * Computed once at class load and shared by every session.
     */
    static String userAgent = getUserAgent();

    // 接口验证的str
    protected String verifyStr;

    /**
     * verityCode and verityUuid are set together by setVerityData, and subclasses append them only
     * when both are non-empty.
     */
    protected String verityCode;

    protected String verityUuid;

    // 增加公共入参标识 (also set when a safe-host request carries udd and uddv in its headers)
    private boolean isParamAdd = false;

    // 增加公共header标识
    private boolean isHeaderAdd = false;

    @Override
    public List<HttpPair> getRequestHeaders() {
        if (!isHeaderAdd) {
            isHeaderAdd = true;
            addHeader("user-agent", userAgent);

            // isHeaderAdd limits this block to the first call. Setting isParamAdd in this
            // safe-host branch lets refreshCheckData, which needs both flags, run for sessions
            // that carry udd as headers.
            if (getSecurity() != null && !TextUtils.isEmpty(verifyStr)
                    && getAddress().contains(DataCache.getInstance().hostParams.hostSafe)) {
                isParamAdd = true;
                String udd = getUdd();
                String uddv = getUddv(udd);
                addHeader(KEY_UDD, udd);
                addHeader(KEY_UDDV, uddv);
            }
        }
        return super.getRequestHeaders();
    }

    @Override
    public List<HttpPair> getRequestParams() {
        // Parameter counterpart for addresses without hostSafe, added at most once because of
        // isParamAdd.
        if (getSecurity() != null && !TextUtils.isEmpty(verifyStr) && !getAddress().contains(DataCache.getInstance().hostParams.hostSafe)) {
            if (!isParamAdd) {
                isParamAdd = true;

                String udd = getUdd();
                String uddv = getUddv(udd);

                addParam(KEY_UDD, udd);
                addParam(KEY_UDDV, uddv);
            }

        }
        return super.getRequestParams();
    }

    private String getUdd() {
        BillingConfiguration bc = new BillingConfiguration(MyEngine.getEngine().getContext());
        String nextCheckUuid = bc.getNextCheckUuid();
        String passedUuid = bc.getPassedUuid();
        String nextCheckTime = bc.getNextCheckTime();
        HttpPair[] custom = null;
        // The three check pairs are passed only when both nextCheckUuid and passedUuid are
        // non-empty, and nextCheckTime may still be empty. Otherwise custom stays null.
        if (!TextUtils.isEmpty(nextCheckUuid) && !TextUtils.isEmpty(passedUuid))
            custom = new HttpPair[]{new HttpPair("cnextcheckUuid", nextCheckUuid), new HttpPair("cpassedUuid", passedUuid), new HttpPair("cnextcheckTime", nextCheckTime)};
        return UDDUtils.getUDD(DataCache.getInstance().importParams.gameId, verifyStr, custom);
    }

    private String getUddv(String udd) {
        return UDDUtils.getUDDV(udd, verifyStr, getSecurity().seed);
    }

    public abstract BillingSecurity getSecurity();

    public String getVerityStr() {
        return "";
    }

    public void setVerityData(String uuid, String code) {
        verityUuid = uuid;
        verityCode = code;
    }

    public void refreshVerity() {
        List<HttpPair> params = getRequestParams();
        if (getAddress().contains(DataCache.getInstance().hostParams.hostSafe)) {
            params = getRequestHeaders();
        }

        if (params == null) {
            return;
        }

        // Other sessions overwrite the first pair whose value equals the old verifyStr.
        // DataInfoHttpSession instead rebuilds its whole securityInfo JSON.
        if (!(this instanceof DataInfoHttpSession)) {
            loop:
            for (HttpPair param : params) {
                if (verifyStr.equals(param.getValue())) {
                    param.setValue(getVerityStr());
                    break loop;
                }
            }
        } else {
            ((DataInfoHttpSession) this).refreshSecurityInfo();
        }

        // getUdd reads verifyStr, so it runs only after the step above has recomputed that field.
        String udd = getUdd();
        String uddv = getUddv(udd);

        for (HttpPair param : params) {
            if (KEY_UDD.equals(param.getName())) {
                param.setValue(udd);
            }

            if (KEY_UDDV.equals(param.getName())) {
                param.setValue(uddv);
            }
        }

    }

    public void refreshCheckData() {
        // Runs only once udd was added and the headers were built. Unlike refreshVerity, it keeps
        // verifyStr, so only fresh BillingConfiguration values change udd and uddv.
        if (isParamAdd && isHeaderAdd) {
            List<HttpPair> params = getRequestParams();
            if (getAddress().contains(DataCache.getInstance().hostParams.hostSafe)) {
                params = getRequestHeaders();
            }

            String udd = getUdd();
            String uddv = getUddv(udd);

            for (HttpPair param : params) {
                if (KEY_UDD.equals(param.getName())) {
                    param.setValue(udd);
                }

                if (KEY_UDDV.equals(param.getName())) {
                    param.setValue(uddv);
                }
            }
        }
    }

    private static String getUserAgent() {
        String ua;
        // Prefers the WebView default on API 17 and later. It falls back to the http.agent
        // property when that call throws or on older versions, and a fixed tag is then appended.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                ua = WebSettings.getDefaultUserAgent(MyEngine.getEngine().getContext());
            } catch (Exception e) {
                ua = System.getProperty("http.agent");
            }
        } else {
            ua = System.getProperty("http.agent");
        }
        String userAgent = ua + " SnailSDK/1.4.37";

        // 非可打印ASCII字符转义为\\uXXXX
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
