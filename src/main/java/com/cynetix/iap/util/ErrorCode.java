package com.cynetix.iap.util;

/**
 * Keys of the user-visible error texts held in ErrorStringTable.
 */
public enum ErrorCode {
	ERROR_NETWORK_CONNECT_CHECK_STRING
}
