/*
 * Keeps the last purchase and auth outcomes in static fields, so every instance and thread shares
 * one copy; each setter is synchronized on the class, so a write from a task thread is seen whole
 * by the next synchronized access.
 */
package com.cynetix.iap;

import com.cynetix.iap.protocol.MessageBase;
import com.cynetix.iap.protocol.SmsAuthMessage;

/**
 * Purchase and auth state kept by the tasks for the rest of the library.
 */
public final class IapPurchaseHelper {
	private static boolean purchased;
	private static String lastTransactionId;
	private static String lastTransactionData;
	private static MessageBase subscriptionInfo;
	private static SmsAuthMessage authInfo;

	public static synchronized void setPurchased(boolean value) {
		purchased = value;
	}

	public static synchronized void setLastTransactionId(String id) {
		lastTransactionId = id;
	}

	public static synchronized void setLastTransactionData(String data) {
		lastTransactionData = data;
	}

	public static synchronized void setSubscriptionInfo(MessageBase info) {
		subscriptionInfo = info;
	}

	public static synchronized void setAuthInfo(SmsAuthMessage info) {
		authInfo = info;
	}
}
