package com.obvono.lib;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The {@link PurchaseDispatcher} dispatches purchase messages to an
 * {@link PurchaseObserver} that has been registered via
 * {@link #setObserver(PurchaseObserver)}.
 */
public class PurchaseDispatcher {
    /**
     * The {@link PurchaseObserver} that is being used by this dispatcher.
     */
    static PurchaseObserver observer;

    public static void dispatchIntentSender(PendingIntent pendingIntent,
                                            Intent intent) {
        if (observer != null) {
            observer.startPurchaseIntent(pendingIntent, intent);
        }
    }

    public static void dispatchPurchaseResult(Context context,
                                              PurchaseResult result, PurchaseInfo info) {
        if (observer != null) {
            observer.onPurchaseResult(result, info);
        }
    }

    public static void queryPurchaseAsync(Context context, PurchaseItem purchaseState,
                                          String productId, String orderId, long purchaseTime,
                                          String developerPayload) {
        new Thread(new PurchaseQueryTask(context, orderId, productId,
                purchaseState, purchaseTime, developerPayload)).start();
    }

    /**
     * Registers an observer.
     *
     * @param observer an {@link PurchaseObserver}
     */
    public synchronized static void setObserver(PurchaseObserver observer) {
        PurchaseDispatcher.observer = observer;
    }

    public static void dispatchBillingSupported(boolean supported, String itemType) {
        if (observer != null) {
            observer.onBillingSupported(supported, itemType);
        }
    }

    /**
     * Unregisters the current observer.
     *
     * @param observer an {@link PurchaseObserver}
     */
    public synchronized static void clearObserver(PurchaseObserver observer) {
        PurchaseDispatcher.observer = null;
    }
}
