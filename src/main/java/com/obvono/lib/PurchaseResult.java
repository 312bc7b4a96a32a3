package com.obvono.lib;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * The purchase request of one product. The market answers with the buy screen, which is shown
 * through {@link PurchaseDispatcher#dispatchIntentSender}; the outcome of the purchase is then
 * handed to {@link PurchaseObserver#onPurchaseResult} with this request.
 */
public class PurchaseResult extends BillingRequest {
    final BillingService service;
    final String productId;
    final String itemType;
    final String developerPayload;

    public PurchaseResult(BillingService service, String productId, String itemType,
                          String developerPayload) {
        super(service, -1);
        this.service = service;
        this.productId = productId;
        this.itemType = itemType;
        this.developerPayload = developerPayload;
    }

    @Override
    protected long execute() throws RemoteException {
        Bundle request = makeRequestBundle("REQUEST_PURCHASE");
        request.putString("ITEM_ID", productId);
        if (itemType != null) {
            request.putString("ITEM_TYPE", itemType);
        }
        if (developerPayload != null) {
            request.putString("DEVELOPER_PAYLOAD", developerPayload);
        }
        Bundle response = BillingService.marketService.sendBillingRequest(request);
        PendingIntent buyScreen = response.getParcelable("PURCHASE_INTENT");
        if (buyScreen == null) {
            // Refused: no buy screen, so the market's answer is the result.
            logResponseCode("requestPurchase", response);
            int code = response.getInt("RESPONSE_CODE", PurchaseInfo.RESULT_ERROR.ordinal());
            responseCodeReceived(code == PurchaseInfo.RESULT_OK.ordinal()
                    ? PurchaseInfo.RESULT_ERROR : PurchaseInfo.fromOrdinal(code));
            return BillingConstants.defaultRequestId;
        }
        PurchaseDispatcher.dispatchIntentSender(buyScreen, new Intent());
        return response.getLong("REQUEST_ID", BillingConstants.defaultRequestId);
    }

    @Override
    protected void responseCodeReceived(PurchaseInfo responseCode) {
        PurchaseDispatcher.dispatchPurchaseResult(service.getContext(), this, responseCode);
    }
}
