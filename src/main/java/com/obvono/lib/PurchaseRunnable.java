/*
 * Carries one purchase-state change to PurchaseObserver.onPurchaseStateChanged.
 * PurchaseObserver.postPurchaseState creates it and posts it to its Handler, so run executes on
 * that handler's thread. Every field is set once in the constructor and passed through unchanged.
 */
package com.obvono.lib;

class PurchaseRunnable implements Runnable {
    final PurchaseObserver owner;

    private final PurchaseItem item;

    private final String productId;

    private final int purchasedCount;

    private final long timestamp;

    private final String developerPayload;

    PurchaseRunnable(PurchaseObserver owner, PurchaseItem item,
                     String productId, int purchasedCount, long timestamp, String developerPayload) {
        this.owner = owner;
        this.item = item;
        this.productId = productId;
        this.purchasedCount = purchasedCount;
        this.timestamp = timestamp;
        this.developerPayload = developerPayload;
    }

    @Override
    public void run() {
        owner.onPurchaseStateChanged(item, productId, purchasedCount, timestamp,
                developerPayload);
    }
}
