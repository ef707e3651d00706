/*
 * AnySDK.requestPermissions reads only permissions and requestCode; coldTime is stored but not
 * read there.
 */
package com.tortetro.anysdklib.params;

public class PermissionParam extends ParameterMap<PermissionParam> {
    public PermissionParam permissions(String[] value) {
        return param("permissions", value);
    }
    public PermissionParam coldTime(int value) {
        return param("coldTime", value);
    }
    public PermissionParam requestCode(int value) {
        return param("requestCode", value);
    }
}
