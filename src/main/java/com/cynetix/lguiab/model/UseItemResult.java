/*
 * Reply to an item deduction, holding the item name, item id and usage id. These can be set but
 * not read back.
 */
package com.cynetix.lguiab.model;

public class UseItemResult extends BaseResult {
	private String itemName;
	private String itemId;
	private String usageId;

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public void setUsageId(String usageId) {
		this.usageId = usageId;
	}

}
