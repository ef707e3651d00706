/*
 * Runs BillingService payments against StandInServer, with CashierRoutes setting an order as paid
 * or a ticket's balance. startPay and startPayByTTB start a cashier activity from a plain
 * activity. open() takes that started intent and builds the cashier from it, and waitFor polls
 * until the web page is loaded or a result is reported. Every callback lands in results as "code
 * message", and tests compare the list's string form.
 */
package com.cyrorel.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyrorel.cashier.data.DataCache;
import com.cyrorel.cashier.data.PaymentParams;
import com.cyrorel.cashier.ttb.TTBBillingActivity;
import com.cyrorel.cashier.wxapi.WXPayEntryActivity;
import com.cyrorel.utils.ResUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CashierRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {

    /**
     * One entry per callback, so a single cancel prints as "[0 user cancel]" and a second callback
     * would show up as a second entry.
     */
    private final List<String> results = new ArrayList<>();
    private String host;
    private Activity activity;

    @Before
    public void setUp() {
        // The returned base address is used both for the front-end URL and for the expected
        // payment address.
        host = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Up to 250 rounds 20 ms apart, about 5 s, idling the main looper on each. The final assertion
     * turns a timeout into a failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The ticket is derived from the order number, so order "O4" carries "TGT-O4", the key its
     * balance is set under. The front-end URL points back at the server.
     */
    private PaymentParams order(String orderno) {
        PaymentParams params = new PaymentParams();
        params.orderno = orderno;
        params.merchantid = "m1";
        params.gameid = "7";
        params.tgt = "TGT-" + orderno;
        params.fontendurl = host + "/done";
        return params;
    }

    /**
     * Asserts the next started intent targets the expected cashier. It builds the activity from
     * that same intent so the payment parameters in its extras reach the cashier.
     */
    private <T extends FragmentActivity> T open(Class<T> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Found by resource name through ResUtil; null until the cashier has added its web view.
     */
    private static WebView webView(Activity cashier) {
        return cashier.findViewById(ResUtil.getViewId("cyrorel_payment_webview"));
    }

    /**
     * The loaded address must start with the order's query and platformid 4011. Back before paying
     * reports code 0 "user cancel" and closes the cashier.
     */
    @Test
    public void webPaymentLeftUnpaidReportsTheCancel() throws Exception {
        BillingService.startPay(activity, order("O1"), (code, msg) -> results.add(code + " " + msg));
        BillingActivity cashier = open(BillingActivity.class);
        waitFor(() -> webView(cashier) != null);

        String url = shadowOf(webView(cashier)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(host + "/payments/web?orderno=O1&merchantid=m1&gameid=7&platformid=4011"));
        cashier.onBackPressed();
        assertEquals("[0 user cancel]", results.toString());
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void paidOrderRedirectsToTheFrontEndUrlAndReportsSuccessFromTheResultPage() throws Exception {
        BillingService.startPay(activity, order("O2"), (code, msg) -> results.add(code + " " + msg));
        BillingActivity cashier = open(BillingActivity.class);
        waitFor(() -> webView(cashier) != null);
        CashierRoutes.setPaid("O2");

        // Fetches the payment page directly with redirects turned off, so the 302 for a paid order
        // is seen. Its Location is then handed to the WebViewClient as the WebView would.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView(cashier)).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        shadowOf(webView(cashier)).getWebViewClient().shouldOverrideUrlLoading(webView(cashier), page.getHeaderField("Location"));
        shadowOf(Looper.getMainLooper()).idle();

        // The result page must show success, and only its OK button reports code 1 to the
        // callback.
        TextView text = cashier.findViewById(ResUtil.getViewId("snailcashier_result_text"));
        assertEquals("支付成功", text.getText().toString());
        cashier.findViewById(ResUtil.getViewId("snailcashier_result_ok")).performClick();
        assertEquals("[1 支付成功]", results.toString());
    }

    @Test
    public void refusedPaymentTypeQueryEndsThePayWithTheServerMessage() throws Exception {
        PaymentParams params = order("O3");
        // An empty order number makes the server refuse the payment-type query; its message ends
        // the pay with code 0 and closes the cashier.
        params.orderno = "";
        BillingService.startPay(activity, params, (code, msg) -> results.add(code + " " + msg));
        BillingActivity cashier = open(BillingActivity.class);
        waitFor(() -> !results.isEmpty());
        assertEquals("[0 订单参数错误]", results.toString());
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void ttbPayShowsTheBalanceBeforeTheWebPayment() throws Exception {
        CashierRoutes.setBalance("TGT-O4", "12.50");
        BillingService.startPayByTTB(activity, order("O4"), (code, msg) -> results.add(code + " " + msg));
        TTBBillingActivity cashier = open(TTBBillingActivity.class);
        TextView balance = cashier.findViewById(ResUtil.getViewId("snailcashier_ttb_balance"));
        // Waits for both the visible balance line and the web view, because the TTB cashier shows
        // the balance before loading the web payment. That payment must use platformid 4013.
        waitFor(() -> balance.getVisibility() == View.VISIBLE && webView(cashier) != null);

        assertEquals("账户余额：12.50，代金券：0 张", balance.getText().toString());
        assertTrue(shadowOf(webView(cashier)).getLastLoadedUrl().contains("platformid=4013"));
        cashier.onBackPressed();
        assertEquals("[0 user cancel]", results.toString());
    }

    /**
     * A WeChat pay entry whose app id is empty.
     */
    public static class WXPay extends WXPayEntryActivity {
        @Override
        public String getAppId() {
            return "";
        }
    }

    @Test
    public void weChatResultWithoutAnAppIdClosesTheEntry() {
        // Both a missing cached order and an empty JSON object must make the entry finish in
        // onCreate.
        for (String params : new String[]{null, "{}"}) {
            DataCache.getInstance().orderPaymentParams = params;
            assertTrue(Robolectric.buildActivity(WXPay.class).setup().get().isFinishing());
        }
    }

    @Test
    public void ttbQueryWithoutATicketEndsThePayWithTheServerCode() throws Exception {
        PaymentParams params = order("O5");
        // An empty ticket makes the TTB balance query fail, and the server's code -2 with its
        // message ends the pay.
        params.tgt = "";
        BillingService.startPayByTTB(activity, params, (code, msg) -> results.add(code + " " + msg));
        open(TTBBillingActivity.class);
        waitFor(() -> !results.isEmpty());
        assertEquals("[-2 登录已失效]", results.toString());
    }
}
