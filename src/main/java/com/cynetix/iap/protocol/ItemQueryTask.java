/*
 * Runs the item query as a Callable: it checks the session, fetches subscription info, then
 * requests application info for the item, reports each outcome through IapBase.sendResult, and
 * returns true only when all three succeed. It reads and writes the owner's request, errorCode and
 * state, and the static sessionInfo, subscriptionInfo and itemInfo on IapBase, so runs that
 * overlap share that state.
 */
package com.cynetix.iap.protocol;

import java.util.concurrent.Callable;

import com.cynetix.iap.IapPurchaseHelper;
import com.cynetix.iap.util.ErrorCode;
import com.cynetix.iap.util.ErrorMessages;
import com.cynetix.iap.util.Logger;

class ItemQueryTask implements Callable {

	final IapBase owner;
	public ItemQueryTask(IapBase parent, String itemCode, String itemDeveloperPayload) {
		owner = parent;
		itemId = itemCode;
		developerPayload = itemDeveloperPayload;
	}
	
	public ItemQueryTask(IapBase parent, int purchaseMode, String itemCode, String itemDeveloperPayload, String info, String data){
		this(parent, itemCode, itemDeveloperPayload);
		mode = purchaseMode;
		extraInfo = info;
		extraData = data;
	}
	
	public Boolean runQuery(){
		if(itemId == null){
			return false;
		}else{
			if(!owner.checkCondition(mode, null, extraInfo)){
				return false;
			}else{
				owner.request = null;
				owner.request = IapRequestFactory.checkSession();

				if (!IapBase.checkResult(owner, owner.request)) {
					// -11, -12, -13: 네트워크 연결 오류
					if (owner.errorCode == -11
							|| owner.errorCode == -12
							|| owner.errorCode == -13 ) {
						owner.errorCode = 0;
						
						IapBase.sendResult(owner, 2008, 
											ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING));
					} else {
						IapBase.sendResult(owner, 2017, owner.errorMessage);
					}
					return false;
				} else {
					IapBase.subscriptionInfo = IapRequestFactory.subscriptionInfo(IapBase.sessionInfo);
					
					// Error code 3 after the subscription check still lets the item query go
					// ahead.
					if (IapBase.checkResult(owner, IapBase.subscriptionInfo) || owner.errorCode == 3) {
						IapPurchaseHelper.setSubscriptionInfo(IapBase.subscriptionInfo);
						IapBase.itemInfo = IapRequestFactory.applicationInfo(itemId);
						owner.state = RequestType.APP_QUERY_ITEM;
						
						if (!IapBase.checkResult(owner, IapBase.itemInfo)) {
							
							if (owner.errorCode == -11
									|| owner.errorCode == -12
									|| owner.errorCode == -13 ) {
								owner.errorCode = 0;
								IapBase.sendResult(owner, 2008, 
												ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING));	
							} else if (owner.errorCode == 7) {
								Logger.error("IAPBase", "정식판 전환용 - subErrorCode : " + owner.errorCode);	
								IapBase.itemInfo.setFinalVersion(false);
								owner.state = RequestType.APP_FINAL_VERSION_CHECK;
								IapBase.sendResult(owner, 1117, IapBase.itemInfo);
							} else if (owner.errorCode == 8) {
								IapBase.itemInfo.setAutomaticPayment(true);
								owner.state = RequestType.APP_AUTOMATIC_PAYMENT; 
								IapBase.sendResult(owner, 1104, IapBase.itemInfo);								
							} else {
								IapBase.sendResult(owner, 2001, owner.errorMessage);
							}
							return false;
						} else {
							owner.state = RequestType.APP_QUERY_ITEM_OK;
							IapBase.sendResult(owner, 1104, IapBase.itemInfo);
						}
					} else {
						if (owner.errorCode == -11
								|| owner.errorCode == -12
								|| owner.errorCode == -13 ) {
							owner.errorCode = 0;
							IapBase.sendResult(owner, 2008, 
										ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING));
						} else {
							IapBase.sendResult(owner, 2024, owner.errorMessage);
							Logger.info("IAPBase", owner.errorMessage);
						}
						return false;
					}
					return true;
				}
			}
		}
	}
	
	@Override
	public Object call(){
		return runQuery();
	}
	
	/**
	 * mode is 0, and extraInfo and extraData are null, when the three-argument constructor is
	 * used.
	 */
	private int mode;
	private String itemId;
	private String developerPayload;
	private String extraInfo;
	private String extraData;
}
