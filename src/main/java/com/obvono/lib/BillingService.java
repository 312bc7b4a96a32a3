/*
 * Binds the market's billing service on the first request and queues requests until
 * onServiceConnected drains them in order. Requests that return a market request ID are kept by
 * that ID, so a RESPONSE_CODE broadcast reaches the request it answers. An IN_APP_NOTIFY broadcast
 * starts a GET_PURCHASE_INFORMATION query under a random nonce. A PURCHASE_STATE_CHANGED answer is
 * accepted only if it carries a nonce still pending; its orders then go to PurchaseDispatcher and
 * their notification IDs are confirmed. marketService is static, so every instance shares one
 * binding state.
 */
package com.obvono.lib;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;
import com.obvono.lib.utils.PushRegistrar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * Binds the market's billing service and runs the billing requests on it: billing supported,
 * purchase request, purchase-state query and confirm notifications. The market answers the
 * purchase and reports purchase state changes by broadcast; this receives them while bound and
 * reports through {@link PurchaseDispatcher}.
 */
public class BillingService extends BroadcastReceiver implements ServiceConnection {
    static final String MARKET_BILLING_SERVICE_ACTION =
            "com.android.vending.billing.MarketBillingService.BIND";
    static final String RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
    static final String IN_APP_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
    static final String PURCHASE_STATE_CHANGED =
            "com.android.vending.billing.PURCHASE_STATE_CHANGED";

    /** The bound market billing service; null while none is bound. */
    static IMarketBillingService marketService;

    /**
     * Nonces are random so that an answer can be matched to a query that this class actually sent.
     */
    private static final SecureRandom random = new SecureRandom();

    private Context context;
    private boolean bound;
    /** Requests made before the binding was made. */
    private final LinkedList<BillingRequest> pendingRequests = new LinkedList<BillingRequest>();
    /** Requests sent, by the request ID that the market answered. */
    private final HashMap<Long, BillingRequest> sentRequests = new HashMap<Long, BillingRequest>();
    /** Nonces of the purchase-state queries not answered yet. */
    private final HashSet<Long> knownNonces = new HashSet<Long>();

    /**
     * Must be called before any request, because binding, registering the receiver and
     * getPackageName all use this context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    Context getContext() {
        return context;
    }

    String getPackageName() {
        return context.getPackageName();
    }

    public boolean checkBillingSupported() {
        return new CheckBillingSupported(this).runRequest();
    }

    public boolean checkBillingSupported(String itemType) {
        return new CheckBillingSupported(this, itemType).runRequest();
    }

    /**
     * Asks the market for the buy screen of a product.
     * @return false if the market's billing service can't be reached
     */
    public boolean requestPurchase(String productId, String itemType, String developerPayload) {
        return new PurchaseResult(this, productId, itemType, developerPayload).runRequest();
    }

    /**
     * The receiver is unregistered and the service unbound only when a binding was made, since the
     * receiver is registered only then. marketService is cleared in every case, so the next
     * request binds again.
     */
    public void unbind() {
        if (bound) {
            context.unregisterReceiver(this);
            context.unbindService(this);
            bound = false;
        }
        marketService = null;
    }

    /**
     * Three cases: a connected service runs the request now and returns its result; a failed bind
     * returns false; otherwise the request is queued and true is returned.
     */
    boolean run(BillingRequest request) {
        if (marketService != null) {
            return request.runIfConnected();
        }
        // A binding that is made but not yet connected skips the rebind and only queues the
        // request.
        if (!bound && !bindToMarketBillingService()) {
            return false;
        }
        pendingRequests.add(request);
        return true;
    }

    void sent(long requestId, BillingRequest request) {
        sentRequests.put(requestId, request);
    }

    private boolean bindToMarketBillingService() {
        try {
            // bind is called only while bound is false, so a SecurityException leaves bound false
            // and the request is refused.
            bound = context.bindService(new Intent(MARKET_BILLING_SERVICE_ACTION)
                    .setPackage("com.android.vending"), this, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            PushRegistrar.logError("BillingService", "Security exception: " + e);
        }
        // The receiver is registered only alongside a successful bind, which keeps unbind's
        // unregister call paired with it.
        if (bound) {
            IntentFilter filter = new IntentFilter(RESPONSE_CODE);
            filter.addAction(IN_APP_NOTIFY);
            filter.addAction(PURCHASE_STATE_CHANGED);
            context.registerReceiver(this, filter);
        } else {
            PushRegistrar.logError("BillingService", "Could not bind to service.");
        }
        return bound;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        marketService = IMarketBillingService.Stub.asInterface(service);
        // Queued requests run first in, first out. A failing runIfConnected clears marketService,
        // so every request still queued after it gets RESULT_SERVICE_UNAVAILABLE without a call to
        // the market.
        while (!pendingRequests.isEmpty()) {
            BillingRequest request = pendingRequests.removeFirst();
            if (marketService == null || !request.runIfConnected()) {
                request.responseCodeReceived(PurchaseInfo.RESULT_SERVICE_UNAVAILABLE);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        marketService = null;
    }

    /** The market's broadcasts: a request's response code, a notification, a state change. */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (RESPONSE_CODE.equals(action)) {
            // Removing the entry means each request receives at most one response code. An ID with
            // no entry is ignored, and a missing response_code extra is read as RESULT_ERROR.
            BillingRequest request = sentRequests.remove(intent.getLongExtra("request_id", -1));
            if (request != null) {
                request.responseCodeReceived(PurchaseInfo.fromOrdinal(intent.getIntExtra(
                        "response_code", PurchaseInfo.RESULT_ERROR.ordinal())));
            }
        } else if (IN_APP_NOTIFY.equals(action)) {
            getPurchaseInformation(new String[] { intent.getStringExtra("notification_id") });
        } else if (PURCHASE_STATE_CHANGED.equals(action)) {
            purchaseStateChanged(intent.getStringExtra("inapp_signed_data"));
        }
    }

    private void getPurchaseInformation(final String[] notifyIds) {
        // The nonce is recorded before the query is sent, so the answering broadcast is accepted
        // even if it arrives quickly.
        final long nonce = random.nextLong();
        knownNonces.add(nonce);
        new BillingRequest(this, -1) {
            @Override
            protected long execute() throws RemoteException {
                Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
                request.putLong("NONCE", nonce);
                request.putStringArray("NOTIFY_IDS", notifyIds);
                Bundle response = marketService.sendBillingRequest(request);
                logResponseCode("getPurchaseInformation", response);
                // Returning defaultRequestId keeps this query out of sentRequests, because its
                // answer arrives as PURCHASE_STATE_CHANGED and not as RESPONSE_CODE.
                return BillingConstants.defaultRequestId;
            }
        }.runRequest();
    }

    /**
     * Hands each order of an answered purchase-state query to the observer's side and confirms
     * its notification. An answer to no query of ours is dropped.
     */
    private void purchaseStateChanged(String signedData) {
        ArrayList<String> notifyIds = new ArrayList<String>();
        try {
            // Null data is parsed as an empty string, which throws JSONException, so the method
            // logs and returns.
            JSONObject data = new JSONObject(signedData == null ? "" : signedData);
            // remove consumes the nonce, so a repeated answer is dropped. A missing nonce reads as
            // 0 through optLong.
            if (!knownNonces.remove(data.optLong("nonce"))) {
                PushRegistrar.logError("BillingService", "Nonce not found");
                return;
            }
            JSONArray orders = data.optJSONArray("orders");
            // A null orders array skips the loop. An order without a required field throws and
            // ends the whole method, so no notification IDs from that answer are confirmed.
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                if (order.has("notificationId")) {
                    notifyIds.add(order.getString("notificationId"));
                }
                PurchaseDispatcher.queryPurchaseAsync(context,
                        PurchaseItem.fromOrdinal(order.getInt("purchaseState")),
                        order.getString("productId"), order.getString("orderId"),
                        order.getLong("purchaseTime"), order.optString("developerPayload", null));
            }
        } catch (JSONException e) {
            PushRegistrar.logError("BillingService", "JSON exception: " + e);
            return;
        }
        // Confirmation is sent only when at least one order carried a notificationId.
        if (!notifyIds.isEmpty()) {
            new ConfirmNotifications(this, -1, notifyIds.toArray(new String[0])).runRequest();
        }
    }
}
