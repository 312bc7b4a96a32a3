package com.obvono.lib;

/**
 * Shared constants for in-app billing requests.
 */
public class BillingConstants {
    
    /** The request ID used when no request ID is available. */
    public static long defaultRequestId = -1;
}
