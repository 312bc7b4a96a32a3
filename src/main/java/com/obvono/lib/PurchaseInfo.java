package com.obvono.lib;

public enum PurchaseInfo {
    RESULT_OK,                  // Request succeeded
    RESULT_USER_CANCELED,       // User canceled
    RESULT_SERVICE_UNAVAILABLE, // Billing service unavailable
    RESULT_BILLING_UNAVAILABLE, // Billing unavailable
    RESULT_ITEM_UNAVAILABLE,    // Requested item unavailable
    RESULT_DEVELOPER_ERROR,     // Developer error
    RESULT_ERROR;               // General error
    
    public static PurchaseInfo fromOrdinal(int n) {
        PurchaseInfo[] values = values();
        return (n >= 0 && n < values.length) ? values[n] : RESULT_ERROR;
    }
}
