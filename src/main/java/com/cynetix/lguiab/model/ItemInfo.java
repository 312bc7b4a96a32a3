/*
 * Item description as returned by the server. Every field, including price, count and the dates,
 * is kept as a String and never parsed here, so callers convert and validate them. All fields stay
 * null until set. The item name and purchase date have setters but no getters. The item id read
 * from a charge reply becomes LguIAPLib.aid.
 */
package com.cynetix.lguiab.model;

public class ItemInfo {
	private String itemId;
	private String itemName;
	private String price;
	private String purchaseDate;
	private String expireDate;
	private String count;
	private String status;
	private String url;
	private String token;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getPrice() {
		return price;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getCount() {
		return count;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getExpireDate() {
		return expireDate;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getStatus() {
		return status;
	}
	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}
	public String getToken() {
		return token;
	}
	public void setPurchaseDate(String purchaseDate) {
		this.purchaseDate = purchaseDate;
	}
	public String getUrl() {
		return url;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUrl(String url) {
		this.url = url;
	}	
}
