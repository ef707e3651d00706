/*
 * Builds a role save request on hostBusiness. userId comes from the cached account's name, not its
 * numeric aid, and every other value comes from the arguments.
 */
package com.albedex.session.role;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/**
 * 保存角色信息: the role is filed under the current account (userId) and server. Optional
 * values that are null are left out.
 */
public class SaveRoleSession extends BuzHttpSession {

    public SaveRoleSession(String gameId, String roleType, String roleId, String roleName, String roleLevel,
            String serverId, String serverName, String areaId) {
        DataCache cache = DataCache.getInstance();
        setAddress(String.format("%s/role/saveRole.do", cache.hostParams.hostBusiness));
        addBillingPair("gameId", gameId);
        // Reads cache.account, so a null account there throws NullPointerException while the
        // request is being built.
        addBillingPair("userId", cache.account.account);
        addBillingPair("roleType", roleType);
        addBillingPair("roleId", roleId);
        addBillingPair("roleName", roleName);
        addBillingPair("roleLevel", roleLevel);
        addBillingPair("serverId", serverId);
        addBillingPair("serverName", serverName);
        addBillingPair("areaId", areaId);
        buildParamPair();
    }
}
