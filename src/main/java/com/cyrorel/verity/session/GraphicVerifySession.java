/*
 * A POST to /graphic/info under host with only the common parameters, so its sign covers accessId,
 * accessPwd, accessType, gameId and accessKey.
 */
package com.cyrorel.verity.session;

/**
 * 图形点选验证的信息：应答 json（success、token、columns、rows 或 code）
 */
public class GraphicVerifySession extends VeritySession {

    public GraphicVerifySession(String host, String accessId, String accessType, String accessPwd,
                                String accessKey, String gameId) {
        super(host + "/graphic/info", accessId, accessType, accessPwd, accessKey, gameId);
    }
}
