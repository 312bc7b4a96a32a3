package com.obvono.lib;

public enum  PurchaseItem {
    PURCHASED,      // Successfully purchased an in-app item
    CANCELED,       // The purchase was canceled
    REFUNDED;       // The purchase was refunded
    
    public static PurchaseItem fromOrdinal(int n) {
        PurchaseItem[] values = values();
        return (n >= 0 && n < values.length) ? values[n] : CANCELED;
    }
}
