package com.kt.olleh.inapp.session;

/**
 * Settings of the KT purchase library and the PIN session it keeps.
 * pinSaved and savedPin are the PIN cached for the 30-minute session of TimerService.
 */
public class AppConfig {
	/** Chooses testServerUrl instead of serverUrl (and the test My page). */
	public static boolean useTestServer = false;

	public static boolean debug = false;

	/** Address of the billing server that the requests go to, a setting of the host. */
	public static String serverUrl = System.getProperty("kt.inapp.url", "http://127.0.0.1:8080/");

	/** Address of the billing test server. */
	public static String testServerUrl = System.getProperty("kt.inapp.testUrl", "http://127.0.0.1:8080/");

	/** True while the PIN session is open: the PIN dialog then buys with savedPin. */
	public static boolean pinSaved = false;

	public static String savedPin = "";

	private AppConfig() {
	}

	public static String getServerUrl() {
		return useTestServer ? testServerUrl : serverUrl;
	}
}
