/*
 * Reply to a fee charge, holding the charged item's info; null until set.
 */
package com.cynetix.lguiab.model;

public class ChargeResult extends BaseResult {
	private ItemInfo info = null;

	public ItemInfo getInfo() {
		return this.info;
	}

	public void setInfo(ItemInfo info) {
		this.info = info;
	}
}
