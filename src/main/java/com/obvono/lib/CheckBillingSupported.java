package com.obvono.lib;

import android.os.Bundle;
import android.os.RemoteException;

class CheckBillingSupported extends BillingRequest {
    final BillingService service;
    public String itemType = null;

    @Deprecated
    public CheckBillingSupported(BillingService service) {
        super(service, -1);
        this.service = service;
    }

    /**
     * Creates a request to determine if in-app billing for the given
     * item type is supported.
     * @param itemType the item type, or <code>null</code> to omit it from the request.
     */
    public CheckBillingSupported(BillingService service, String itemType) {
        super(service, -1);
        this.service = service;
        this.itemType = itemType;
    }

    @Override
    protected long execute() throws RemoteException {

    	
        Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
        if (itemType != null) {
            request.putString("ITEM_TYPE", itemType);
        }
        Bundle response = BillingService.marketService.sendBillingRequest(request);

        boolean isSupported = response.getInt("RESPONSE_CODE") == PurchaseInfo.RESULT_OK.ordinal();

        PurchaseDispatcher.dispatchBillingSupported(isSupported, itemType);

        return BillingConstants.defaultRequestId;
    }

}
