package com.kt.olleh.inapp.model;

import org.w3c.dom.Node;

/**
 * Item detail (getDiDetail): the item's name and price, read from the ItemPrice tags
 * (di_title, di_id, price or PRICE_VAT).
 */
public class DiDetailData extends BaseResponse {
	private final ItemPrice item = new ItemPrice();

	public DiDetailData() {
	}

	/** Price as integer text. */
	public String getItemPrice() {
		return item.getPrice();
	}

	public String getItemName() {
		return item.getTitle();
	}

	@Override
	protected boolean parseElement(Node node) {
		return item.parseElement(node);
	}
}
