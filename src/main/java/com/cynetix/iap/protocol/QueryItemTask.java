/*
 * Queries items for a user and device through three ordered requests. First comes a session check.
 * Next is a limit check built from IapBase's static itemInfo, queryInfo, pointInfo and ocbCardNo,
 * plus this task's payload and paging values. Last is the item query itself, and success sends
 * 1105 with no payload. The long constructor chains to the short one for iap, userId and deviceId.
 * With only the short constructor, queryType, sort, order, offset and limit stay 0 and the other
 * strings stay null.
 */
package com.cynetix.iap.protocol;

import com.cynetix.iap.util.ErrorCode;
import com.cynetix.iap.util.ErrorMessages;
import com.cynetix.iap.util.Logger;
import java.util.concurrent.Callable;

class QueryItemTask implements Callable {
	final IapBase iap;
    private int queryType = 0;
    private String userId = null;
    private String deviceId = null ;

	private String itemCode = null;
	private String token = null;
	private String payload = null;
	private int sort = 0;
	private int order = 0;
	private int offset = 0;
	private int limit = 0;
	
	public QueryItemTask(IapBase iap, int queryType, String userId, String deviceId
			, String itemCode, String token, String payload, int sort, int order, int offset, int limit) {
		this(iap, userId, deviceId);
		this.queryType = queryType;
		this.itemCode = itemCode;
		this.token = token;
		this.payload = payload;
		this.sort = sort;
		this.order = order;
		this.offset = offset;
		this.limit = limit;
	}
	
    public QueryItemTask(IapBase iap, String userId, String deviceId) {
	    this.iap = iap;
	    this.userId = userId;
	    this.deviceId = deviceId;
    }

    public Boolean execute() {

        if ( this.userId == null ) {
            return false ;
        }

        // queryType is the request code given to checkCondition, with itemCode as its third
        // argument.
        if ( !iap.checkCondition( this.queryType, null, itemCode ) ) {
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
	    // IapBase.itemInfo is dereferenced for the app id, so it must be non-null here. The other
	    // static values are passed to the factory unchanged.
	    iap.request = IapRequestFactory.checkLimit(IapBase.itemInfo, IapBase.queryInfo, IapBase.pointInfo, (IapBase.itemInfo.getAppId()), IapBase.ocbCardNo, 
	    		payload, sort, order, offset, limit);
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
	    
		iap.request = null;
	    // The query uses the user and device ids with itemCode and token. payload and the paging
	    // values went only into the limit check above.
	    iap.request = IapRequestFactory.queryItem(userId, deviceId,itemCode,token) ;
        iap.state = RequestType.APP_QUERY_ITEM ;

	    if(!IapBase.checkResult( iap, iap.request ) ) {
	    	if (iap.errorCode == -11 || iap.errorCode == -12 || iap.errorCode == -13) {
	    		iap.errorCode = 0;
	   			IapBase.sendResult( iap, 2008, ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING) ) ;	    		
	    	}else if(IapBase.queryRetried && ((iap.errorCode == 6 || iap.errorCode == 7)) ) {
	    		IapBase.queryRetried = false;
		        iap.state          = RequestType.APP_QUERY_ITEM_OK ;
		        IapBase.sendResult( iap, 1105, null ) ;
	    	}else{
        		IapBase.sendResult( iap, 2002, iap.errorMessage ) ;
	    	}
	        return false ;
	    }
        
        iap.state          = RequestType.APP_QUERY_ITEM_OK ;
        IapBase.sendResult( iap, 1105, null) ;

        return true ;
    }

	@Override
	public Object call() {
		return execute();
	}
}
