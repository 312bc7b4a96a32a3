package com.cynetix.iap;

/**
 * Configuration handed to IAPActivity.initialize(): the application id, the billing server's
 * host (option; null means this device) and port (value), and the listener that gets the results.
 */
public class IapSetting {
	public String id;
	public String option;
	public int value;
	public IapListener listener;
}
