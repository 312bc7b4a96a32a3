package com.obvono.lib;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * A {@link PurchaseObserver} listens to purchase state updates and updates
 * corresponding application state. {@link PurchaseObserver} subclasses must
 * register with {@link PurchaseDispatcher} to receive updates.
 */
public abstract class PurchaseObserver {
    /**
     * The Activity requesting purchase updates.
     */
    private final Activity activity;

    private final Handler handler;

    private Method startIntentSenderMethod;

    private static final Class[] START_INTENT_SENDER_PARAMS = new Class[] {
            IntentSender.class, Intent.class, int.class, int.class, int.class };

    private Object[] invokeArgs = new Object[5];

    public PurchaseObserver(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;

        initStartIntentSender();
    }

    /**
     * Called on the handler's thread when the state of a purchased item
     * changes.
     */
    public abstract void onPurchaseStateChanged(PurchaseItem purchaseState,
                                                String productId, int purchasedCount, long purchaseTime,
                                                String developerPayload);

    public abstract void onBillingSupported(boolean supported, String itemType);

    public abstract void onPurchaseResult(PurchaseResult result, PurchaseInfo purchase);

    /**
     * Initializes the start intent sender helper so we call Activity
     * .startIntentSender if available.
     */
    private void initStartIntentSender() {
        try {
            startIntentSenderMethod = activity.getClass().getMethod(
                    "startIntentSender", START_INTENT_SENDER_PARAMS);
        } catch (SecurityException e) {
            startIntentSenderMethod = null;
        } catch (NoSuchMethodException e) {
            startIntentSenderMethod = null;
        }
    }

    void startPurchaseIntent(PendingIntent pendingIntent, Intent intent) {
        if (startIntentSenderMethod != null) {
            // The activity offers startIntentSender.
            try {
                invokeArgs[0] = pendingIntent.getIntentSender();
                invokeArgs[1] = intent;
                invokeArgs[2] = Integer.valueOf(0);
                invokeArgs[3] = Integer.valueOf(0);
                invokeArgs[4] = Integer.valueOf(0);
                startIntentSenderMethod.invoke(activity, invokeArgs);
            } catch (Exception e) {
                Log.e("PurchaseObserver", "error starting activity", e);
            }
        } else {
            // Fall back to sending the pending intent directly.
            try {
                pendingIntent.send(activity, 0 /* code */, intent);
            } catch (PendingIntent.CanceledException e) {
                Log.e("PurchaseObserver", "error starting activity", e);
            }
        }
    }

    void postPurchaseState(PurchaseItem purchaseState, String productId,
                           int purchasedCount, long purchaseTime, String developerPayload) {
        // Deliver the state change on the handler's thread.
        handler.post(new PurchaseRunnable(this, purchaseState, productId,
                purchasedCount, purchaseTime, developerPayload));
    }
}
