/*
 * Lists the seven server operations; their names match the *_PATH request paths in ServerConfig.
 */
package com.cynetix.lguiab.config;

public enum ApiEndpoint {
	BUY_CHECK,
	BUY_CONFIRM,
	FEE_CHARGING,
	AUTH_ALL,
	PRODUCT_INFO,
	USER_AUTH,
	USE_ITEM;
}
