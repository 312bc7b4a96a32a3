/*
 * Runs an item charge as a Callable, writing every result into the shared owner. The item code and
 * owner.checkCondition are checked first, then the session, then the charge request. Each outcome
 * is reported through IapBase.sendResult with a numeric result code, and failures end the task.
 * checkResult reads request, chargeResponse and errorCode, which are fields on owner.
 */
package com.cynetix.iap.protocol;

import java.util.concurrent.Callable;

import com.cynetix.iap.util.ErrorCode;
import com.cynetix.iap.util.ErrorMessages;
import com.cynetix.iap.util.Logger;

class ChargeItemTask implements Callable {
	
	final IapBase owner;
		
	private int mode = 0;

	private String itemCode = null;

	public ChargeItemTask(IapBase owner, int mode, String itemCode) {
		this.owner = owner;
		this.mode = mode;
		this.itemCode = itemCode;
	}
	
	public Boolean requestChargeItem() {
		
        // A null item code ends the task before any request and without sending a result.
        if (itemCode == null) {
            return false;
        }
        
        if (!owner.checkCondition(mode, null, null)) {
            return false;
        }
        
		// Clearing request before the handshake keeps a stale value from a previous task out of
		// it.
		owner.request = null;
		owner.request = IapRequestFactory.checkSession();

		// errorCode values -11, -12 and -13 all map to result 2008 with the network-check message,
		// and errorCode is reset to 0 first. Any other session failure reports 2017 with
		// owner.errorMessage.
		if (!IapBase.checkResult(owner, owner.request)) {
		  if ((owner.errorCode == -11) || 
		          (owner.errorCode == -12)
                 || (owner.errorCode == -13)) {
              owner.errorCode = 0;
              IapBase.sendResult(owner, 2008, ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING));
          } else {
              IapBase.sendResult(owner, 2017, owner.errorMessage);
          }
          return false;
        }

		owner.chargeResponse = IapRequestFactory.requestChargeItem(itemCode);

		// state is set before the response is checked, so after a failed charge it stays
		// APP_CHARGE_ITEM.
		owner.state = RequestType.APP_CHARGE_ITEM;

		Logger.info("IAPBase", "CallItemItemUse Function ");
		// The same network mapping applies here, but other charge failures report 2006.
		if (!IapBase.checkResult(owner, owner.chargeResponse)) {
			if ((owner.errorCode == -11) ||
			        (owner.errorCode == -12)
					 || (owner.errorCode == -13)) {
				owner.errorCode = 0;
				IapBase.sendResult(owner, 2008,
						ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING));
			} else {
			    IapBase.sendResult(owner, 2006, owner.errorMessage);
			}

			return false;
		}

		owner.state = RequestType.APP_CHARGE_ITEM_OK;
		IapBase.sendResult(owner, 1108, null);

		return true;

	}

	/**
	 * Returns false both for silent precondition failures and for reported errors.
	 */
	public Object call() {

		return requestChargeItem();
	}
}
