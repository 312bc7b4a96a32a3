package com.cynetix.iap.protocol;

import java.util.concurrent.Callable;

import com.cynetix.iap.util.ErrorCode;
import com.cynetix.iap.util.ErrorMessages;

/**
 * Only performs the handshake; after it succeeds, 1109 is reported with no further request.
 */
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

		// A null item code returns false before anything is sent or reported.
		if (itemCode == null) {
			return false;
		}

		if (!owner.prepareRequest(mode, itemCode, null)) {
			return false;
		}

		owner.response = IapRequestFactory.requestHandshake();
		if (!IapBase.checkResult(owner, owner.response)) {
			if ( (owner.subErrorCode == -11) || 
			        (owner.subErrorCode == -12) ||
					(owner.subErrorCode == -13)) {
				owner.subErrorCode = 0;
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
