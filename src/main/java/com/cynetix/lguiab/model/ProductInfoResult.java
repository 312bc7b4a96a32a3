package com.cynetix.lguiab.model;

/**
 * Result of a product-info request, passed to onProductInfo on status 0.
 */
public class ProductInfoResult extends BaseResult {	
	private ItemInfo info = null;
	
	public ItemInfo getInfo(){
		return info;
	}
	public void setInfo(ItemInfo info){
		this.info = info;
	}
	
}
