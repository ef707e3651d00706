/*
 * Stand-in for the WeChat API server (https://api.weixin.qq.com) that the entry activity's
 * sessions (com.albedex.session.third) call: /sns/oauth2/access_token trades a login code for an
 * access token, a refresh token and the player's openid, after checking the app id, its secret
 * and the code (made by issueCode for the WeChat app stand-in, good once);
 * /sns/oauth2/refresh_token gives a new access token; /sns/userinfo the player's nickname. Errors
 * come as WeChat sends them, {"errcode":..,"errmsg":..}. The registered app is the one the
 * client's settings name. Those sessions name the host literally, so register() also points that
 * host alone at this server, with a handler for https addresses (set once per JVM).
 */
package standin;

import java.io.IOException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WeChatApiRoutes {

    private static final String HOST = "api.weixin.qq.com";
    /** app id -> secret: the values of the client's settings. */
    private static final Map<String, String> APPS = Map.of("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
    private static final String NICKNAME = "微信用户";
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> OPENIDS = new ConcurrentHashMap<>();
    private static final Map<String, String> ACCESS_TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String[]> REFRESH_TOKENS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private WeChatApiRoutes() {
    }

    /** A new login code for the app, as the WeChat app gets it when the player agrees. */
    public static String issueCode(String appId) {
        String code = random();
        CODES.put(code, appId);
        return code;
    }

    static void register(String baseUrl) {
        StandInServer.route("/sns/oauth2/access_token", request -> {
            String appId = String.valueOf(request.param("appid"));
            String secret = APPS.get(appId);
            if (secret == null) {
                return error(40013, "invalid appid");
            }
            if (!secret.equals(request.param("secret"))) {
                return error(40125, "invalid appsecret");
            }
            if (!appId.equals(CODES.remove(String.valueOf(request.param("code"))))) {
                return error(40029, "invalid code");
            }
            // Neither token route checks grant_type here, while the WeChat API refuses a request
            // whose grant_type is missing or wrong.
            String refreshToken = random();
            REFRESH_TOKENS.put(refreshToken, new String[]{appId, OPENIDS.computeIfAbsent(appId, k -> "o" + random())});
            return tokens(refreshToken);
        });
        StandInServer.route("/sns/oauth2/refresh_token", request -> {
            // Refresh tokens stay good here for the life of the JVM, while WeChat's lapse after 30
            // days.
            String[] grant = REFRESH_TOKENS.get(String.valueOf(request.param("refresh_token")));
            if (grant == null || !grant[0].equals(request.param("appid"))) {
                return error(40030, "invalid refresh_token");
            }
            return tokens(request.param("refresh_token"));
        });
        StandInServer.route("/sns/userinfo", request -> {
            String openId = ACCESS_TOKENS.get(String.valueOf(request.param("access_token")));
            if (openId == null) {
                return error(40001, "invalid credential, access_token is invalid");
            }
            if (!openId.equals(request.param("openid"))) {
                return error(40003, "invalid openid");
            }
            // The nickname is always the fixed NICKNAME, and the sex, place and picture fields are
            // always empty, unlike WeChat, which returns the player's own profile.
            return StandInServer.Response.json("{\"openid\":\"" + openId + "\",\"nickname\":\"" + NICKNAME
                    + "\",\"sex\":0,\"province\":\"\",\"city\":\"\",\"country\":\"\",\"headimgurl\":\"\",\"privilege\":[]}");
        });
        URL https;
        try {
            https = new URL("https://" + HOST + "/");
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
        // Other https addresses open through the JDK's own handler, the one https was made with.
        URLStreamHandler handler = new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return HOST.equalsIgnoreCase(url.getHost()) ? new URL(baseUrl + url.getFile()).openConnection()
                        : new URL(https, url.toExternalForm()).openConnection();
            }
        };
        URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? handler : null);
    }

    /** A new access token for the refresh token's grant. */
    private static StandInServer.Response tokens(String refreshToken) {
        String[] grant = REFRESH_TOKENS.get(refreshToken);
        String accessToken = random();
        // Access tokens made here never expire, although the answer gives expires_in 7200; the
        // WeChat API stops accepting one once those 7200 seconds have passed.
        ACCESS_TOKENS.put(accessToken, grant[1]);
        return StandInServer.Response.json("{\"access_token\":\"" + accessToken + "\",\"expires_in\":7200,\"refresh_token\":\""
                + refreshToken + "\",\"openid\":\"" + grant[1] + "\",\"scope\":\"snsapi_userinfo\"}");
    }

    private static StandInServer.Response error(int code, String message) {
        return StandInServer.Response.json("{\"errcode\":" + code + ",\"errmsg\":\"" + message + "\"}");
    }

    private static String random() {
        return new BigInteger(128, RANDOM).toString(36);
    }
}
