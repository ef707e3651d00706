/*
 * A POST to /graphic/image under host that carries token and quality; both values are appended to
 * the sign in that order, after gameId.
 */
package com.cyrorel.verity.session;

/**
 * 取 token 对应的点选图片，quality 为图片质量
 */
public class GraphicSession extends VeritySession {

    public GraphicSession(String host, String token, String quality, String accessId, String accessType,
                          String accessPwd, String accessKey, String gameId) {
        super(host + "/graphic/image", accessId, accessType, accessPwd, accessKey, gameId,
                "token", token, "quality", quality);
    }
}
