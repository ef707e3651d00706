/*
 * Provides three calls for saving a role, querying roles and checking real-name data. They share
 * one pattern: initContext, then emptiness checks in a fixed order that stop at the first failure
 * and report it through callback.onCallback(false, null, null, message), then a session object
 * passed to cyrorelHttpRequest with action 0. None of these calls reads or writes DataCache, so
 * each result depends only on the arguments passed in.
 */
package com.albedex;

import android.content.Context;
import android.text.TextUtils;

import com.albedex.callback.Callback;
import com.albedex.session.role.AccountInfoCheckSession;
import com.albedex.session.role.QueryRoleSession;
import com.albedex.session.role.SaveRoleSession;

/**
 * 角色相关API
 * 
 */
public class SnailRoleManager extends SnailSDK{
    /**
     * 游戏中保存角色信息.
     * 
     * @param context
     * @param gameId
     *            在快玩通行证注册生成的gameid
     * @param roleType
     *            角色类型
     * @param roleId
     *            角色id
     * @param roleName
     *            角色名
     * @param roleLevel
     *            级别
     * @param serverId
     *            服务器id
     * @param serverName
     *            服务器名
     * @param areaId
     *            地区id
     * @param callback
     * 
     */
    public static void saveRole(Context context, String gameId, String roleType, String roleId,
            String roleName, String roleLevel, String serverId, String serverName, String areaId,
            Callback callback) {
        if (!initContext(context))
            return;
        // Only gameId, roleType, roleId and roleName are required, checked in that order.
        // roleLevel, serverId, serverName and areaId are never checked and may reach
        // SaveRoleSession null or empty.
        if (TextUtils.isEmpty(gameId)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("gameId"));
            }
            return;
        }
        if (TextUtils.isEmpty(roleType)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("roleType"));
            }
            return;
        }
        // The names given to formatErrorMsgIsNull here are "role" for roleId and "account" for
        // roleName, not the parameter names, so that is the text a caller sees.
        if (TextUtils.isEmpty(roleId)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("role"));
            }
            return;
        }
        if (TextUtils.isEmpty(roleName)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("account"));
            }
            return;
        }
        // The eight strings go to the session in the method's own parameter order.
        cyrorelHttpRequest(context, callback, new SaveRoleSession(gameId, roleType, roleId,
                roleName, roleLevel, serverId, serverName, areaId), 0);
    }
    
    /**
     * 角色查询接口：如果非空所有参数均为必填
     * 
     * @param context
     * @param gameId
     *            快玩游戏ID
     * @param userId
     *            账号
     * @param serverId
     *            服务器id
     * @param callback
     */
    public static void queryRole(Context context, String  gameId, String userId, String serverId,
            Callback callback) {
        if (!initContext(context))
            return;
        // All three arguments are required and are checked in parameter order; an empty userId is
        // reported under the name "account".
        if (TextUtils.isEmpty(gameId)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("gameId"));
            }
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("account"));
            }
            return;
        }
        
        if (TextUtils.isEmpty(serverId)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("serverId"));
            }
            return;
        }
        // serverId is required here, whereas saveRole lets it through empty.
        cyrorelHttpRequest(context, callback, new QueryRoleSession(gameId, userId, serverId), 0);
    }
    
    /**
     * 检测实名认证信息参数
     * @param context
     * @param identity
     *            身份证号
     * @param account
     *            账号
     * @param realName
     *            真实姓名
     * @param callback
     */
    public static void checkAccountInfo(Context context, String identity, String account, String realName, Callback callback) {
        if (!initContext(context))
            return;
        // identity is checked before account and realName, so with every field empty the identity
        // error is the one returned.
        if (TextUtils.isEmpty(identity)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("identity"));
            }
            return;
        }
        if (TextUtils.isEmpty(account)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("account"));
            }
            return;
        }
        
        if (TextUtils.isEmpty(realName)) {
            if (callback != null) {
                callback.onCallback(false, null, null, formatErrorMsgIsNull("realName"));
            }
            return;
        }
        // Arguments go in as identity, account, realName, matching this method's signature rather
        // than the account-first order of RegisterCommonSession.
        cyrorelHttpRequest(context, callback, new AccountInfoCheckSession(identity, account, realName), 0);
    }
}
