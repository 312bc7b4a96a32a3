package com.obvono.lib;

class PurchaseRunnable implements Runnable {
    final PurchaseObserver owner;

    private final PurchaseItem item;

    private final String productId;

    private final int resultCode;

    private final long timestamp;

    private final String orderId;

    PurchaseRunnable(PurchaseObserver owner, PurchaseItem item,
                     String productId, int resultCode, long timestamp, String orderId) {
        this.owner = owner;
        this.item = item;
        this.productId = productId;
        this.resultCode = resultCode;
        this.timestamp = timestamp;
        this.orderId = orderId;
    }

    @Override
    public void run() {
        owner.onPurchaseStateChanged(item, productId, resultCode, timestamp,
                orderId);
    }
}
