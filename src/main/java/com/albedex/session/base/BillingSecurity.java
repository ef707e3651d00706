/*
 * Two shared sets of signing access values: security, read from GameLoader.access slots 0 to 3
 * when the class loads, and securitySandbox with fixed sandbox values. The fields are public and
 * mutable, so any change is seen by every later request that reads them.
 */
package com.albedex.session.base;

import com.albedex.utils.GameLoader;

/**
 * 接口签名所需的 access 参数: the official values from GameLoader, the sandbox ones the same
 * placeholders SnailSDK.setSandBox puts into ImportParams.
 */
public class BillingSecurity {

    public static BillingSecurity security = new BillingSecurity(GameLoader.access(0), GameLoader.access(1),
            GameLoader.access(2), GameLoader.access(3));

    public static BillingSecurity securitySandbox = new BillingSecurity("YOUR_SANDBOX_ACCESS_ID", "1",
            "YOUR_SANDBOX_ACCESS_PASSWD", "YOUR_SANDBOX_SEED");

    public String accessId;
    public String accessType;
    public String accessPasswd;
    public String seed;

    public BillingSecurity(String accessId, String accessType, String accessPasswd, String seed) {
        this.accessId = accessId;
        this.accessType = accessType;
        this.accessPasswd = accessPasswd;
        this.seed = seed;
    }
}
