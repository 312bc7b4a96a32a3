/*
 * Reply listing several items as a raw List, together with a separate count.
 */
package com.cynetix.lguiab.model;

import java.util.List;

public class ItemListResult extends BaseResult {
	/**
	 * Set independently of items and never checked against the list's size.
	 */
	private int itemCount = 0;
	
	/**
	 * Null until set; handleAuthAll passes this list to onAuthAll as is.
	 */
	private List items = null;

	public List getItems() {
		return items;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public void setItems(List items) {
		this.items = items;
	}
}
