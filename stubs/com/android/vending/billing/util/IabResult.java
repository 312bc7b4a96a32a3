/*
 * Stand-in for the app store's in-app billing helper library (outside code): the result of one
 * billing operation, as the store reports it.
 */
package com.android.vending.billing.util;

public class IabResult {
	final int response;
	final String message;

	IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	/** Whether the operation succeeded. */
	public boolean b() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	/** Whether the operation failed. */
	public boolean c() {
		return !b();
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
