/*
 * Sends one request synchronously and turns every outcome into a BaseResult or null. The
 * lguiab.server property can override the host and port, and the network type picks the transport.
 * Any throwable becomes a failed result instead of propagating. The Wi-Fi path passes its request
 * through static fields of PayloadHolder, WifiSession and ServerConfig, so sends must not overlap.
 */
package com.cynetix.lguiab.manager.net;

import android.content.Context;

import com.cynetix.lguiab.config.ApiEndpoint;
import com.cynetix.lguiab.config.HostSetting;
import com.cynetix.lguiab.config.ServerConfig;
import com.cynetix.lguiab.manager.net.packet.PayloadHolder;
import com.cynetix.lguiab.manager.net.socket.WifiSession;
import com.cynetix.lguiab.model.BaseResult;
import com.cynetix.lguiab.request.DeviceInfo;
import com.cynetix.lguiab.request.Logger;
import com.cynetix.lguiab.request.ResponseParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a request XML to the purchase server (SERVER_HOST followed by the endpoint's path) and
 * parses the reply with the endpoint's parser. On Wi-Fi ("D") the HTTP request goes through the
 * gateway tunnel (WifiSession), otherwise straight over the mobile network. Runs on a worker
 * thread. A request that fails on the way gives status 9001 (mobile network) or 9002 (Wi-Fi
 * gateway); a reply that does not parse gives null.
 */
public class NetworkClient {
	public static final int ERR_NETWORK = 9001;
	public static final int ERR_WIFI_GATEWAY = 9002;

	/**
	 * Any endpoint not listed falls to the use-item path; a new endpoint needs a case here and in
	 * parse.
	 */
	static String pathOf(ApiEndpoint endpoint) {
		switch (endpoint) {
			case BUY_CHECK: return ServerConfig.BUY_CHECK_PATH;
			case BUY_CONFIRM: return ServerConfig.BUY_CONFIRM_PATH;
			case FEE_CHARGING: return ServerConfig.FEE_CHARGING_PATH;
			case AUTH_ALL: return ServerConfig.AUTH_ALL_PATH;
			case PRODUCT_INFO: return ServerConfig.PRODUCT_INFO_PATH;
			case USER_AUTH: return ServerConfig.USER_AUTH_PATH;
			default: return ServerConfig.USE_ITEM_PATH;
		}
	}

	static BaseResult parse(ApiEndpoint endpoint, String xml) {
		switch (endpoint) {
			case BUY_CHECK: return ResponseParser.parseBuyCheck(xml);
			case BUY_CONFIRM: return ResponseParser.parseBuyConfirm(xml);
			case FEE_CHARGING: return ResponseParser.parseFeeCharging(xml);
			case AUTH_ALL: return ResponseParser.parseAuthAll(xml);
			case PRODUCT_INFO: return ResponseParser.parseProductInfo(xml);
			case USER_AUTH: return ResponseParser.parseUserAuth(xml);
			default: return ResponseParser.parseUseItem(xml);
		}
	}

	public static BaseResult send(Context context, ApiEndpoint endpoint, String xml) {
		// Only network type "D" counts as Wi-Fi; any other value, null included, takes the mobile
		// path.
		boolean wifi = "D".equals(DeviceInfo.getNetworkType(context));
		String reply;
		try {
			// The fixed URL is parsed only to split it into host, port and file. With no port in
			// SERVER_HOST, getPort() gives -1, which the URL constructor below treats as the http
			// default, 80.
			URL fixed = new URL("http://" + ServerConfig.SERVER_HOST + pathOf(endpoint));
			String host = HostSetting.host(HostSetting.SERVER, fixed.getHost());
			int port = HostSetting.port(HostSetting.SERVER, fixed.getPort());
			if (wifi) {
				reply = sendThroughGateway(context, host, port, fixed.getFile(), xml);
			} else {
				reply = post(new URL("http", host, port, fixed.getFile()), xml);
			}
		} catch (Throwable e) {
			Logger.logError("[" + endpoint + "] " + e);
			BaseResult failed = new BaseResult();
			failed.setStatusCode(wifi ? ERR_WIFI_GATEWAY : ERR_NETWORK);
			// On Wi-Fi, a message stored by the gateway session takes precedence over the
			// exception text.
			failed.setMessage(wifi && ServerConfig.gatewayErrorMessage != null ? ServerConfig.gatewayErrorMessage : e.toString());
			return failed;
		}
		// The parser's result is returned as is, so a reply that does not parse reaches the caller
		// as null.
		return parse(endpoint, reply);
	}

	private static String post(URL url, String xml) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(xml.getBytes("UTF-8"));
			out.close();
			// Any status but 200 is thrown, so it reports as status 9001, with the exception text
			// naming the HTTP code.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** The HTTP request text, sent through the gateway to host:port after its tunnel auth. */
	private static String sendThroughGateway(Context context, String host, int port, String file, String xml)
			throws IOException {
		// Content-Length counts UTF-8 bytes, not characters: the body "가" is one character but 3
		// bytes.
		PayloadHolder.payload = new StringBuffer("POST " + file + " HTTP/1.1\r\n"
				+ "Host: " + host + ":" + port + "\r\n"
				+ "Content-Type: text/xml; charset=utf-8\r\n"
				+ "Content-Length: " + xml.getBytes("UTF-8").length + "\r\n"
				+ "Connection: close\r\n\r\n" + xml);
		WifiSession.serviceAddress = host;
		WifiSession.servicePort = port;
		// Cleared so that a message from an earlier gateway failure is not reported for this send.
		ServerConfig.gatewayErrorMessage = null;

		WifiSession session = new WifiSession(context.getPackageName());
		try {
			session.startSession();
		} finally {
			session.closeSession();
		}
		return session.getResponseString();
	}
}
