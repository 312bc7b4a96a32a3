/*
 * Checks a non-null item code and owner.checkCondition, passing the item code. After that it only
 * runs a session check, reporting 1109 on success. No item-specific request is sent after the
 * session check.
 */
package com.cynetix.iap.protocol;

import java.util.concurrent.Callable;

import com.cynetix.iap.util.ErrorCode;
import com.cynetix.iap.util.ErrorMessages;

class ItemUseTask implements Callable {

	final IapBase owner;
	
	private int mode = 0;

	private String itemCode = null;

	public ItemUseTask(IapBase owner, int mode, String itemCode) {
		this.owner = owner;
		this.mode = mode;
		this.itemCode = itemCode;
	}

	public Boolean useItem() {

		if (itemCode == null) {
			return false;
		}

		if (!owner.checkCondition(mode, itemCode, null)) {
			return false;
		}

		owner.request = IapRequestFactory.checkSession();
		// Network codes -11, -12 and -13 reset errorCode and report 2008. Other failures report
		// 2017.
		if (!IapBase.checkResult(owner, owner.request)) {
			if ( (owner.errorCode == -11) || 
			        (owner.errorCode == -12) ||
					(owner.errorCode == -13)) {
				owner.errorCode = 0;
				IapBase.sendResult(owner, 2008,
						ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING));
			} else {
				IapBase.sendResult(owner, 2017, owner.errorMessage);
			}
			return false;
		}


		IapBase.sendResult(owner, 1109, null);

		return true;
	}

	public Object call() {

		return useItem();
	}

}
