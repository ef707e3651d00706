/*
 * Level-up details passed unchanged through AnySDK.roleLevelUp to onRoleLevelUp; all the values
 * are strings with setters only.
 */
package com.tortetro.anysdklib.params;

public class RoleLevelUpParam extends ParameterMap<RoleLevelUpParam> {
    public RoleLevelUpParam roleLevel(String value) {
        return param("roleLevel", value);
    }

    public RoleLevelUpParam serverName(String value) {
        return param("serverName", value);
    }

    public RoleLevelUpParam serverId(String value) {
        return param("serverId", value);
    }
}
