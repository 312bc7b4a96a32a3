/*
 * Bundles the context, app id, user id, price text and payment listener for a request. The sandbox
 * flag is static, so it is shared by every instance. Each constructor call, and each setSandbox
 * call on any instance, overwrites it for all of them, and the last one wins.
 */
package com.cynetix.lguiab.model;

import android.content.Context;

import com.cynetix.lguiab.PaymentListener;

public class RequestParams {
	private Context context = null;
	
	private String appId = null;
	
	private String userId = null;

	private String priceText = null;
	
	/**
	 * Public and mutable, so callers can swap the listener after construction.
	 */
	public PaymentListener listener = null;
	
	public static boolean sandbox;

	public RequestParams(Context context, String appId, String userId, String priceText, boolean sandbox, PaymentListener listener) {
		this.context = context;
		this.appId = appId;
		this.userId = userId;
		this.priceText = priceText;
		
		this.setSandbox(sandbox);
		this.listener = listener;
	}

	public Context getContext() {
		return context;
	}

	public void setSandbox(boolean sandbox) {
		this.sandbox = sandbox;
	}

	public String getAppId() {
		return appId;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Parses on every call; a null or non-numeric priceText throws NumberFormatException.
	 */
	public int getPrice() {
		return Integer.parseInt(priceText);
	}
}
