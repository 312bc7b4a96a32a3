package com.cynetix.lguiab.model;

/**
 * Common reply fields; statusCode 0 is read by the tasks as success, 9001 and 9002 as network
 * errors.
 */
public class BaseResult {
	private int statusCode;
	private int resultCode;
	private String serverUrl = null;
	private String transactionId = null;
	private String sessionKey = null;
	private String message = null;

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
