/*
 * Checks an account name and a new password against local rules before any request is sent. Each
 * method runs its checks in order and returns at the first failure, so a value that breaks several
 * rules reports only the first code.
 */
package com.albedex.utils;

import android.text.TextUtils;

import com.cyrorel.utils.ResUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐号和密码的本地规则. Each check returns "" when the value passes, otherwise the error JSON
 * {"errorcode":"-102xx","errormsg":".."} that callers hand to their callback as it is.
 */
public class AccountCheck {

    /** 帐号: 6-20位, 字母开头, 只含字母、数字和下划线 */
    public static String invalidAccount(String account) {
        // Null is reported as the length error; because length is tested first, a 3-character name
        // gets -10201 whatever its characters.
        if (account == null || account.length() < 6 || account.length() > 20) {
            return error("-10201");
        }
        if (!account.matches("^[a-zA-Z][a-zA-Z0-9_]*$")) {
            return error("-10202");
        }
        return "";
    }

    /** 密码: 6-20位字母或数字, 不能全为同一字符, 不能是连续字符, 不能与帐号相同 */
    public static String invalidPwd(String account, String newPwd) {
        if (newPwd == null || !newPwd.matches("^[0-9a-zA-Z]{6,20}$")) {
            return error("-10203");
        }
        if (CommonUtil.isSame(newPwd)) {
            return error("-10204");
        }
        if (CommonUtil.isAscOrDesc(newPwd, 1) || CommonUtil.isAscOrDesc(newPwd, -1)) {
            return error("-10205");
        }
        // The comparison ignores case, so account Abc123 with password abc123 fails; with no
        // account the check is skipped.
        if (!TextUtils.isEmpty(account) && newPwd.equalsIgnoreCase(account)) {
            return error("-10208");
        }
        return "";
    }

    /** 修改密码: 新密码不能与原密码相同, 其余同 invalidPwd(account, newPwd) */
    public static String invalidPwd(String account, String oldPwd, String newPwd) {
        // This runs before the shared rules, so reusing the old password reports -10206 even when
        // the password also breaks another rule.
        if (newPwd != null && newPwd.equals(oldPwd)) {
            return error("-10206");
        }
        return invalidPwd(account, newPwd);
    }

    private static String error(String code) {
        JSONObject json = new JSONObject();
        try {
            json.put("errorcode", code);
            // The message resource name drops the leading minus, so -10203 looks up error_10203.
            json.put("errormsg", ResUtil.getString("error_" + code.substring(1)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
