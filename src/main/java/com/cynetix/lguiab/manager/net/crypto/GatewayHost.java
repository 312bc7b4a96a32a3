/*
 * Holds the gateway host name, picked once at class load from RequestParams.sandbox.
 */
package com.cynetix.lguiab.manager.net.crypto;

import com.cynetix.lguiab.model.RequestParams;

/**
 * ProxyHost 정보를 담는 클래스 입니다.
 */
public class GatewayHost {
	public static final String host;

	static {
		host = RequestParams.sandbox ? "wifigw.gateway.example" : "wifigwdt.gateway.example";
	}

}
