package com.obvono.lib;

import android.os.Bundle;
import android.os.RemoteException;

import com.obvono.lib.utils.PushRegistrar;

/**
 * A request to the market's billing service. {@link BillingService} runs it at once when the
 * service is bound, or keeps it until the binding is made.
 */
abstract class BillingRequest {
    private final BillingService billingService;

    /** startId: the caller's start id; nothing here is a started Service, so it is not kept. */
    public BillingRequest(BillingService service, int startId) {
        this.billingService = service;
    }

    /**
     * Runs the request now, or once the market service is bound.
     * @return false if the market service can't be reached
     */
    boolean runRequest() {
        return billingService.run(this);
    }

    /** Sends the request to the bound market service; false when the call failed. */
    boolean runIfConnected() {
        try {
            long requestId = execute();
            if (requestId != BillingConstants.defaultRequestId) {
                billingService.sent(requestId, this);
            }
            return true;
        } catch (RemoteException e) {
            PushRegistrar.logError("BillingService", "remote billing service crashed");
            BillingService.marketService = null;
            return false;
        }
    }

    /** Called with the market's answer to this request; most requests ignore it. */
    protected void responseCodeReceived(PurchaseInfo responseCode) {
    }

    /**
     * Sends the request to the market service.
     * @return the request ID the market answered, or {@link BillingConstants#defaultRequestId}
     */
    protected abstract long execute() throws RemoteException;

    protected Bundle makeRequestBundle(String method) {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", 2);
        request.putString("PACKAGE_NAME", billingService.getPackageName());
        return request;
    }

    protected void logResponseCode(String method, Bundle response) {
        PushRegistrar.logDebug("BillingService", method + " received "
                + PurchaseInfo.fromOrdinal(response.getInt("RESPONSE_CODE")));
    }
}
