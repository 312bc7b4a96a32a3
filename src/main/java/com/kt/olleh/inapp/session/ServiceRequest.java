package com.kt.olleh.inapp.session;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import com.kt.olleh.inapp.ServiceCallback;
import com.kt.olleh.inapp.model.BaseResponse;

/**
 * One request to the billing server: the form fields are posted over HTTP to
 * AppConfig.getServerUrl() + action, and the XML reply is read into the action's response model.
 * Code "0" (or none) is a result; any other code is a failure with the reply's reason.
 */
public class ServiceRequest {
	/** Local code for a server that can't be reached or a reply that can't be read. */
	public static final String ERROR_NETWORK = "E999";

	private final String action;
	private final String[] params;
	private int code;

	/**
	 * @param code the dialog state the request is sent in
	 * @param params field names and values, in pairs
	 */
	public ServiceRequest(String action, int code, String... params) {
		this.action = action;
		this.code = code;
		this.params = params;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void execute(BaseResponse response, ServiceCallback callback) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(AppConfig.getServerUrl() + action)
					.openConnection();
			try {
				StringBuilder form = new StringBuilder();
				for (int i = 0; i + 1 < params.length; i += 2) {
					form.append(i == 0 ? "" : "&").append(params[i]).append('=')
							.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
				}
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
				InputStream in = conn.getInputStream();
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
				in.close();
				response.parse(doc.getDocumentElement().getChildNodes());
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			if (AppConfig.debug) {
				e.printStackTrace();
			}
			callback.onError(ERROR_NETWORK, String.valueOf(e));
			return;
		}
		if (response.code == null || "0".equals(response.code)) {
			callback.onResult(action, response);
		} else {
			callback.onError(response.code, response.reason);
		}
	}
}
