/*
 * A POST to the /kaptcha/api path under host, with the common signed parameters plus uuid, whose
 * value is also added to the sign.
 */
package com.cyrorel.verity.session;

/**
 * 取验证：应答为验证码图片，或说明验证方式的 json（code、ct）
 */
public class ApiKaptchSession extends VeritySession {

    public ApiKaptchSession(String host, String uuid, String accessId, String accessType, String accessPwd,
                            String accessKey, String gameId) {
        super(host + "/kaptcha/api", accessId, accessType, accessPwd, accessKey, gameId, "uuid", uuid);
    }
}
