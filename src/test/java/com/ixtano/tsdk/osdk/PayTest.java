/*
 * Checks purchases through osdk.pay, product detail queries and the resending of paid orders after
 * a later login, against the local API server and a BillingClient whose catalogue and paid answer
 * are set through static calls. The guest helper sets a catalogue and logs a new guest in; pay
 * sends one purchase and returns the first callback message that follows it. A paid purchase is
 * checked three ways: by the third/googleNotify request, by the purchase events logged under the
 * FirebaseAnalytics and AppsFlyer tags, and by queryPurchases, which stays non-empty until the
 * purchase is consumed.
 */
package com.ixtano.tsdk.osdk;

import static java.util.Collections.frequency;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.ixtano.hc.c.HCOSkuDetailsCallBack;
import com.ixtano.hc.m.OSkuDetails;
import com.ixtano.hc.m.RoleModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Pay, product details, and paid orders sent again after login. */
public class PayTest extends SdkTestBase {

    private void guest() {
        // One product, p1, at 4990000 micros, which the purchase events report as value=4.99.
        BillingClient.setProducts(Arrays.asList(new SkuDetails("p1", "$4.99", 4990000, "USD", "Gems", "100 gems")));
        start(true);
        newGuest();
    }

    /**
     * Records told.size() first so the returned entry is the first callback after this call,
     * whatever its kind; a null product leaves product_id out, while amount is always 499.
     */
    private String pay(String product) {
        int n = told.size();
        HashMap<String, String> params = new HashMap<>();
        if (product != null) params.put("product_id", product);
        params.put("amount", "499");
        osdk.pay(activity, new RoleModel(), params);
        await(() -> told.size() > n);
        return told.get(n);
    }

    /**
     * Keeps the last matching log line for the tag; the trailing space in the prefix limits the
     * match to that exact event name, and null is returned when none matches.
     */
    private static String lastLog(String tag, String event) {
        String msg = null;
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) if (i.msg.startsWith("logEvent " + event + " ")) msg = i.msg;
        return msg;
    }

    @Test
    public void paidPurchaseIsNotifiedReportedAndConsumed_firstPurchaseOnlyOnce() {
        // Makes the billing client answer the next launch as paid, so the purchase completes
        // instead of being cancelled.
        BillingClient.setPaidAnswer(true);
        guest();
        assertEquals("pay p1", pay("p1"));
        Map<String, String> notify = server.lastParams("third/googleNotify");
        assertEquals("1", notify.get("exchange_rate"));
        // The out_trade_no sent to the server must equal the transaction_id in every purchase
        // event below.
        String otn = notify.get("out_trade_no");
        assertTrue(otn.startsWith("OT"));
        for (String tag : new String[]{"FirebaseAnalytics", "AppsFlyer"}) {
            for (String e : new String[]{"purchase", "first_purchase"}) {
                String msg = lastLog(tag, e);
                assertTrue(msg, msg.contains("value=4.99") && msg.contains("transaction_id=" + otn) && msg.contains("item_id=p1"));
            }
        }
        // An empty purchase list on a fresh client shows the paid purchase was consumed.
        assertTrue(new BillingClient(null).queryPurchases().isEmpty());

        // A second purchase of p1 logs purchase again but not first_purchase, so each tag ends
        // with two purchase events and one first_purchase.
        assertEquals("pay p1", pay("p1"));
        for (String tag : new String[]{"FirebaseAnalytics", "AppsFlyer"}) {
            assertEquals(2, frequency(events(tag), "purchase"));
            assertEquals(1, frequency(events(tag), "first_purchase"));
        }
    }

    @Test
    public void payFailuresEachWithItsMessage_andCancel() {
        guest();
        HashMap<String, String> req = new HashMap<>();
        req.put("out_trade_no", "OT1");
        // With no product remembered from an earlier pay call, even a valid order number fails on
        // the product id; the empty and the missing order numbers then each give their own
        // message, at told entries 1 to 3 after the login at 0.
        osdk.useThirdSDKPay(activity, req); // no product remembered yet
        req.put("out_trade_no", "");
        osdk.useThirdSDKPay(activity, req);
        osdk.useThirdSDKPay(activity, new HashMap<>());
        assertEquals(Arrays.asList("payFailure " + str("o_Payment_failed_payment_product_id_is_empty"),
                "payFailure " + str("o_Payment_failed_order_number_cannot_be_empty"),
                "payFailure " + str("o_Payment_failed_no_order_number")), told.subList(1, 4));

        // A pay call without product_id fails before any pay/order request is sent.
        assertEquals("payFailure " + str("o_Payment_failed_no_payment_product_ID_passed_in"), pay(null));
        assertFalse(server.paths().contains("pay/order"));

        // Without setPaidAnswer the billing client answers unpaid, which the game hears as
        // payCancel.
        assertEquals("payCancel", pay("p1")); // the stand-in's default unpaid answer
        BillingClient.setPaidAnswer(true);
        // p9 is not in the catalogue, so the store's error text is passed on as the failure
        // message.
        assertEquals("payFailure item unavailable: p9", pay("p9")); // a store error
        // settle waits until the server has received nothing for 300 ms, so the missing
        // googleNotify is checked only once requests have stopped.
        settle();
        assertFalse(server.paths().contains("third/googleNotify"));
    }

    @Test
    public void productDetailsQuery() {
        List<Object> got = new ArrayList<>();
        HCOSkuDetailsCallBack cb = new HCOSkuDetailsCallBack() {
            public void onSkuDetailsResponse(List<OSkuDetails> list) { got.add(list); }
            public void onSkuDetailsFailed(String message) { got.add("failed " + message); }
        };
        // Without start, billing is not set up and the query fails at once with billing not ready.
        osdk = OSDK.getInstance();
        osdk.querySkuListDetails(Arrays.asList("p1"), cb); // before the store is set up
        assertEquals("failed billing not ready", got.get(0));

        BillingClient.setProducts(Arrays.asList(new SkuDetails("p1", "$1.99", 1990000, "USD", "Gems", "20 gems"),
                new SkuDetails("p2", "$9.99", 9990000, "USD", "Pile", "120 gems")));
        start(true);
        // Unknown ids are dropped: asking for p1 and nope returns a list of one, with the price in
        // micros as a string.
        osdk.querySkuListDetails(Arrays.asList("p1", "nope"), cb);
        await(() -> got.size() == 2);
        OSkuDetails d = ((List<OSkuDetails>) got.get(1)).get(0);
        assertEquals(1, ((List<?>) got.get(1)).size());
        assertEquals(Arrays.asList("p1", "$1.99", "1990000", "USD", "Gems", "20 gems"), Arrays.asList(d.getProductId(),
                d.getPrice(), d.getPrice_amount_micros(), d.getPrice_currency_code(), d.getTitle(), d.getDescription()));
        // Unknown ids alone give an empty list through onSkuDetailsResponse, not
        // onSkuDetailsFailed.
        osdk.querySkuListDetails(Arrays.asList("nope"), cb);
        await(() -> got.size() == 3);
        assertTrue(((List<?>) got.get(2)).isEmpty());

        // After onDestroy, queries fail with billing service disconnected.
        osdk.onDestroy(activity);
        osdk.querySkuListDetails(Arrays.asList("p1"), cb);
        await(() -> got.size() == 4);
        assertEquals("failed billing service disconnected", got.get(3));
    }

    @Test
    public void paidOrdersSentAgainAfterLogin() {
        guest();
        assertEquals("payCancel", pay("p1"));
        // Takes the order number from the last UseThirdSDKPay log line: OT followed by digits.
        Matcher m = Pattern.compile("out_trade_no=(OT\\d+)").matcher(lastUseThirdSDKPay());
        assertTrue(m.find());
        // Paid on the device, but the game stopped before its answer: left unconsumed.
        BillingClient.setPaidAnswer(true);
        // A paid flow under that order on a fresh client with an empty listener, so the SDK never
        // handles it and the purchase stays unconsumed.
        new BillingClient((r, p) -> { }).launchBillingFlow("p1", m.group(1));
        await(() -> !new BillingClient(null).queryPurchases().isEmpty());

        // Paid, but the notify cannot reach the server: kept.
        int n = told.size();
        osdk.pay(activity, new RoleModel(), new HashMap<>(Map.of("product_id", "p1", "amount", "499")));
        // api.host is switched to a port nothing listens on after pay/order has gone out, so the
        // later googleNotify fails with the network message; the old host is restored after.
        String host = System.getProperty("api.host"); // pay/order is already on its way
        System.setProperty("api.host", "http://127.0.0.1:1");
        await(() -> told.size() > n);
        assertEquals("payFailure " + str("hc_tip_network"), told.get(n));
        System.setProperty("api.host", host);

        // After the hint's jump button, the game hears login guest and then pay p1 twice, once for
        // each kept purchase, and nothing is left unconsumed.
        osdk.login(activity); // the guest logs in by itself; the day's bind hint is skipped
        await(() -> dialogWith(str("o_guest_menu_jump")) != null);
        click(str("o_guest_menu_jump"));
        await(() -> told.size() == n + 4);
        assertEquals(Arrays.asList("login guest", "pay p1", "pay p1"), told.subList(n + 1, n + 4));
        assertTrue(new BillingClient(null).queryPurchases().isEmpty());
        settle();
        // The notify count after settle is the baseline that the next login must leave unchanged.
        int notified = frequency(server.paths(), "third/googleNotify");

        // This login adds only the login callback, and settle confirms no further googleNotify was
        // sent.
        osdk.login(activity); // both sent: nothing is sent again
        await(() -> told.size() == n + 5);
        settle();
        assertEquals(notified, frequency(server.paths(), "third/googleNotify"));
    }

    /**
     * Scans every tag and returns the last message starting with UseThirdSDKPay, or an empty
     * string when none matches.
     */
    private static String lastUseThirdSDKPay() {
        String msg = "";
        for (ShadowLog.LogItem i : ShadowLog.getLogs()) if (i.msg.startsWith("UseThirdSDKPay")) msg = i.msg;
        return msg;
    }
}
