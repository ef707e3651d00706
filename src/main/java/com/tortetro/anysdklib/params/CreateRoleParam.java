/*
 * Role creation details passed unchanged through AnySDK.createRole to the sub's onCreateRole; all
 * four values are strings with setters only, read back with param(key).
 */
package com.tortetro.anysdklib.params;

public class CreateRoleParam extends ParameterMap<CreateRoleParam> {
    public CreateRoleParam roleId(String value) {
        return param("roleId", value);
    }

    public CreateRoleParam roleName(String value) {
        return param("roleName", value);
    }

    public CreateRoleParam serverId(String value) {
        return param("serverId", value);
    }

    public CreateRoleParam serverName(String value) {
        return param("serverName", value);
    }
}
