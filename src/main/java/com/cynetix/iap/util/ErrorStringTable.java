package com.cynetix.iap.util;

/**
 * User-visible error texts, looked up by ErrorCode.
 */
public final class ErrorStringTable {
	public static String getString(ErrorCode errorCode) {
		switch (errorCode) {
		case ERROR_NETWORK_CONNECT_CHECK_STRING:
			return "네트워크 연결 상태를 확인해 주세요.";
		default:
			return "";
		}
	}
}
