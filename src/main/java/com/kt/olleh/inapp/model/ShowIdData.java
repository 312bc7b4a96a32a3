package com.kt.olleh.inapp.model;

import org.w3c.dom.Node;

/**
 * Reply to checkShowId: only the header is read.
 */
public class ShowIdData extends BaseResponse {
	public ShowIdData() {
	}

	@Override
	protected boolean parseElement(Node node) {
		return false;
	}
}
