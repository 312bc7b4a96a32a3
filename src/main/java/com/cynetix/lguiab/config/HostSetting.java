package com.cynetix.lguiab.config;

/**
 * Points the fixed addresses of the code at another machine, e.g. this one in tests and runs:
 * the system property "lguiab.server" ("host:port") stands for the purchase server
 * (ServerConfig.SERVER_HOST with the port of the paths), "lguiab.gateway" for the Wi-Fi gateway
 * (GatewayHost.host:7788) and "lguiab.probe" for the host DeviceInfo reads the device's IP
 * against on mobile data (www.google.com:80). Unset, the fixed addresses stand.
 */
public class HostSetting {
	public static final String SERVER = "lguiab.server";
	public static final String GATEWAY = "lguiab.gateway";
	public static final String PROBE = "lguiab.probe";

	public static String host(String setting, String fixedHost) {
		String value = System.getProperty(setting);
		return value == null ? fixedHost : value.substring(0, value.lastIndexOf(':'));
	}

	public static int port(String setting, int fixedPort) {
		String value = System.getProperty(setting);
		return value == null ? fixedPort : Integer.parseInt(value.substring(value.lastIndexOf(':') + 1));
	}
}
