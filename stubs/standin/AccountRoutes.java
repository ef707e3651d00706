/*
 * Stand-in for the account SDK's login, security, business-account, anti-addiction, SSO (CAS
 * REST) and ARK servers (com.albedex: hostLogin /passport/*, hostSecurity /api/{accessId}/
 * {accessType}/*, hostBusiness /passport/*, hostSafe /AntiAddiction/V2/info/*, hostSSO /v1/tickets
 * and /serviceValidate, hostARK /passport/login and /serviceTicket/create), plus the carrier's
 * uplink of the one-key login SMS (/sms/uplink). Accounts, passwords, sessions, SMS and e-mail
 * codes (made per request and printed), bindings, real-name and EPS records, activation keys,
 * trial flags, recommended numbers and tickets are kept in memory. Signatures are checked with the
 * access values the client's settings hold for this server.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class AccountRoutes {

    /** accessId -> {accessPasswd, seed}: the official values of the client's settings, and the sandbox ones. */
    static final Map<String, String[]> ACCESS = Map.of(
            "standin-access", new String[]{"standin-passwd", "standin-seed"},
            "YOUR_SANDBOX_ACCESS_ID", new String[]{"YOUR_SANDBOX_ACCESS_PASSWD", "YOUR_SANDBOX_SEED"});
    private static final int RECOMMEND_QUOTA = 10;
    private static final int SMS_PER_NUMBER = 5;

    private static final class Passport {
        String account;
        String pwd;
        int aid;
        String alias = "";
        String mobile = "";
        String email = "";
        String realName;
        String identity;
        String certState = "1";
        boolean eps;
        int failures;
        boolean mobileChangeOpen;
        boolean emailChangeOpen;
        final Set<String> trialGames = ConcurrentHashMap.newKeySet();
        final Set<String> activeGames = ConcurrentHashMap.newKeySet();
        final List<String> recommended = new CopyOnWriteArrayList<>();
    }

    private static final List<Passport> PASSPORTS = new CopyOnWriteArrayList<>();
    private static final Map<String, Passport> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, AtomicInteger> SENT = new ConcurrentHashMap<>();
    private static final Map<String, String> UPLINK = new ConcurrentHashMap<>();
    private static final Map<String, String> SIMS = new ConcurrentHashMap<>();
    private static final Map<String, Object[]> EVENTS = new ConcurrentHashMap<>();
    private static final Map<String, Passport> TGTS = new ConcurrentHashMap<>();
    private static final Map<String, Object[]> STS = new ConcurrentHashMap<>();
    private static final Map<String, Passport> ARK_TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> ACTIVATION_KEYS = new ConcurrentHashMap<>();
    /** Games that ask their players for an activation key: set when a key is first made for one. */
    private static final Set<String> ACTIVATION_GAMES = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger NEXT_AID = new AtomicInteger(50001);
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountRoutes() {
    }

    /** Opens an account as the operator would; gives its aid, or -1 when the name is taken. */
    public static int addAccount(String account, String password) throws Exception {
        if (find(account) != null) {
            return -1;
        }
        Passport passport = new Passport();
        passport.account = account;
        passport.pwd = md5(password);
        passport.aid = NEXT_AID.getAndIncrement();
        PASSPORTS.add(passport);
        return passport.aid;
    }

    /**
     * Opens an account at registration (RegisterRoutes) with the real-name record it carries; gives
     * its aid, or -1 when the name is taken.
     */
    public static int addAccount(String account, String password, String realName, String identity) throws Exception {
        int aid = addAccount(account, password);
        if (aid > 0 && !empty(realName) && stateOf(identity) != null) {
            Passport passport = find(account);
            passport.realName = realName;
            passport.identity = identity;
            passport.certState = stateOf(identity);
        }
        return aid;
    }

    /** Binds the mobile number to the account of this name (registration by mobile, tests). */
    public static void bindMobile(String account, String mobile) {
        find(account).mobile = mobile;
    }

    /**
     * {realName, identity} of the account of this name, alias, mobile or e-mail (null values when it
     * has no record), or null when there is no such account.
     */
    public static String[] realName(String name) {
        Passport passport = find(name);
        return passport == null ? null : new String[]{passport.realName, passport.identity};
    }

    /** The last code sent to this number or e-mail address, or null. */
    public static String code(String to) {
        return CODES.get(to);
    }

    /** Issues an activation key for the game (printed); the game then asks its players for one. */
    public static String activationKey(String gameId) {
        String key = "AK" + token(10);
        ACTIVATION_KEYS.put(key, gameId);
        ACTIVATION_GAMES.add(gameId);
        System.out.println("[stand-in] activation key for game " + gameId + ": " + key);
        return key;
    }

    static void register() {
        registerLogin();
        registerBindings();
        registerSecurity();
        registerBusiness();
        registerSso();
        // The start's system property standin.activation.game: a game id that asks for a key from the start.
        String game = System.getProperty("standin.activation.game", "");
        if (!game.isEmpty()) {
            activationKey(game);
        }
    }

    private static void registerLogin() {
        StandInServer.route("/passport/generalLogin.do", signed(request -> {
            Passport passport = find(gbk(request.param("account")));
            int captcha = passport == null || passport.failures < 3 ? 0 : captcha(request.param("sVerifyStr"));
            if (captcha != 0) {
                return fail(captcha, captcha == 20206 ? "请完成安全验证" : "验证码错误");
            }
            if (passport == null || !passport.pwd.equals(request.param("pwd"))) {
                if (passport != null) {
                    passport.failures++;
                }
                return fail(13104, "帐号或密码错误");
            }
            passport.failures = 0;
            return login(passport, request);
        }));
        StandInServer.route("/passport/oneKeyToLogout.do", signed(request -> {
            Passport passport = byAid(request.param("aid"));
            if (passport == null) {
                return fail(13126, "登录已失效");
            }
            SESSIONS.values().removeIf(p -> p == passport);
            return ok().put("message", "已注销");
        }));
        StandInServer.route("/passport/sendLoginSms.do", signed(request -> send(request.param("mobile"), "login")));
        StandInServer.route("/passport/smsLogin.do", signed(request -> {
            String mobile = request.param("mobile");
            if (!checkCode(mobile, request.param("code"))) {
                return fail(21004, "短信验证码错误");
            }
            return login(byMobile(mobile), request);
        }));
        StandInServer.route("/sms/uplink", request -> {
            String text = String.valueOf(request.param("text"));
            String from = request.param("from");
            if (!isMobile(from) || !text.matches("T?SWA#[0-9A-F]+")) {
                return StandInServer.Response.text(400, "unknown uplink");
            }
            UPLINK.put(gbk(text.substring(text.indexOf('#') + 1)), from);
            return StandInServer.Response.text(200, "ok");
        });
        StandInServer.route("/passport/oneKeyLoginQuery.do", signed(request -> {
            String operator = request.param("operator") == null ? "" : request.param("operator");
            return ok().put("mobile", "1069" + (operator + "0000").substring(0, 4));
        }));
        StandInServer.route("/passport/oneKeyLoginPre.do", signed(request -> {
            String mobile = UPLINK.get(gbk(request.param("uuid")));
            if (mobile == null) {
                return fail(0, "未收到登录短信");
            }
            return ok().put("aid", byMobile(mobile).aid).put("mobile", mobile);
        }));
        StandInServer.route("/passport/oneKeyLogin.do", signed(request -> {
            String mobile = UPLINK.get(gbk(request.param("uuid")));
            Passport passport = mobile == null ? null : byMobile(mobile);
            if (passport == null || !String.valueOf(passport.aid).equals(request.param("aid"))) {
                return fail(0, "未收到登录短信");
            }
            return login(passport, request);
        }));
        StandInServer.route("/passport/imsiQuery.do", signed(request -> {
            String mobile = SIMS.get(gbk(request.param("uuid")));
            return mobile == null ? fail(0, "该卡未登录过") : ok().put("mobile", mobile);
        }));
        StandInServer.route("/passport/imsiLogin.do", signed(request -> {
            String mobile = request.param("mobile");
            if (!isMobile(mobile) || empty(request.param("imsi"))) {
                return fail(0, "参数不正确");
            }
            SIMS.put(gbk(request.param("uuid")), mobile);
            return login(byMobile(mobile), request);
        }));
        StandInServer.route("/passport/wtLogin.do", signed(request -> {
            Passport passport = SESSIONS.get(String.valueOf(request.param("sessionId")));
            if (empty(request.param("sn")) || passport == null || !String.valueOf(passport.aid).equals(request.param("aid"))) {
                return fail(13126, "登录已失效");
            }
            return login(passport, request).put("alias", passport.alias);
        }));
        StandInServer.route("/passport/safeLogin.do", signed(request -> {
            Passport passport = find(gbk(request.param("appTicket")));
            if (passport == null || !passport.pwd.equals(md5(String.valueOf(request.param("appData"))))) {
                return fail(13104, "帐号或密码错误");
            }
            JSONObject data = login(passport, request);
            String eventId = token(12);
            EVENTS.put(eventId, new Object[]{request.param("appId"), passport});
            data.remove("code");
            data.remove("message");
            return ok().put("data", data.put("eventId", eventId));
        }));
        StandInServer.route("/passport/safeLoginVerify.do", signed(request -> {
            Object[] event = EVENTS.remove(String.valueOf(request.param("eventId")));
            if (event == null || !event[0].equals(request.param("appId"))) {
                return fail(0, "事件不存在");
            }
            JSONObject data = login((Passport) event[1], request);
            data.remove("code");
            data.remove("message");
            return ok().put("data", data);
        }));
    }

    private static void registerBindings() {
        StandInServer.route("/passport/queryBindInfoBySid.do", signed(AccountRoutes::bindInfo));
        StandInServer.route("/passport/queryBindInfo.do", signed(AccountRoutes::bindInfo));
        StandInServer.route("/passport/sendBindMobileSms.do", signed(request -> {
            Passport passport = bySession(request);
            return passport == null ? fail(13126, "登录已失效") : sendToFree(request.param("mobile"), passport, "bind");
        }));
        StandInServer.route("/passport/bindMobile.do", signed(request -> {
            Passport passport = bySession(request);
            if (passport == null) {
                return fail(13126, "登录已失效");
            }
            return bindMobile(passport, request.param("mobile"), request.param("code"));
        }));
        StandInServer.route("/passport/bindMobile2.do", signed(request -> {
            Passport passport = bySession(request);
            if (passport == null) {
                return fail(13126, "登录已失效");
            }
            String mobile = request.param("mobile");
            return "1".equals(request.param("type")) ? sendToFree(mobile, passport, "bind")
                    : bindMobile(passport, mobile, request.param("code"));
        }));
        StandInServer.route("/passport/sendBindEmailCode.do", signed(request -> {
            Passport passport = bySession(request);
            return passport == null ? fail(13126, "登录已失效") : sendToFree(request.param("email"), passport, "bind");
        }));
        StandInServer.route("/passport/bindEmail.do", signed(request -> {
            Passport passport = bySession(request);
            String email = request.param("email");
            if (passport == null) {
                return fail(13126, "登录已失效");
            }
            if (!checkCode(email, request.param("code"))) {
                return fail(21004, "验证码错误");
            }
            passport.email = email;
            return ok();
        }));
        StandInServer.route("/passport/sendValidateCode.do", signed(request -> send(request.param("mobile"), "check")));
        StandInServer.route("/passport/validateCode.do", signed(request ->
                checkCode(request.param("mobile"), request.param("code")) ? ok() : fail(21004, "验证码错误")));
        StandInServer.route("/passport/modifyPwd.do", signed(request -> {
            Passport passport = bySession(request);
            if (passport == null) {
                return fail(13126, "登录已失效");
            }
            if (!passport.pwd.equals(request.param("oldPwd"))) {
                return fail(13107, "原密码错误").put("errorMsg", "原密码错误");
            }
            passport.pwd = request.param("newPwd");
            return ok();
        }));
        StandInServer.route("/passport/bindAccount.do", signed(request -> {
            Passport passport = bySession(request);
            String name = gbk(request.param("aliase"));
            if (passport == null) {
                return fail(13126, "登录已失效");
            }
            if (!passport.pwd.equals(request.param("oldPwd"))) {
                return fail(13107, "原密码错误");
            }
            if (find(name) != null) {
                return fail(13101, "该帐号已存在");
            }
            passport.alias = name;
            passport.pwd = request.param("newPwd");
            return ok().put("account", passport.account).put("alias", name);
        }));
        StandInServer.route("/passport/bindMobileAliaseUpdatePwd.do", signed(request -> {
            Passport passport = find(gbk(request.param("account")));
            String mobile = request.param("mobile");
            if (passport == null || !passport.pwd.equals(request.param("oldPwd"))) {
                return fail(13107, "原密码错误");
            }
            if (!checkCode(mobile, request.param("smscode"))) {
                return fail(21004, "短信验证码错误");
            }
            passport.mobile = mobile;
            passport.alias = mobile;
            passport.pwd = request.param("newPwd");
            return ok();
        }));
    }

    private static void registerSecurity() {
        for (String access : new String[]{"standin-access/1", "YOUR_SANDBOX_ACCESS_ID/1"}) {
            String api = "/api/" + access + "/";
            StandInServer.route(api + "querypassportmobile", sorted(request -> {
                Passport passport = find(request.param("account"));
                return passport == null ? fail(13100, "帐号不存在")
                        : ok().put("bindState", empty(passport.mobile) ? "0" : "1").put("mobile", passport.mobile);
            }));
            StandInServer.route(api + "querypassportemail", sorted(request -> {
                Passport passport = find(request.param("account"));
                return passport == null ? fail(13100, "帐号不存在")
                        : ok().put("bindState", empty(passport.email) ? "0" : "1").put("email", passport.email);
            }));
            StandInServer.route(api + "sendsmscode", sorted(request -> {
                Passport passport = find(request.param("account"));
                return passport == null || empty(passport.mobile) ? fail(13100, "帐号未绑定手机") : send(passport.mobile, "reset");
            }));
            StandInServer.route(api + "sendemailtoken", sorted(request -> {
                Passport passport = find(request.param("account"));
                return passport == null || empty(passport.email) ? fail(13100, "帐号未绑定邮箱") : send(passport.email, "reset");
            }));
            StandInServer.route(api + "resetpassword", sorted(request ->
                    reset(find(request.param("account")), true, request.param("smscode"), request.param("newPassword"))));
            StandInServer.route(api + "resetpwdbyemail", sorted(request ->
                    reset(find(request.param("account")), false, request.param("emailtoken"), request.param("newPassword"))));
            StandInServer.route(api + "sendoldmobilecode", sorted(request -> {
                String mobile = request.param("mobile");
                return byBound(mobile) == null ? fail(13100, "该手机未绑定帐号") : send(mobile, "change");
            }));
            StandInServer.route(api + "checkoldmobilecode", sorted(request -> {
                Passport passport = byBound(request.param("mobile"));
                if (passport == null || !checkCode(passport.mobile, request.param("smscode"))) {
                    return fail(21004, "短信验证码错误");
                }
                passport.mobileChangeOpen = true;
                return ok();
            }));
            StandInServer.route(api + "sendnewmobilecode", sorted(request -> sendToFree(request.param("mobile"), null, request.param("smsType"))));
            StandInServer.route(api + "changemobile", sorted(request -> {
                Passport passport = SESSIONS.get(String.valueOf(request.param("sessionId")));
                if (passport == null || !passport.mobileChangeOpen) {
                    return fail(13126, "请先验证原手机");
                }
                return bindMobile(passport, request.param("mobile"), request.param("smscode"));
            }));
            StandInServer.route(api + "sendoldemailcode", sorted(request -> {
                Passport passport = find(request.param("account"));
                return passport == null || empty(passport.email) ? fail(13100, "帐号未绑定邮箱") : send(passport.email, "change");
            }));
            StandInServer.route(api + "checkoldemailcode", sorted(request -> {
                Passport passport = find(request.param("account"));
                if (passport == null || !checkCode(passport.email, request.param("emailcode"))) {
                    return fail(21004, "验证码错误");
                }
                passport.emailChangeOpen = true;
                return ok();
            }));
            StandInServer.route(api + "sendnewemailcode", sorted(request -> {
                Passport passport = find(request.param("account"));
                return passport == null || !passport.emailChangeOpen ? fail(13126, "请先验证原邮箱")
                        : sendToFree(request.param("email"), passport, "change");
            }));
            StandInServer.route(api + "changeemail", sorted(request -> {
                Passport passport = find(request.param("account"));
                String email = request.param("email");
                if (passport == null || !passport.emailChangeOpen) {
                    return fail(13126, "请先验证原邮箱");
                }
                if (!checkCode(email, request.param("emailcode"))) {
                    return fail(21004, "验证码错误");
                }
                passport.email = email;
                passport.emailChangeOpen = false;
                return ok();
            }));
        }
    }

    private static void registerBusiness() {
        // Real name open and forced: yes unless the system property standin.realname.open / .forced is "false".
        StandInServer.route("/passport/certificationOpen.do", signed(request ->
                empty(request.param("gameId")) || empty(request.param("areaId")) ? fail(0, "参数不正确")
                        : !"false".equals(System.getProperty("standin.realname.open")) ? ok() : fail(0, "未开放实名认证")));
        StandInServer.route("/passport/certificationOpenForce.do", signed(request -> {
            if (!"d".equals(request.param("mode"))) {
                return empty(request.param("gameId")) || empty(request.param("areaId")) ? fail(0, "参数不正确")
                        : !"false".equals(System.getProperty("standin.realname.forced")) ? ok() : fail(0, "未强制实名认证");
            }
            return new JSONObject().put("msgcode", ACTIVATION_GAMES.contains(request.param("gameId")) ? 1 : 10004)
                    .put("message", "成功");
        }));
        StandInServer.route("/passport/certificationQuery.do", signed(request -> {
            Passport passport = byAid(request.param("aid"));
            // The client's terms: 1 not certified, 3 certified (certState keeps adult/minor for the anti-addiction query).
            return passport == null ? fail(13100, "帐号不存在") : ok().put("state", "1".equals(passport.certState) ? "1" : "3");
        }));
        StandInServer.route("/passport/certificationUpdate.do", signed(request -> {
            Passport passport = byAid(request.param("aid"));
            String state = stateOf(request.param("identity"));
            if (passport == null || state == null || empty(request.param("realName"))) {
                return fail(0, "实名信息不正确");
            }
            passport.realName = utf8(request.param("realName"));
            passport.identity = request.param("identity");
            passport.certState = state;
            return ok().put("message", "认证成功");
        }));
        StandInServer.route("/passport/epsQuery.do", signed(request -> {
            Passport passport = find(gbk(request.param("account")));
            return passport == null ? fail(13100, "帐号不存在")
                    : new JSONObject().put("msgcode", 1).put("message", "成功").put("eps", passport.eps ? "0" : "1");
        }));
        StandInServer.route("/passport/epsUpdate.do", signed(request -> {
            Passport passport = find(gbk(request.param("account")));
            String state = stateOf(request.param("identity"));
            if (passport == null || state == null || empty(request.param("realName"))) {
                return fail(0, "登记信息不正确");
            }
            passport.eps = true;
            passport.realName = utf8(request.param("realName"));
            passport.identity = request.param("identity");
            return ok().put("message", "登记成功");
        }));
        StandInServer.route("/passport/activeQuery.do", signed(request -> {
            Passport passport = byAid(request.param("aid"));
            boolean active = passport != null && passport.activeGames.contains(String.valueOf(request.param("gameId")));
            return new JSONObject().put("msgcode", active ? 1 : 52003).put("message", active ? "已激活" : "未激活");
        }));
        StandInServer.route("/passport/activate.do", signed(request -> {
            Passport passport = byAid(request.param("aid"));
            String gameId = request.param("gameId");
            if (passport == null || gameId == null || !ACTIVATION_KEYS.remove(String.valueOf(request.param("key")), gameId)) {
                return fail(19029, "激活码无效");
            }
            passport.activeGames.add(gameId);
            return ok().put("message", "激活成功");
        }));
        StandInServer.route("/passport/gameQueryDemo.do", signed(request -> {
            Passport passport = find(gbk(request.param("account")));
            boolean trial = passport != null && passport.trialGames.contains(String.valueOf(request.param("gameId")));
            return new JSONObject().put("msgcode", trial ? 10007 : 1).put("message", trial ? "试玩帐号" : "正式帐号");
        }));
        StandInServer.route("/passport/gameSetDemo.do", signed(request -> {
            Passport passport = find(gbk(request.param("account")));
            if (passport == null || empty(request.param("gameId"))) {
                return fail(13100, "帐号不存在");
            }
            passport.trialGames.add(request.param("gameId"));
            return ok();
        }));
        StandInServer.route("/passport/recommendFriendsGet.do", signed(request -> {
            Passport passport = bySession(request);
            if (passport == null) {
                return fail(13126, "登录已失效");
            }
            JSONArray list = new JSONArray();
            for (String mobile : passport.recommended) {
                list.put(new JSONObject().put("S_RECOMMENDED", mobile));
            }
            return ok().put("current_total", RECOMMEND_QUOTA).put("current_number", passport.recommended.size()).put("list", list);
        }));
        StandInServer.route("/passport/recommendFriendsSend.do", signed(request -> {
            Passport passport = bySession(request);
            if (passport == null) {
                return fail(13126, "登录已失效");
            }
            for (String mobile : String.valueOf(request.param("mobiles")).split(",")) {
                if (isMobile(mobile) && !passport.recommended.contains(mobile) && passport.recommended.size() < RECOMMEND_QUOTA) {
                    passport.recommended.add(mobile);
                    System.out.println("[stand-in] SMS to " + mobile + ": " + passport.account + " invites you");
                }
            }
            return ok().put("current_number", passport.recommended.size());
        }));
    }

    private static void registerSso() {
        StandInServer.route("/v1/tickets", request -> {
            Passport passport;
            if (request.param("bSessionId") != null) {
                passport = bySession(request.param("bSessionId"), request.param("aid"));
            } else {
                passport = find(request.param("username"));
                if (passport != null && !passport.pwd.equals(md5(String.valueOf(request.param("password"))))) {
                    passport = null;
                }
            }
            if (passport == null) {
                return status(401, fail(13104, "帐号或密码错误"));
            }
            String tgt = "TGT-" + token(24);
            // TGTs here stay valid until a DELETE on their URL reaches ticket; a CAS server also
            // expires them after a set time.
            TGTS.put(tgt, passport);
            StandInServer.route("/v1/tickets/" + tgt, AccountRoutes::ticket);
            String location = System.getProperty("standin.url") + "/v1/tickets/" + tgt;
            String form = "<form action=\"" + location + "\" method=\"POST\"><input type=\"text\" name=\"service\"/></form>";
            StandInServer.Response response = new StandInServer.Response(201, "text/html; charset=utf-8",
                    form.getBytes(StandardCharsets.UTF_8)).header("Location", location);
            String sid = request.param("bSessionId");
            return sid == null ? response : response.header("Set-Cookie", "bsid=" + sid + ", snailAliase=" + passport.alias);
        });
        StandInServer.route("/serviceValidate", request -> {
            Object[] st = STS.remove(String.valueOf(request.param("ticket")));
            // A missing or mismatched service gets INVALID_TICKET here, where the CAS protocol
            // answers INVALID_REQUEST and INVALID_SERVICE; as in CAS, the ticket is used up either
            // way.
            String xml = st == null || !st[1].equals(request.param("service"))
                    ? "<cas:authenticationFailure code=\"INVALID_TICKET\">ticket not recognized</cas:authenticationFailure>"
                    : "<cas:authenticationSuccess><cas:user>" + ((Passport) st[0]).account + "</cas:user></cas:authenticationSuccess>";
            return new StandInServer.Response(200, "application/xml; charset=utf-8",
                    ("<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\">" + xml + "</cas:serviceResponse>")
                            .getBytes(StandardCharsets.UTF_8));
        });
        StandInServer.route("/passport/login", request -> {
            JSONObject body = new JSONObject(request.body);
            Passport passport = find(body.optString("username"));
            if (passport == null || !passport.pwd.equals(md5(body.optString("password")))) {
                return StandInServer.Response.json(fail(13104, "帐号或密码错误").toString());
            }
            String token = token(32);
            ARK_TOKENS.put(token, passport);
            return StandInServer.Response.json(ok().put("data", new JSONObject().put("token", token)
                    .put("uid", String.valueOf(passport.aid))).toString());
        });
        StandInServer.route("/serviceTicket/create", request -> {
            String auth = String.valueOf(request.header("Authorization"));
            Passport passport = auth.startsWith("bearer ") ? ARK_TOKENS.get(auth.substring(7)) : null;
            JSONObject body = new JSONObject(request.body);
            if (passport == null || !String.valueOf(passport.aid).equals(body.optString("uid"))) {
                return status(401, fail(401, "token无效"));
            }
            return StandInServer.Response.json(ok().put("data", new JSONObject().put("st", "ST-" + token(24))
                    .put("appId", body.optString("appId")).put("areaId", body.optString("areaId"))).toString());
        });
    }

    /** POST: a service ticket for this TGT; DELETE: the TGT ends. */
    private static StandInServer.Response ticket(StandInServer.Request request) {
        String tgt = request.path.substring("/v1/tickets/".length());
        Passport passport = TGTS.get(tgt);
        if (passport == null) {
            return StandInServer.Response.text(404, "TGT not found");
        }
        if ("DELETE".equals(request.method)) {
            TGTS.remove(tgt);
            return StandInServer.Response.text(200, tgt);
        }
        if (empty(request.param("service"))) {
            return StandInServer.Response.text(400, "service missing");
        }
        String st = "ST-" + token(24);
        // Service tickets here stay valid until their first validation; a CAS server also expires
        // unused ones after a short time.
        STS.put(st, new Object[]{passport, request.param("service")});
        return StandInServer.Response.text(200, st);
    }

    /** Starts a session; the anti-addiction state of this account, game and device is answered from then on. */
    private static JSONObject login(Passport passport, StandInServer.Request request) throws Exception {
        String sid = token(32);
        SESSIONS.put(sid, passport);
        String uuid = gbk(request.param("uuid"));
        StandInServer.route(String.format("/AntiAddiction/V2/info/%s/%d/%s", request.param("gameId"), passport.aid, md5(uuid)),
                header(anti -> antiAddiction(passport, request.param("gameId"))));
        return ok().put("message", "登录成功").put("sessionId", sid).put("aid", passport.aid)
                .put("account", passport.account).put("alias", passport.alias);
    }

    private static JSONObject antiAddiction(Passport passport, String gameId) throws Exception {
        boolean verified = "2".equals(passport.certState) || "3".equals(passport.certState);
        JSONObject data = new JSONObject().put("vistor", passport.trialGames.contains(gameId) ? "1" : "0")
                .put("offline", "2".equals(passport.certState) ? "0" : "1")
                .put("identity_status", passport.certState)
                .put("underage", "3".equals(passport.certState) ? "1" : "0");
        if (verified) {
            data.put("fcmStateInfo", "未成年人仅可在规定时段进入游戏");
        } else {
            data.put("fcmStateCode", "1");
        }
        return ok().put("data", data);
    }

    private static JSONObject bindInfo(StandInServer.Request request) throws Exception {
        Passport passport = bySession(request);
        if (passport == null) {
            return fail(13126, "登录已失效");
        }
        JSONObject info = new JSONObject().put("isMobileAuthed", empty(passport.mobile) ? "0" : "1").put("mobile", passport.mobile)
                .put("isEmailAuthed", empty(passport.email) ? "0" : "1").put("email", passport.email);
        return ok().put("account", passport.account).put("info", info.toString());
    }

    private static JSONObject bindMobile(Passport passport, String mobile, String code) throws Exception {
        if (!checkCode(mobile, code)) {
            return fail(21004, "短信验证码错误");
        }
        Passport owner = byBound(mobile);
        if (owner != null && owner != passport) {
            return fail(13102, "该手机已绑定其他帐号");
        }
        passport.mobile = mobile;
        passport.mobileChangeOpen = false;
        return ok();
    }

    private static JSONObject reset(Passport passport, boolean bySms, String code, String newPassword) throws Exception {
        if (passport == null || !checkCode(bySms ? passport.mobile : passport.email, code)) {
            return fail(21004, "验证码错误");
        }
        passport.pwd = md5(utf8(newPassword));
        passport.failures = 0;
        return ok().put("message", "密码已重置");
    }

    /** Sends a code to a number or address no other account has bound. */
    private static JSONObject sendToFree(String to, Passport passport, String purpose) throws Exception {
        Passport owner = to != null && to.contains("@") ? byEmail(to) : byBound(to);
        if (owner != null && owner != passport) {
            return fail(13102, "已绑定其他帐号");
        }
        return send(to, purpose);
    }

    private static JSONObject send(String to, String purpose) throws Exception {
        boolean email = to != null && to.contains("@");
        if (!email && !isMobile(to)) {
            return fail(10002, "号码不正确");
        }
        int sent = SENT.computeIfAbsent(to, t -> new AtomicInteger()).incrementAndGet();
        if (sent > SMS_PER_NUMBER) {
            return fail(21005, "今日发送次数已达上限");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(to, code);
        System.out.println("[stand-in] " + (email ? "e-mail" : "SMS") + " to " + to + ": " + purpose + " code " + code);
        return ok().put("data", new JSONObject().put("remainderCounts", SMS_PER_NUMBER - sent));
    }

    /**
     * After three wrong passwords a login must carry a solved captcha in its signature,
     * "[][data|uuid][]", checked with the captcha stand-in: 0 when solved, 20206 when missing,
     * 20117 when wrong.
     */
    private static int captcha(String sign) {
        int start = sign.indexOf("[][");
        if (start < 0) {
            return 20206;
        }
        String answer = sign.substring(start + 3, sign.length() - 3);
        int bar = answer.lastIndexOf('|');
        return bar > 0 && VerityRoutes.check(answer.substring(bar + 1), answer.substring(0, bar)) ? 0 : 20117;
    }

    private static boolean checkCode(String to, String code) {
        return to != null && code != null && CODES.remove(to, code);
    }

    /** Real-name state from an 18-digit ID number: "2" adult, "3" under 18; null when malformed. */
    private static String stateOf(String identity) {
        if (identity == null || !identity.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        Calendar adult = Calendar.getInstance();
        adult.add(Calendar.YEAR, -18);
        String limit = String.format("%tY%<tm%<td", adult);
        return identity.substring(6, 14).compareTo(limit) <= 0 ? "2" : "3";
    }

    private static Passport find(String name) {
        if (empty(name)) {
            return null;
        }
        for (Passport passport : PASSPORTS) {
            if (passport.account.equalsIgnoreCase(name) || name.equalsIgnoreCase(passport.alias)
                    || name.equals(passport.mobile) || name.equalsIgnoreCase(passport.email)) {
                return passport;
            }
        }
        return null;
    }

    /** The account the number logs in: bound to it or named by it, else a new one (SMS logins open accounts). */
    private static Passport byMobile(String mobile) throws Exception {
        Passport passport = find(mobile);
        if (passport == null) {
            addAccount(mobile, token(12));
            passport = find(mobile);
            passport.mobile = mobile;
        }
        return passport;
    }

    private static Passport byBound(String mobile) {
        for (Passport passport : PASSPORTS) {
            if (!empty(mobile) && mobile.equals(passport.mobile)) {
                return passport;
            }
        }
        return null;
    }

    private static Passport byEmail(String email) {
        for (Passport passport : PASSPORTS) {
            if (email.equalsIgnoreCase(passport.email)) {
                return passport;
            }
        }
        return null;
    }

    private static Passport byAid(String aid) {
        for (Passport passport : PASSPORTS) {
            if (String.valueOf(passport.aid).equals(aid)) {
                return passport;
            }
        }
        return null;
    }

    private static Passport bySession(StandInServer.Request request) {
        return bySession(request.param("sessionId"), request.param("aid"));
    }

    private static Passport bySession(String sessionId, String aid) {
        Passport passport = SESSIONS.get(String.valueOf(sessionId));
        return passport != null && String.valueOf(passport.aid).equals(aid) ? passport : null;
    }

    /** Family of BuzHttpSession: MD5(accessId + accessPasswd + accessType + values in order + "json" + seed). */
    private static StandInServer.Route signed(Handler handler) {
        return request -> {
            String[] access = ACCESS.get(String.valueOf(request.param("accessId")));
            String sign = String.valueOf(request.param("sVerifyStr"));
            StringBuilder text = new StringBuilder();
            boolean values = false;
            for (Map.Entry<String, String> param : request.params.entrySet()) {
                if (param.getKey().equals("returnType")) {
                    break;
                }
                text.append(param.getValue());
                values = values || param.getKey().equals("accessType");
            }
            boolean good = access != null && values && sign.startsWith(md5(text + "json" + access[1]))
                    && access[0].equals(request.param("accessPasswd"));
            return StandInServer.Response.json((good ? handler.handle(request) : fail(10009, "签名错误")).toString());
        };
    }

    /** Family of BuzHttpSession2: MD5(name + value of each pair sorted by name + seed), without accessId/accessType. */
    private static StandInServer.Route sorted(Handler handler) {
        return request -> {
            String[] access = ACCESS.get(String.valueOf(request.param("accessId")));
            Map<String, String> pairs = new TreeMap<>(request.params);
            pairs.keySet().removeAll(List.of("accessId", "accessType", "sign", "udd", "uddv"));
            StringBuilder text = new StringBuilder();
            pairs.forEach((name, value) -> text.append(name).append(value));
            boolean good = access != null && String.valueOf(request.param("sign")).startsWith(md5(text + access[1]));
            return StandInServer.Response.json((good ? handler.handle(request) : fail(10009, "签名错误")).toString());
        };
    }

    /** Header-signed requests of the safe host: the access values must be this server's. */
    private static StandInServer.Route header(Handler handler) {
        return request -> {
            String[] access = ACCESS.get(String.valueOf(request.header("accessId")));
            boolean good = access != null && access[0].equals(request.header("accessPasswd")) && !empty(request.header("accessVerify"));
            return StandInServer.Response.json((good ? handler.handle(request) : fail(10009, "签名错误")).toString());
        };
    }

    private interface Handler {
        JSONObject handle(StandInServer.Request request) throws Exception;
    }

    private static StandInServer.Response status(int status, JSONObject body) {
        return new StandInServer.Response(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("code", 1).put("message", "成功");
    }

    private static JSONObject fail(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    private static String token(int length) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(letters.charAt(RANDOM.nextInt(letters.length())));
        }
        return builder.toString();
    }

    /** Undoes BillingEncode.enCode(value, "GBK"): hex of the GBK bytes. */
    static String gbk(String hex) {
        return decode(hex, Charset.forName("GBK"));
    }

    static String utf8(String hex) {
        return decode(hex, StandardCharsets.UTF_8);
    }

    private static String decode(String hex, Charset charset) {
        if (hex == null || !hex.matches("([0-9A-Fa-f]{2})*")) {
            return "";
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, charset);
    }

    /** BillingEncode.MD5: upper-case hex of the UTF-8 text's MD5. */
    static String md5(String text) throws Exception {
        StringBuilder builder = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }
}
