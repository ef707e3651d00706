/*
 * Stand-in for the account SDK's register server (hostRegister: account check, open, SMS,
 * random, one-key and sequence-name registration), its role and support-ticket paths on the
 * business server (hostBusiness: /role/*, /problem/*), the area query of the support-ticket page
 * (hostImprest: /m/ajax/query/area/{serverId}) and its order paths (hostHttps: /imprest/*).
 * Accounts are opened in the account server's store (AccountRoutes), so they log in there; SMS
 * codes, roles and tickets are kept in memory; every SMS code it "sends" is printed; every order
 * is answered unpaid.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class RegisterRoutes {

    /** Phone-credit products: imprestType (face value), price in the shop. */
    private static final String[][] MOBILE_CONTENT = {{"10", "9.90"}, {"30", "29.70"}, {"50", "49.50"}, {"100", "99.00"}};

    private static final class Ticket {
        String id;
        String state = "1";
        String title;
        String content;
        String createDate;
        final List<JSONObject> logs = new CopyOnWriteArrayList<>();
    }

    /** accessId -> {accessPasswd, seed}: the official values of the client's settings, and the sandbox ones. */
    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    private static final Map<String, AtomicInteger> SMS_SENT = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, JSONObject>> ROLES = new ConcurrentHashMap<>();
    private static final Map<String, List<Ticket>> TICKETS = new ConcurrentHashMap<>();
    private static final Map<String, Ticket> TICKETS_BY_ID = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(10001);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastMillis;

    private RegisterRoutes() {
    }

    /** The last SMS code sent to this number for registering, or null. */
    public static String smsCode(String mobile) {
        return SMS_CODES.get(mobile);
    }

    static void register() {
        StandInServer.route("/register/checkAccount.do", signed(request -> {
            String account = AccountRoutes.gbk(request.param("account"));
            return ok().put("exist", AccountRoutes.realName(account) != null ? "1" : "0");
        }));
        StandInServer.route("/register/commonRegister.do", signed(request -> {
            int aid = add(AccountRoutes.gbk(request.param("account")), AccountRoutes.utf8(request.param("pwd")), request);
            return aid < 0 ? fail(3, "账号已存在") : ok().put("message", "注册成功");
        }));
        StandInServer.route("/register/sendRegisterSms.do", signed(request -> {
            String mobile = request.param("mobile");
            if (!AccountRoutes.isMobile(mobile)) {
                return fail(0, "参数不正确");
            }
            if (AccountRoutes.realName(mobile) != null) {
                return fail(3, "该手机已注册");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            SMS_CODES.put(mobile, code);
            int sent = SMS_SENT.computeIfAbsent(mobile, m -> new AtomicInteger()).incrementAndGet();
            System.out.println("[stand-in] SMS to " + mobile + ": register code " + code);
            return ok().put("data", new JSONObject().put("remainderCounts", Math.max(0, 5 - sent)));
        }));
        StandInServer.route("/register/mobileRegister.do", signed(request -> {
            String mobile = request.param("mobile");
            String code = request.param("code");
            if (code == null || !code.equals(SMS_CODES.get(mobile))) {
                return fail(4, "短信验证码错误");
            }
            if (add(mobile, AccountRoutes.utf8(request.param("pwd")), request) < 0) {
                return fail(3, "该手机已注册");
            }
            AccountRoutes.bindMobile(mobile, mobile);
            SMS_CODES.remove(mobile);
            return ok().put("message", "注册成功");
        }));
        StandInServer.route("/register/randomRegister.do", signed(request -> {
            String passwd = randomPassword();
            String name;
            int aid;
            do {
                name = nextName();
                aid = AccountRoutes.addAccount(name, passwd);
            } while (aid < 0);
            return issued(name, passwd, aid);
        }));
        StandInServer.route("/register/oneKeyRegister.do", signed(request -> {
            String mobile = request.param("mobile");
            if (!AccountRoutes.isMobile(mobile)) {
                return fail(0, "参数不正确");
            }
            String passwd = randomPassword();
            int aid = AccountRoutes.addAccount(mobile, passwd);
            return aid < 0 ? fail(3, "该手机已注册") : issued(mobile, passwd, aid);
        }));
        StandInServer.route("/register/sequenceName.do", signed(request -> {
            String name;
            do {
                name = nextName();
            } while (AccountRoutes.realName(name) != null);
            return ok().put("userName", name);
        }));

        StandInServer.route("/role/saveRole.do", signed(request -> {
            if (request.param("roleId") == null || request.param("roleName") == null) {
                return fail(0, "参数不正确");
            }
            JSONObject role = new JSONObject();
            for (String key : new String[]{"roleType", "roleId", "roleName", "roleLevel", "serverId", "serverName", "areaId"}) {
                role.put(key, request.param(key));
            }
            ROLES.computeIfAbsent(roleKey(request), k -> new ConcurrentHashMap<>()).put(request.param("roleId"), role);
            return ok().put("message", "保存成功");
        }));
        StandInServer.route("/role/queryRole.do", signed(request -> {
            Map<String, JSONObject> roles = ROLES.get(roleKey(request));
            return ok().put("list", new JSONArray(roles == null ? new ArrayList<>() : new ArrayList<>(roles.values())));
        }));
        StandInServer.route("/role/checkAccountInfo.do", signed(request -> {
            String[] record = AccountRoutes.realName(request.param("account"));
            if (record == null) {
                return fail(0, "账号不存在");
            }
            boolean same = String.valueOf(record[1]).equalsIgnoreCase(request.param("identity"))
                    && String.valueOf(record[0]).equals(AccountRoutes.utf8(request.param("realName")));
            return same ? ok().put("message", "实名信息一致") : fail(0, "实名信息不一致");
        }));

        // A server's area: this channel's servers are their own areas (the client sets the area id to the server id).
        StandInServer.route("/m/ajax/query/area/", request -> {
            String serverId = request.path.substring("/m/ajax/query/area/".length());
            return StandInServer.Response.json((serverId.isEmpty() || serverId.equals("null") ? fail(0, "区服不存在")
                    : ok().put("areaId", serverId)).toString());
        });
        StandInServer.route("/problem/queryProblem.do", signed(request -> {
            List<Ticket> tickets = tickets(request);
            int start = Math.max(0, Integer.parseInt(request.param("start")));
            int end = (int) Math.min(tickets.size(), Long.parseLong(request.param("end")));
            JSONArray data = new JSONArray();
            for (int i = start; i < end; i++) {
                Ticket ticket = tickets.get(i);
                data.put(new JSONObject().put("id", ticket.id).put("state", ticket.state).put("title", ticket.title)
                        .put("content", ticket.content).put("createDate", ticket.createDate));
            }
            return ok().put("total", tickets.size()).put("data", data);
        }));
        StandInServer.route("/problem/saveProblem.do", signed(request -> {
            if (request.param("content") == null) {
                return fail(0, "参数不正确");
            }
            Ticket ticket = new Ticket();
            ticket.id = String.valueOf(NEXT_ID.getAndIncrement());
            ticket.title = request.param("title");
            ticket.content = request.param("content");
            ticket.createDate = now();
            tickets(request).add(0, ticket);
            TICKETS_BY_ID.put(ticket.id, ticket);
            return ok().put("id", ticket.id);
        }));
        StandInServer.route("/problem/continueAsk.do", signed(request -> {
            Ticket ticket = TICKETS_BY_ID.get(String.valueOf(request.param("workformId")));
            if (ticket == null || "3".equals(ticket.state)) {
                return fail(91005, "工单不存在或已完结");
            }
            ticket.logs.add(new JSONObject().put("content", request.param("content"))
                    .put("type", request.param("type")).put("operateDate", now()));
            return ok();
        }));
        StandInServer.route("/problem/queryRecordLog.do", signed(request -> {
            Ticket ticket = TICKETS_BY_ID.get(String.valueOf(request.param("workformId")));
            return ticket == null ? fail(91005, "工单不存在") : ok().put("data", new JSONArray(ticket.logs));
        }));

        StandInServer.route("/imprest/createOrder.do", signed(request -> order(request, null)));
        StandInServer.route("/imprest/createImprestOrder.do", signed(request -> {
            String money = request.param("money");
            return isAmount(money) ? order(request, money) : fail(0, "金额不正确");
        }));
        StandInServer.route("/imprest/queryMobileContent.do", signed(request -> {
            JSONArray list = new JSONArray();
            for (String[] item : MOBILE_CONTENT) {
                list.put(new JSONObject().put("imprestType", item[0]).put("shmoney", item[1]));
            }
            return ok().put("list", list);
        }));
        StandInServer.route("/imprest/createMobileOrder.do", signed(request -> {
            for (String[] item : MOBILE_CONTENT) {
                if (item[0].equals(request.param("imprestType")) && AccountRoutes.isMobile(request.param("mobile"))) {
                    return order(request, item[1]);
                }
            }
            return fail(0, "参数不正确");
        }));
    }

    /**
     * Answers only requests signed with the access values the client's settings hold: sVerifyStr =
     * MD5(accessId + accessPasswd + accessType + the signed values in order [+ "json"] + seed): the
     * parameters before returnType (business paths) or sVerifyStr (register paths). A captcha
     * answer may follow the signature.
     */
    private static StandInServer.Route signed(Handler handler) {
        return request -> {
            String[] access = AccountRoutes.ACCESS.get(String.valueOf(request.param("accessId")));
            String sign = String.valueOf(request.param("sVerifyStr"));
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> param : request.params.entrySet()) {
                if (param.getKey().equals("returnType") || param.getKey().equals("sVerifyStr")) {
                    break;
                }
                signed.append(param.getValue());
            }
            if (request.params.containsKey("returnType")) {
                signed.append(request.param("returnType"));
            }
            boolean valid = access != null && signed.toString().startsWith(request.param("accessId") + access[0])
                    && sign.startsWith(AccountRoutes.md5(signed + access[1]));
            JSONObject answer = valid ? handler.handle(request) : fail(0, "签名错误");
            return StandInServer.Response.json(answer.toString());
        };
    }

    private interface Handler {
        JSONObject handle(StandInServer.Request request) throws Exception;
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("msgcode", "1").put("message", "成功");
    }

    private static JSONObject fail(int code, String message) throws Exception {
        return new JSONObject().put("msgcode", String.valueOf(code)).put("message", message);
    }

    /** Opens the account with the real-name record sent; its aid, or -1 when the name is taken. */
    private static int add(String account, String password, StandInServer.Request request) throws Exception {
        return AccountRoutes.addAccount(account, password, AccountRoutes.utf8(request.param("realName")), request.param("identity"));
    }

    private static JSONObject issued(String account, String passwd, int aid) throws Exception {
        return ok().put("passport", account).put("passwd", passwd).put("aid", aid);
    }

    private static JSONObject order(StandInServer.Request request, String money) throws Exception {
        return ok().put("message", "订单未支付").put("orderNo", "SI" + NEXT_ID.getAndIncrement())
                .put("aid", request.param("aid")).put("money", money).put("state", "0");
    }

    private static List<Ticket> tickets(StandInServer.Request request) {
        return TICKETS.computeIfAbsent(request.param("aid") + "|" + request.param("gameId"),
                k -> new CopyOnWriteArrayList<>());
    }

    private static String roleKey(StandInServer.Request request) {
        return request.param("gameId") + "|" + request.param("userId") + "|" + request.param("serverId");
    }

    private static String nextName() {
        return "kw" + NEXT_ID.getAndIncrement();
    }

    private static String randomPassword() {
        String letters = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            builder.append(letters.charAt(RANDOM.nextInt(letters.length())));
        }
        return builder.toString();
    }

    /** Times strictly increase, so log entries never share one (the client keys them by time). */
    private static synchronized String now() {
        lastMillis = Math.max(System.currentTimeMillis(), lastMillis + 1);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date(lastMillis));
    }

    private static boolean isAmount(String money) {
        return money != null && money.matches("\\d+(\\.\\d{1,2})?") && Double.parseDouble(money) > 0;
    }
}
