/*
 * Runs InAppActivityMK against a MarketBillingService that is handed back when the market's
 * billing component is bound. Each test sends sendData and checks the result code: 256 for a paid
 * purchase, 257 when unpaid, and 258 when binding or the request fails. Answers arrive as
 * broadcasts to the activity's observer, and the tests watch its log lines under the
 * InAppActivityMK tag. BillingService and PurchaseDispatcher keep statics, so both are cleared
 * after each test. The last test calls PurchaseVerifier directly.
 */
package com.obvono.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.MarketBillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InAppActivityMKTest {
    private Application app;
    private MarketBillingService market;

    @Before
    public void installMarket() {
        app = RuntimeEnvironment.getApplication();
        market = new MarketBillingService(app);
        // Binding to this component now yields market as the service binder, so the activity talks
        // to it in the same process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "MarketBillingService"), market);
    }

    @After
    public void clearStatics() {
        // Statics outlive a test, so a service or observer left set would carry into the next one.
        BillingService.marketService = null;
        PurchaseDispatcher.observer = null;
    }

    private InAppActivityMK buy(String sendData) {
        Intent intent = new Intent(app, InAppActivityMK.class).putExtra("sendData", sendData);
        return Robolectric.buildActivity(InAppActivityMK.class, intent).setup().get();
    }

    /** Runs the main looper until the activity's observer logged msg, or millis went by. */
    private boolean observerLogged(String msg, long millis) throws InterruptedException {
        // Polls every 20 ms and idles the main looper each time, so posted broadcasts reach the
        // observer; returns false once millis have passed.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // The whole log for the tag is searched each round, so a match logged earlier in the
            // same test also counts.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InAppActivityMK")) {
                if (item.msg.equals(msg)) {
                    return true;
                }
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void badSendDataShowsErrorDialog() {
        // Two backtick fields fail the one-field check.
        InAppActivityMK activity = buy("gold100`1");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("오류", shadowOf(dialog).getTitle().toString());
        // The activity stays open behind the error dialog.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unpaidPurchaseEndsCancelled() {
        InAppActivityMK activity = buy("gold100");

        // An unpaid purchase ends at once with 257 and no dialog.
        assertTrue(activity.isFinishing());
        assertEquals(257, shadowOf(activity).getResultCode());
    }

    @Test
    public void paidPurchaseEndsOkAndItsStateChangeReachesTheObserver() throws Exception {
        market.setNextPurchasePaid();
        InAppActivityMK activity = buy("gold100");

        assertEquals(256, shadowOf(activity).getResultCode());
        // The observer learns of the paid item within 5 s.
        assertTrue(observerLogged("onPurchaseStateChange : gold100", 5000));
    }

    @Test
    public void requestRefusedWhenMarketCannotBeBoundEnds258() {
        // With binding to the billing action refused, the request cannot be sent.
        shadowOf(app).declareActionUnbindable(BillingService.MARKET_BILLING_SERVICE_ACTION);
        InAppActivityMK activity = buy("gold100");

        assertTrue(activity.isFinishing());
        assertEquals(258, shadowOf(activity).getResultCode());
        // On this path both string extras hold "0".
        assertEquals("0", shadowOf(activity).getResultIntent().getStringExtra("resultData"));
        assertEquals("0", shadowOf(activity).getResultIntent().getStringExtra("resultData_sub"));
    }

    @Test
    public void purchaseRequestTheMarketRefusesEnds258() {
        // An empty product id passes the one-field check; the market answers it with an error.
        InAppActivityMK activity = buy("");

        assertTrue(activity.isFinishing());
        assertEquals(258, shadowOf(activity).getResultCode());
    }

    @Test
    public void answersToNoRequestOfOursAreIgnored() throws Exception {
        market.setNextPurchasePaid();
        InAppActivityMK activity = buy("gold100");
        assertTrue(observerLogged("onPurchaseStateChange : gold100", 5000));

        // A response code for another request, and a state change answering no query of ours.
        app.sendBroadcast(new Intent(BillingService.RESPONSE_CODE)
                .putExtra("request_id", 99L).putExtra("response_code", 1));
        app.sendBroadcast(new Intent(BillingService.PURCHASE_STATE_CHANGED).putExtra(
                "inapp_signed_data", "{\"nonce\":42,\"orders\":[{\"notificationId\":\"9\","
                        + "\"orderId\":\"x\",\"productId\":\"gem\",\"purchaseTime\":1,"
                        + "\"purchaseState\":0}]}"));

        // Waits 1 s: the gem change must never show, and the result set by the real purchase stays
        // 256.
        assertFalse(observerLogged("onPurchaseStateChange : gem", 1000));
        assertEquals(256, shadowOf(activity).getResultCode());
    }

    @Test
    public void verifierCountsThePurchasedOrdersOfAProduct() {
        // Each verify returns how many orders of that product are currently in the purchased
        // state.
        PurchaseVerifier verifier = new PurchaseVerifier(app);
        // o1 and then o2 give counts of 1 and 2 for gold100, while gem is counted separately and
        // gives 1.
        assertEquals(1, verifier.verify("o1", "gold100", PurchaseItem.PURCHASED, 1, null));
        assertEquals(2, verifier.verify("o2", "gold100", PurchaseItem.PURCHASED, 2, "p"));
        assertEquals(1, verifier.verify("o3", "gem", PurchaseItem.PURCHASED, 3, null));
        // A later state of the same order replaces the earlier one.
        assertEquals(1, verifier.verify("o1", "gold100", PurchaseItem.REFUNDED, 4, null));
        // A canceled new order adds nothing: after o1 was refunded, gold100 still counts only o2.
        assertEquals(1, verifier.verify("o4", "gold100", PurchaseItem.CANCELED, 5, null));
        verifier.close();
    }
}
