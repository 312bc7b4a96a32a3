package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Stand-in for the app store's (market's) in-app billing service, the remote service behind
 * IMarketBillingService. It is not the store: it answers the app's requests from its own state
 * (request and notification counters, the purchases on its buy screen, the orders not yet
 * confirmed) and replies by broadcast to the package that asked, as the store does.
 * Its buy screen is a broadcast to itself that ends at once: UNPAID (cancelled by the user),
 * unless a test's own call to setNextPurchasePaid() made the next purchase paid. A paid purchase
 * is then reported as a purchase state change (IN_APP_NOTIFY, then PURCHASE_STATE_CHANGED when
 * the app asks for it).
 */
public class MarketBillingService extends IMarketBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_DEVELOPER_ERROR = 5;

    private static final String BUY_SCREEN = "com.android.vending.billing.BUY_SCREEN";

    private final Context context;
    private long lastRequestId;
    private int lastNotificationId;
    private boolean nextPurchasePaid;
    /** Purchase requests on the buy screen, by request id. */
    private final HashMap<Long, Bundle> buying = new HashMap<Long, Bundle>();
    /** Paid orders whose notification the app has not confirmed, by notification id. */
    private final HashMap<String, JSONObject> unconfirmed = new HashMap<String, JSONObject>();

    public MarketBillingService(Context context) {
        this.context = context;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                endBuyScreen(intent.getLongExtra("request_id", -1));
            }
        }, new IntentFilter(BUY_SCREEN));
    }

    /** Test only: the next purchase is paid instead of cancelled. */
    public void setNextPurchasePaid() {
        nextPurchasePaid = true;
    }

    @Override
    public Bundle sendBillingRequest(Bundle request) {
        Bundle response = new Bundle();
        String method = request.getString("BILLING_REQUEST");
        int code = RESULT_OK;
        if (request.getInt("API_VERSION") < 1 || request.getString("PACKAGE_NAME") == null) {
            code = RESULT_DEVELOPER_ERROR;
        } else if ("CHECK_BILLING_SUPPORTED".equals(method)) {
            String type = request.getString("ITEM_TYPE");
            if (type != null && !type.equals("inapp")
                    && !(type.equals("subs") && request.getInt("API_VERSION") >= 2)) {
                code = RESULT_BILLING_UNAVAILABLE;
            }
        } else if ("REQUEST_PURCHASE".equals(method)) {
            String itemId = request.getString("ITEM_ID");
            if (itemId == null || itemId.length() == 0) {
                code = RESULT_DEVELOPER_ERROR;
            } else {
                long requestId = ++lastRequestId;
                buying.put(requestId, request);
                Intent buyScreen = new Intent(BUY_SCREEN).putExtra("request_id", requestId);
                response.putParcelable("PURCHASE_INTENT", PendingIntent.getBroadcast(context,
                        (int) requestId, buyScreen, PendingIntent.FLAG_IMMUTABLE));
                response.putLong("REQUEST_ID", requestId);
            }
        } else if ("GET_PURCHASE_INFORMATION".equals(method)) {
            sendPurchaseState(request);
            response.putLong("REQUEST_ID", ++lastRequestId);
        } else if ("CONFIRM_NOTIFICATIONS".equals(method)) {
            String[] ids = request.getStringArray("NOTIFY_IDS");
            for (int i = 0; ids != null && i < ids.length; i++) {
                unconfirmed.remove(ids[i]);
            }
            response.putLong("REQUEST_ID", ++lastRequestId);
        } else {
            code = RESULT_DEVELOPER_ERROR;
        }
        response.putInt("RESPONSE_CODE", code);
        return response;
    }

    private void endBuyScreen(long requestId) {
        Bundle request = buying.remove(requestId);
        if (request == null) {
            return;
        }
        boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        String packageName = request.getString("PACKAGE_NAME");
        reply(new Intent("com.android.vending.billing.RESPONSE_CODE")
                .putExtra("request_id", requestId)
                .putExtra("response_code", paid ? RESULT_OK : RESULT_USER_CANCELED), packageName);
        if (!paid) {
            return;
        }
        String notificationId = String.valueOf(++lastNotificationId);
        try {
            JSONObject order = new JSONObject()
                    .put("notificationId", notificationId)
                    .put("orderId", "order." + requestId)
                    .put("packageName", packageName)
                    .put("productId", request.getString("ITEM_ID"))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .putOpt("developerPayload", request.getString("DEVELOPER_PAYLOAD"));
            unconfirmed.put(notificationId, order);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        reply(new Intent("com.android.vending.billing.IN_APP_NOTIFY")
                .putExtra("notification_id", notificationId), packageName);
    }

    private void sendPurchaseState(Bundle request) {
        String[] ids = request.getStringArray("NOTIFY_IDS");
        JSONArray orders = new JSONArray();
        for (int i = 0; ids != null && i < ids.length; i++) {
            if (unconfirmed.containsKey(ids[i])) {
                orders.put(unconfirmed.get(ids[i]));
            }
        }
        try {
            String data = new JSONObject().put("nonce", request.getLong("NONCE"))
                    .put("orders", orders).toString();
            reply(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                    .putExtra("inapp_signed_data", data), request.getString("PACKAGE_NAME"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void reply(Intent intent, String packageName) {
        context.sendBroadcast(intent.setPackage(packageName));
    }
}
