/*
 * Plain holder for a product's id and name.
 */
package com.cynetix.iap.protocol;

public class ProductInfo {
	public String productId;
	public String productName;
}
