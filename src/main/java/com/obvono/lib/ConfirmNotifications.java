package com.obvono.lib;

import android.os.Bundle;
import android.os.RemoteException;

class ConfirmNotifications extends BillingRequest {
	final BillingService service;
    final String[] notificationIds;

    /**
     * Creates a request to confirm notifications.
     * @param startId the start ID for the service
     * @param notifyIds a list of notification IDs to confirm
     */
    public ConfirmNotifications(BillingService service, int startId, String[] notifyIds) {
        super(service, startId);
        this.service = service;
        this.notificationIds = notifyIds;
    }

    @Override
    protected long execute() throws RemoteException {

        Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
        request.putStringArray("NOTIFY_IDS", notificationIds);
        Bundle response = BillingService.marketService.sendBillingRequest(request);
        logResponseCode("confirmNotifications", response);
        return response.getLong("REQUEST_ID", BillingConstants.defaultRequestId);
    }

}
