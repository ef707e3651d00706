/*
 * Login details passed through AnySDK.submitLoginInfo to the sub's onSubmitLoginInfo. Seven string
 * values can be set by chaining. serverId, serverName, accountId and roleName also have getters,
 * while roleLevel, roleId and vipLevel can be read only through param(key).
 */
package com.tortetro.anysdklib.params;

public class SubmitLoginInfoParam extends ParameterMap<SubmitLoginInfoParam> {
    public SubmitLoginInfoParam roleLevel(String value) {
        return param("roleLevel", value);
    }

    public SubmitLoginInfoParam roleName(String value) {
        return param("roleName", value);
    }

    public SubmitLoginInfoParam roleId(String value) {
        return param("roleId", value);
    }

    public SubmitLoginInfoParam serverId(String value) {
        return param("serverId", value);
    }

    public SubmitLoginInfoParam serverName(String value) {
        return param("serverName", value);
    }

    public SubmitLoginInfoParam vipLevel(String value) {
        return param("vipLevel", value);
    }

    public SubmitLoginInfoParam accountId(String value) {
        return param("accountId", value);
    }

    /**
     * Each getter returns null for a value that was never set.
     */
    public String serverId() {
        return string("serverId");
    }

    public String serverName() {
        return string("serverName");
    }

    public String accountId() {
        return string("accountId");
    }

    public String roleName() {
        return string("roleName");
    }
}
