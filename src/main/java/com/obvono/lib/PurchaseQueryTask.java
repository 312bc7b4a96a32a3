package com.obvono.lib;

import android.content.Context;

class PurchaseQueryTask implements Runnable {
    private final Context context;

    private final String productId;

    private final String accountId;

    private final PurchaseItem item;

    private final long timestamp;

    private final String orderId;

    PurchaseQueryTask(Context context, String productId, String accountId,
                      PurchaseItem item, long timestamp, String orderId) {
        this.context = context;
        this.productId = productId;
        this.accountId = accountId;
        this.item = item;
        this.timestamp = timestamp;
        this.orderId = orderId;
    }

    @Override
    public void run() {
        PurchaseVerifier verifier = new PurchaseVerifier(this.context);
        int resultCode = verifier.verify(productId, accountId, item, timestamp,
                orderId);
        verifier.close();

        synchronized (PurchaseDispatcher.class) {
            // 구매 결과를 받을 리스너가 존재할경우.
            if (PurchaseDispatcher.observer != null) {
                PurchaseDispatcher.observer.postPurchaseState(item, accountId,
                        resultCode, timestamp, orderId);
            }
        }

    }
}
