/*
 * Stand-in for the cashier server (com.cyrorel.cashier sessions) and the order server of the dialog
 * pages (DomesticCreateOrderSession, /app/{accessId}/{accessType}/order/create, for the access
 * values the client's settings hold): the payment types of an order (/payments/android), the TTB balance (/api/tgt/ttb/query/json) and the web cashier page
 * (/payments/web). It is a billing stand-in: every order is unpaid unless a test calls setPaid;
 * a paid order's page sends the browser on to the order's fontendurl.
 */
package standin;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class CashierRoutes {

    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> BALANCES = new ConcurrentHashMap<>();
    private static final java.util.concurrent.atomic.AtomicInteger NEXT_ORDER = new java.util.concurrent.atomic.AtomicInteger(1);

    private CashierRoutes() {
    }

    /** Marks an order paid (tests only). */
    public static void setPaid(String orderno) {
        PAID.add(orderno);
    }

    /** Sets the TTB balance of the account a ticket (tgt) belongs to. */
    public static void setBalance(String tgt, String amount) {
        BALANCES.put(tgt, amount);
    }

    static void register() {
        for (String access : new String[]{"standin-access/1", "YOUR_SANDBOX_ACCESS_ID/1"}) {
            StandInServer.route("/app/" + access + "/order/create", request -> {
                if (empty(request.param("passport")) || empty(request.param("gameId")) || empty(request.param("cardValue"))) {
                    // a failure the client shows; code 0 would ask it for a captcha first
                    return StandInServer.Response.json("{\"code\":10002,\"message\":\"订单参数错误\"}");
                }
                org.json.JSONObject params = new org.json.JSONObject().put("gameid", request.param("gameId"))
                        .put("orderno", "DO" + NEXT_ORDER.getAndIncrement()).put("money", request.param("cardValue"))
                        .put("merchantid", request.param("accessId")).put("productname", request.param("productName"))
                        .put("fontendurl", "http://127.0.0.1:" + System.getProperty("standin.port", "18480") + "/done")
                        .put("aid", request.param("passport")).put("mode", "1");
                return StandInServer.Response.json(new org.json.JSONObject().put("code", 1).put("message", "订单未支付")
                        .put("paymentParams", params).toString());
            });
        }
        StandInServer.route("/payments/android", request -> {
            if (empty(request.param("orderno")) || empty(request.param("merchantid"))) {
                return StandInServer.Response.json("{\"code\":0,\"message\":\"订单参数错误\"}");
            }
            return StandInServer.Response.json("{\"code\":1,\"data\":{\"payments\":["
                    + "{\"type\":\"WX\",\"content\":\"4011\",\"name\":\"微信支付\"},"
                    + "{\"type\":\"ALI\",\"content\":\"4012\",\"name\":\"支付宝\"}],\"fcbList\":[]}}");
        });
        StandInServer.route("/api/tgt/ttb/query/json", request -> {
            String tgt = request.param("tgt");
            if (empty(tgt) || empty(request.param("merchantId"))) {
                return StandInServer.Response.json("{\"code\":0,\"data\":{\"msgcode\":-2,\"message\":\"登录已失效\"}}");
            }
            return StandInServer.Response.json("{\"code\":1,\"data\":{\"msgcode\":1,\"message\":\"ok\",\"data\":["
                    + "{\"payTypeId\":\"o\",\"payTypeName\":\"余额\",\"amount\":\""
                    + BALANCES.getOrDefault(tgt, "0.00") + "\",\"sms\":\"0\"}]}}");
        });
        StandInServer.route("/payments/web", request -> {
            String orderno = request.param("orderno");
            if (empty(orderno)) {
                return StandInServer.Response.text(400, "no order");
            }
            String back = request.param("fontendurl");
            if (PAID.contains(orderno) && !empty(back)) {
                return new StandInServer.Response(302, "text/plain", new byte[0]).header("Location", back);
            }
            String html = "<html><body><p>订单 " + orderno.replace("<", "&lt;") + "：未支付</p></body></html>";
            return new StandInServer.Response(200, "text/html; charset=utf-8",
                    html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }
}
