/*
 * Pairs an int code with a message; they read 0 and null until set.
 */
package com.cynetix.lguiab.model;

public class ErrorInfo {
	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return this.message;
	}
}
