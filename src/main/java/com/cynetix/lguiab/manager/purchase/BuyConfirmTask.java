/*
 * Sends a purchase confirmation for one item and reports the outcome, with a progress dialog shown
 * while it runs. onPreExecute opens the dialog on the UI thread. doInBackground builds the
 * buy-confirm XML from the constructor fields and posts it to the BUY_CONFIRM endpoint.
 * handleBuyConfirm then closes the dialog before acting on the result. The request goes out only
 * once LguIAPLib reports that its item query is complete; otherwise the task yields null.
 */
package com.cynetix.lguiab.manager.purchase;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.config.ApiEndpoint;
import com.cynetix.lguiab.manager.gui.ProgressDialogHelper;
import com.cynetix.lguiab.manager.net.NetworkClient;
import com.cynetix.lguiab.model.BaseResult;
import com.cynetix.lguiab.request.Logger;
import com.cynetix.lguiab.request.RequestXml;

public class BuyConfirmTask extends AsyncTask {
	private Context context = null;
	
	private String appId = null;
	
	private String itemId = null;
	
	private String userId = null;
	
	private String paymentType = null;
	
	private String productCode = null;
	
	private String token = null;
	
	private int quantity;
	
	public BuyConfirmTask(Context context, String appId, String itemId, String userId, int quantity, String paymentType,
			String productCode, String token) {
		this.context = context;
		
		this.appId = appId;
		
		this.itemId = itemId;
		
		this.userId = userId;
		
		this.quantity = quantity;
				
		this.paymentType = paymentType;		
		
		this.productCode = productCode;
		
		this.token = token;
	}
	
	/**
	 * Every failure path ends in null: an incomplete item query, a request XML that cannot be
	 * built, or any exception thrown while building or sending, which is logged rather than
	 * propagated.
	 */
	protected BaseResult fetchBuyConfirm(String[] aParam){		
		try{
			if(LguIAPLib.getInstance().isQueryComplete()){
				Logger.logInfo("lguIABonItemQueryComplete is true");
		
				String sRequest = RequestXml.buildBuyConfirmXml(this.context, this.itemId, this.appId, this.userId, quantity, paymentType, productCode);
				if (sRequest == null) {
					return null;
				}
		    	
				return NetworkClient.send(this.context, ApiEndpoint.BUY_CONFIRM, sRequest);	
			}else{
				Logger.logError("lguIABonItemQueryComplete is false");
				return null;
			}
			
		}catch(Exception e){
			Logger.logError("[Exception]: " + e.toString());
			Logger.logError("lguIABonItemQueryComplete");
			return null;
		}		
	}

	protected void handleBuyConfirm(BaseResult baseResult) {
		// Dismissed first so that the dialog opened in onPreExecute closes on every branch,
		// including the null one.
		ProgressDialogHelper.dismiss();
        if (baseResult != null) {
	        if (baseResult.getStatusCode() == 0) {
	        	// Status 0 resets library state and shows the server message as a completion
	        	// notice; no success callback is made here.
	        	LguIAPLib.getInstance().resetState();		        	
	        	LguIAPLib.openDialog("PurchaseCompleteDlg");
	        	
	        	LguIAPLib.showAlertDialog(context, "결제안내", "확인",   baseResult.getMessage());
	        	
	        } else if (baseResult.getStatusCode() == NetworkClient.ERR_NETWORK ||
	        		baseResult.getStatusCode() == NetworkClient.ERR_WIFI_GATEWAY) {
	        	//결제 실패
	        	LguIAPLib.openDialog("ErrorDlg");	        
	        	LguIAPLib.showAlertDialog(context, "결제안내", "확인","네트워크 에러입니다. 잠시 후 재실행 해주세요");	        	
	        	// Reports result code 1 instead of the server's result code, as the network branch
	        	// does in the other tasks.
	        	LguIAPLib.getInstance().onError(1, baseResult.getStatusCode());
	        } else if (baseResult.getStatusCode() == 5 || baseResult.getStatusCode() == 15) {      
	        	// Statuses 5 and 15 show the server message only as a short toast, with no error
	        	// dialog, before onError.
	        	Toast.makeText(context, baseResult.getMessage(), Toast.LENGTH_SHORT).show();
	        	LguIAPLib.getInstance().onError(baseResult.getResultCode(), baseResult.getStatusCode());	        	
	        }  else {
	        	LguIAPLib.openDialog("ErrorDlg");	        
	        	LguIAPLib.showAlertDialog(context, "결제안내", "확인", baseResult.getMessage());
	        	LguIAPLib.getInstance().onError(baseResult.getResultCode(), baseResult.getStatusCode());
	        } 
	        
	     } else {
	        	// Reached for every null from fetchBuyConfirm, so an incomplete query also lands
	        	// here: an alert is shown and onError is not called.
	        	Logger.logInfo("[CP] Reject a purchase request.");        
	        	LguIAPLib.showAlertDialog(context, "오류", "확인", "BuyConfirmXML 생성 에러입니다.");       
	        }
		
	}

	
	
	protected void updateProgress(Integer[] progress) {
		super.onProgressUpdate(progress);
	}

	// ==========================================================================================
	// Override methods.
	// ==========================================================================================
	@Override protected Object doInBackground(Object... params) {
		// A raw execute passes its strings (or nothing) as an Object[]; they are copied into a String[].
		return fetchBuyConfirm(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override protected void onCancelled() {
		super.onCancelled();
	}

	@Override protected void onPostExecute(Object result) {
		handleBuyConfirm((BaseResult)result);
	}

	@Override protected void onPreExecute() {
		super.onPreExecute();
		LguIAPLib.showDialog("ProgressDlg");
		// handleBuyConfirm dismisses this dialog, so the two calls must stay paired or the dialog
		// stays on screen.
		ProgressDialogHelper.show(context, "결제안내", "잠시만 기다려 주세요");
	}

	@Override protected void onProgressUpdate(Object... values) {
		updateProgress((Integer[])values);
	}	
}
