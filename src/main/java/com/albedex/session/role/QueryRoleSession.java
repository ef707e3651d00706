/*
 * Builds a role query on hostBusiness purely from its arguments, so it does not depend on the
 * logged-in account; gameId, userId and serverId are added in that order before buildParamPair.
 */
package com.albedex.session.role;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/**
 * 角色查询: the roles an account has on one server of a game.
 */
public class QueryRoleSession extends BuzHttpSession {

    public QueryRoleSession(String gameId, String userId, String serverId) {
        setAddress(String.format("%s/role/queryRole.do", DataCache.getInstance().hostParams.hostBusiness));
        addBillingPair("gameId", gameId);
        addBillingPair("userId", userId);
        addBillingPair("serverId", serverId);
        buildParamPair();
    }
}
