/*
 * Runs a device start-up chain of six requests in strict order through IapBase.checkResult: IMEI
 * authentication, session check, limit check, user/item query, subscription info and application
 * info. The first failure sends one result and returns false, so later requests run only after
 * earlier ones pass. Subscription info and item info are kept in static IapBase fields, and the
 * subscription info is also handed to IapPurchaseHelper. OcbPointInfoTask and QueryItemTask later
 * read itemInfo from IapBase. A full pass ends by sending 1104 with itemInfo.
 */
package com.cynetix.iap.protocol;

import com.cynetix.iap.IapPurchaseHelper;
import com.cynetix.iap.util.ErrorCode;
import com.cynetix.iap.util.ErrorMessages;
import com.cynetix.iap.util.Logger;
import java.util.concurrent.Callable;

class ImeiAuthTask implements Callable {
	final IapBase iap;
	private int requestCode = 0;
	
	public ImeiAuthTask(IapBase iap, int requestCode) {
		this.iap = iap;
		this.requestCode = requestCode ;
	}
	
    public Boolean execute() 
    {

        // The IMEI key is passed as checkCondition's third argument, where most other tasks pass
        // null.
        if ( !iap.checkCondition( this.requestCode, null, IapBase.imeiKey ) ) 
        {
            return false ;
        }
        
		iap.request = IapRequestFactory.imeiAuth(iap.imei);
	    iap.state = RequestType.APP_IMEI_AUTH_REQ ;

	    Logger.info("IAPBase", "Call iapSendImeiAuthReq Function ");
	    if(!IapBase.checkResult( iap, iap.request ) ) 
	    {
	    	if (iap.errorCode == -11 || iap.errorCode == -12 || iap.errorCode == -13) {
	    		iap.errorCode = 0;
	    		IapBase.sendResult( iap, 2008, ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING) ) ;
	    	}else{
	    		IapBase.sendResult( iap, 2016, iap.errorMessage ) ;
	    	}
	        return false ;
	    }
				
		iap.request = IapRequestFactory.checkSession();
	    if(!IapBase.checkResult( iap, iap.request ) ) {
	    	if (iap.errorCode == -11 || iap.errorCode == -12 || iap.errorCode == -13) {
	    		iap.errorCode = 0;
	    		IapBase.sendResult( iap, 2008, ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING) ) ;
	    	}else{
	    		IapBase.sendResult( iap, 2017, iap.errorMessage ) ;
	    	}
	        return false ;
	    }

	    iap.request = null;
	    // Every input is null or 0 here. QueryItemTask builds the same request from the static
	    // itemInfo, queryInfo and pointInfo instead.
	    iap.request = IapRequestFactory.checkLimit(null, null,null,null, null, null, 0, 0, 0, 0);
	    if(!IapBase.checkResult( iap, iap.request ) ) {
	    	if (iap.errorCode == -11 || iap.errorCode == -12 || iap.errorCode == -13) {
	    		Logger.error("IAPBase", "subErrorCode: "+iap.errorCode);
	    		iap.errorCode = 0;
	    		IapBase.sendResult( iap, 2009, ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING) ) ;
	    	}else{
	    		IapBase.sendResult( iap, 2023, iap.errorMessage ) ;
	    	}
	        return false ;
	    }

	    // Send user validation request
	    iap.request = null;
	    // APP_VALID_USER is replaced by APP_QUERY_ITEM before checkResult runs, so only
	    // APP_QUERY_ITEM is in place during the check.
	    iap.state = RequestType.APP_VALID_USER ;
	    iap.request = IapRequestFactory.queryItem(IapBase.customerId, IapBase.authKey, IapBase.imeiKey, IapBase.extraKey) ;

	    iap.state = RequestType.APP_QUERY_ITEM ;

	    if(!IapBase.checkResult( iap, iap.request ) )
	    {
	    	// For the query step, -11, -12 and -13 reset errorCode and send 2008. Code 1 sets
	    	// APP_USER_CERTI_FAIL and sends 1119 with no payload. Codes 6 and 7 set
	    	// APP_LIMIT_EXCESS and send 1125 with the server message. Anything else sends 2002.
	    	if (iap.errorCode == -11 || iap.errorCode == -12 || iap.errorCode == -13) 
	    	{
	    		iap.errorCode = 0;
	    		IapBase.sendResult( iap, 2008, ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING) ) ;
	    	}
	    	else if (iap.errorCode == 1) 
	    	{
	    		iap.state          = RequestType.APP_USER_CERTI_FAIL ;
	    		IapBase.sendResult( iap, 1119, null ) ;
	    		return false;
	    	}
	    	else if (iap.errorCode == 6 || iap.errorCode == 7 )
	    	{
	    		Logger.error("IAPBase", "subErrorCode: "+iap.errorCode);
	            iap.state = RequestType.APP_LIMIT_EXCESS ;
	            IapBase.sendResult( iap, 1125, iap.errorMessage ) ;       	
	    		return false;
	    	}
	    	else
	    	{
	    		IapBase.sendResult( iap, 2002, iap.errorMessage ) ;
	    	}
	        return false ;
	    }

	    // Send membership request; error code 3 is not treated as a failure
	    IapBase.subscriptionInfo = IapRequestFactory.subscriptionInfo(IapBase.customerId);
	    // A failure with errorCode 3 is tolerated: the condition is false, so the task goes on and
	    // stores subscriptionInfo as returned. For example, errorCode 3 skips this block, while
	    // errorCode 5 sends 2024 and stops.
	    if(!IapBase.checkResult( iap, IapBase.subscriptionInfo) && iap.errorCode != 3)
	    {
	    	if (iap.errorCode == -11 || iap.errorCode == -12 || iap.errorCode == -13) 
	    	{
	    		iap.errorCode = 0;
	    		IapBase.sendResult( iap, 2008, ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING) ) ;
	    	}
	    	else
	    	{
	    		IapBase.sendResult( iap, 2024, iap.errorMessage ) ;
	    		Logger.info("IAPBase", iap.errorMessage);
	    	}
	    	return false;
	    }
	    
	    IapPurchaseHelper.setSubscriptionInfo(IapBase.subscriptionInfo);

	    // Send application info request
	    IapBase.itemInfo = IapRequestFactory.applicationInfo(IapBase.customerId) ;
	    iap.state = RequestType.APP_QUERY_ITEM ;

	    if(!IapBase.checkResult( iap, IapBase.itemInfo ) )
	    {
	    	if (iap.errorCode == -11 || iap.errorCode == -12 || iap.errorCode == -13) 
	    	{
	    		iap.errorCode = 0;
	    		IapBase.sendResult( iap, 2008, ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING) ) ;
	    	}
	    	else if (iap.errorCode == 7) 
    		{
    			Logger.error("IAPBase", "정식판 전환용 - subErrorCode : " + iap.errorCode);
    			IapBase.itemInfo.setFinalVersion(false) ;
    			iap.state = RequestType.APP_FINAL_VERSION_CHECK ;
	    		IapBase.sendResult( iap, 1117, IapBase.itemInfo ) ;
	    		return false;
    		}
	    	else if(iap.errorCode == 8) 
    		{
    			IapBase.itemInfo.setAutomaticPayment(true) ;
    			iap.state = RequestType.APP_AUTOMATIC_PAYMENT ;
	    		IapBase.sendResult( iap, 1104, IapBase.itemInfo ) ;
	    		return false;
    		}
	    	else
	    	{
	    		IapBase.sendResult( iap, 2001, null ) ;
	    	}
	        return false ;
	    }

	    iap.state          = RequestType.APP_QUERY_ITEM_OK ;
	    IapBase.sendResult( iap, 1104, IapBase.itemInfo ) ;

	    return true ;
    }

	@Override
	public Object call() {
		return execute();
	}
    
}
