/*
 * Holds the fields common to every server reply. The status code is what the tasks branch on, with
 * 0 treated as success. The result code is passed on to onError. The service name and the request
 * and response times are kept as text, and the message is shown in alerts. Both codes default to
 * 0, so a result whose status was never set is treated as a success.
 */
package com.cynetix.lguiab.model;

public class BaseResult {
	private int statusCode;
	private int resultCode;
	private String serviceName = null;
	private String requestTime = null;
	private String responseTime = null;
	private String message = null;

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setResponseTime(String responseTime) {
		this.responseTime = responseTime;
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
