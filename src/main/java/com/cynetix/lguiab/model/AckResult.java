/*
 * Reply holding one ItemInfo, which can be set but not read back.
 */
package com.cynetix.lguiab.model;

public class AckResult extends BaseResult {
	private ItemInfo info = null;

	public void setInfo(ItemInfo info) {
		this.info = info;
	}	
}
