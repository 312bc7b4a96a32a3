/*
 * Reply carrying one ItemInfo, null until set, with a getter and a setter.
 */
package com.cynetix.lguiab.model;

public class AuthInfoResult extends BaseResult {
	private ItemInfo info = null;

	public ItemInfo getInfo() {
		return this.info;
	}

	public void setInfo(ItemInfo info) {
		this.info = info;
	}
}
