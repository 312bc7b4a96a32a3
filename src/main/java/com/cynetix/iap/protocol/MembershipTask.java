/*
 * Sends a membership request for the given mode and user after three guards: a non-null itemCode,
 * checkCondition and a session check. On success it wraps the item code, product name,
 * subscription id and payload into a MembershipResult and sends it with 1120. The mode value
 * serves both as the request code for checkCondition and as the first argument of the membership
 * request.
 */
package com.cynetix.iap.protocol;

import com.cynetix.iap.util.ErrorCode;
import com.cynetix.iap.util.ErrorMessages;
import com.cynetix.iap.util.Logger;
import java.util.concurrent.Callable;

class MembershipTask implements Callable {
	final IapBase iap;
    private int mode = 0;
    private String userId = null;
    private String itemCode = null;
    private String productName = null;
    private String subscriptionId = null;
    private String payload = null;
    
    public MembershipTask(IapBase iap, int mode, String userId, String itemCode, String productName, String subscriptionId
			, String payload) {
	    this.iap = iap;
	    
	    this.mode = mode;
	    this.userId = userId;
	    this.itemCode = itemCode;
	    this.productName = productName;
	    this.subscriptionId = subscriptionId;
	    this.payload = payload;
    }
    

    public Boolean execute() 
    {
    	
        if ( itemCode == null ) 
        {
            return false ;
        }

        if ( !iap.checkCondition( this.mode, null, null ) ) 
        {
            return false ;
        }
		
		iap.request = IapRequestFactory.checkSession();
	    if(!IapBase.checkResult( iap, iap.request ) ) 
	    {
	    	if (iap.errorCode == -11 || iap.errorCode == -12 || iap.errorCode == -13) 
	    	{
	    		iap.errorCode = 0;
	    		IapBase.sendResult( iap, 2008, ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING) ) ;
	    	}
	    	else
	    	{
	    		IapBase.sendResult( iap, 2017, iap.errorMessage ) ;
	    	}
	        return false ;
	    }

        iap.request = IapRequestFactory.membership(this.mode, userId);
        iap.state = RequestType.APP_MEMBERSHIP ;

        
		Logger.info("IAPBase", "CallItemMembership Function ");
        if(!IapBase.checkResult( iap, iap.request ) ) 
        {
            Logger.error("IAPBase", "subErrorCode: "+iap.errorCode);
	    	// In this step -1 joins -11, -12 and -13 in the group that sends 2008. Code 11 sends
	    	// 2011 with a fixed literal message instead of the server's text. Any other code sends
	    	// 2011 with iap.errorMessage and logs it.
	    	if (iap.errorCode == -1 || iap.errorCode == -11 || iap.errorCode == -12 || iap.errorCode == -13) 
	    	{
	    		iap.errorCode = 0;	    	
	    		IapBase.sendResult( iap, 2008, ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING) ) ;
	    		
	    	}
	    	else if(iap.errorCode == 11)
	    	{
	    		IapBase.sendResult( iap,  2011, "시스템 점검 중입니다. 잠시 후 이용해주세요.");
	    	}
	    	else
	    	{
	    		IapBase.sendResult( iap,  2011, iap.errorMessage ) ;
	    		Logger.error("IAPBase", iap.errorMessage);
	    	}
	        return false ;
        }
        
        // After a passing check, only errorCode 0 builds and sends a MembershipResult. Any other
        // value reaches the return with no result sent, and the method still returns true.
        switch(iap.errorCode)
		{
			case 0: 
				iap.state          = RequestType.APP_MEMBERSHIP_OK ;
				
				MembershipResult membershipResult = new MembershipResult(itemCode, productName, subscriptionId, payload );
		        IapBase.sendResult( iap, 1120, membershipResult) ;
				break;
		}

        return true ;
    }

	@Override
	public Object call() {
		return execute();
	}
        
}
