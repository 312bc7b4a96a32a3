package com.cynetix.iap.protocol;

/**
 * What a membership request was made for, handed on with result 1120.
 */
public class MembershipResult {
	public final String itemCode;
	public final String productName;
	public final String subscriptionId;
	public final String payload;

	public MembershipResult(String itemCode, String productName, String subscriptionId, String payload) {
		this.itemCode = itemCode;
		this.productName = productName;
		this.subscriptionId = subscriptionId;
		this.payload = payload;
	}
}
