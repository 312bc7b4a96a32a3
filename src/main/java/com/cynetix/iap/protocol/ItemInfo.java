/*
 * Plain holder for an item's code, name and price.
 */
package com.cynetix.iap.protocol;

public class ItemInfo {
	public String itemCode;
	public String itemName;
	public int price; 
}
