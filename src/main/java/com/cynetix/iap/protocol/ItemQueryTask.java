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
		mode = 0;
		itemId = null;
		developerPayload = null;
		extraInfo = null;
		extraData = null;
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
			if(!owner.openConnection(mode, null, extraInfo)){
				return false;
			}else{
				owner.initResult = null;
				owner.initResult = IapRequestFactory.sendInit();

				if (!IapBase.checkResult(owner, owner.initResult)) {
					// -11, -12, -13: 네트워크 연결 오류
					if (owner.subErrorCode == -11
							|| owner.subErrorCode == -12
							|| owner.subErrorCode == -13 ) {
						owner.subErrorCode = 0;
						
						IapBase.notifyResult(owner, 2008, 
											ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING));
					} else {
						IapBase.notifyResult(owner, 2017, owner.errorMessage);
					}
					return false;
				} else {
					IapBase.sessionResult = IapRequestFactory.sendSession(IapBase.sessionInfo);
					
					if (IapBase.checkResult(owner, IapBase.sessionResult) || owner.subErrorCode == 3) {
						IapPurchaseHelper.setSessionResult(IapBase.sessionResult);
						IapBase.itemResult = IapRequestFactory.sendItemQuery(itemId);
						owner.requestType = RequestType.APP_QUERY_ITEM;
						
						if (!IapBase.checkResult(owner, IapBase.itemResult)) {
							
							if (owner.subErrorCode == -11
									|| owner.subErrorCode == -12
									|| owner.subErrorCode == -13 ) {
								owner.subErrorCode = 0;
								IapBase.notifyResult(owner, 2008, 
												ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING));	
							} else if (owner.subErrorCode == 7) {
								Logger.error("IAPBase", "정식판 전환용 - subErrorCode : " + owner.subErrorCode);	
								IapBase.itemResult.setFullVersion(false);
								owner.requestType = RequestType.APP_FINAL_VERSION_CHECK;
								IapBase.notifyResult(owner, 1117, IapBase.itemResult);
							} else if (owner.subErrorCode == 8) {
								IapBase.itemResult.setAutoPayment(true);
								owner.requestType = RequestType.APP_AUTOMATIC_PAYMENT; 
								IapBase.notifyResult(owner, 1104, IapBase.itemResult);								
							} else {
								IapBase.notifyResult(owner, 2001, owner.errorMessage);
							}
							return false;
						} else {
							owner.requestType = RequestType.APP_QUERY_ITEM_OK;
							IapBase.notifyResult(owner, 1104, IapBase.itemResult);
						}
					} else {
						if (owner.subErrorCode == -11
								|| owner.subErrorCode == -12
								|| owner.subErrorCode == -13 ) {
							owner.subErrorCode = 0;
							IapBase.notifyResult(owner, 2008, 
										ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING));
						} else {
							IapBase.notifyResult(owner, 2024, owner.errorMessage);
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
	
	private int mode;
	private String itemId;
	private String developerPayload;
	private String extraInfo;
	private String extraData;
}
