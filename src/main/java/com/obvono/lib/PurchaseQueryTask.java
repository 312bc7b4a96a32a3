/*
 * Runs on the thread that PurchaseDispatcher.queryPurchaseAsync starts. It verifies one purchase
 * with PurchaseVerifier and closes the verifier. It then passes the purchased count to the
 * dispatcher's current observer, whose postPurchaseState moves the delivery onto that observer's
 * handler thread.
 */
package com.obvono.lib;

import android.content.Context;

class PurchaseQueryTask implements Runnable {
    private final Context context;

    private final String orderId;

    private final String productId;

    private final PurchaseItem item;

    private final long timestamp;

    private final String developerPayload;

    PurchaseQueryTask(Context context, String orderId, String productId,
                      PurchaseItem item, long timestamp, String developerPayload) {
        this.context = context;
        this.orderId = orderId;
        this.productId = productId;
        this.item = item;
        this.timestamp = timestamp;
        this.developerPayload = developerPayload;
    }

    @Override
    public void run() {
        PurchaseVerifier verifier = new PurchaseVerifier(this.context);
        int purchasedCount = verifier.verify(orderId, productId, item, timestamp,
                developerPayload);
        verifier.close();

        // This takes the same class lock that setObserver and clearObserver hold, so the observer
        // cannot be swapped between the null check and the call.
        synchronized (PurchaseDispatcher.class) {
            // 구매 결과를 받을 리스너가 존재할경우.
            if (PurchaseDispatcher.observer != null) {
                PurchaseDispatcher.observer.postPurchaseState(item, productId,
                        purchasedCount, timestamp, developerPayload);
            }
        }

    }
}
