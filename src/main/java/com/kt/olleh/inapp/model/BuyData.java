package com.kt.olleh.inapp.model;

import org.w3c.dom.Node;

/**
 * Purchase reply (buyDi): only the header is read; tr_id is the transaction id.
 */
public class BuyData extends BaseResponse {
	public BuyData() {
	}

	@Override
	protected boolean parseElement(Node node) {
		return false;
	}
}
