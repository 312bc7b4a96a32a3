/*
 * Hostname verifier held in PushRegistrar's static field; each verify call fetches the current
 * default verifier from HttpsURLConnection and returns its answer unchanged.
 */
package com.obvono.lib.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

// Delegates to the platform's default hostname check.
class CheckingHostnameVerifier implements HostnameVerifier {
	@Override
	public boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
