/*
 * Holds receipt and signature bytes, null until set, and a result code.
 */
package com.cynetix.iap.protocol;

public class PurchaseData {
	public byte receipt[] = null;
	public byte signature[] = null;
	public int resultCode;
}
