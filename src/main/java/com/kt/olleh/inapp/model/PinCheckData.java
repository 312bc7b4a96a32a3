package com.kt.olleh.inapp.model;

import org.w3c.dom.Node;

/**
 * PIN state (CheckPin): pin_yn is "Y" when the user has set a PIN.
 */
public class PinCheckData extends BaseResponse {
	public String pinYn = null;

	public PinCheckData() {
	}

	public String getPinYn() {
		return pinYn;
	}

	@Override
	protected boolean parseElement(Node node) {
		boolean result = false;
		if (node != null && "pin_yn".equalsIgnoreCase(node.getNodeName())) {
			pinYn = getNodeText(node);
			result = true;
		}
		return result;
	}
}
