/*
 * Charges the fee for the full-version item and, on success, offers its download. The flow matches
 * the buy-confirm task. A progress dialog opens in onPreExecute. Once LguIAPLib reports that its
 * item query is complete, doInBackground builds the fee-charging XML with the token and posts it
 * to FEE_CHARGING. handleChargeResult then dismisses the dialog and branches on the status. The
 * returnUrl given at construction goes to the confirmation dialog shown after a successful charge.
 */
package com.cynetix.lguiab.manager.purchase;

import android.content.Context;
import android.os.AsyncTask;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.config.ApiEndpoint;
import com.cynetix.lguiab.manager.gui.ProgressDialogHelper;
import com.cynetix.lguiab.manager.net.NetworkClient;
import com.cynetix.lguiab.model.ChargeResult;
import com.cynetix.lguiab.request.Logger;
import com.cynetix.lguiab.request.RequestXml;

public class FinalVersionPurchaseTask extends AsyncTask {
	private Context context = null;
	
	private String appId = null;
	
	private String itemId = null;
	
	private String userId = null;
	
	private String paymentType = null;
	
	/**
	 * Stays null until a successful charge fills it from the item id in the reply.
	 */
	private String aid = null;
	
	private String token = null;
	
	private String returnUrl = null;	
	
	private int quantity;
	
	public FinalVersionPurchaseTask(Context context, String appId, String itemId, String userId, int quantity, String paymentType,
			String token, String returnUrl) {
		this.context = context;
		
		this.appId = appId;
		
		this.itemId = itemId;
		
		this.userId = userId;
		
		this.quantity = quantity;			
				
		this.paymentType = paymentType;		
		
		this.token = token;
		
		this.returnUrl = returnUrl;
	}
	
	/**
	 * Returns null on an incomplete query, on a request that cannot be built, or on any exception.
	 * Because the cast to ChargeResult sits inside the try, a reply of another type also ends in
	 * null.
	 */
	protected ChargeResult fetchChargeResult(String[] aParam) {
		ChargeResult chargeResult = null;
		try{
			if(LguIAPLib.getInstance().isQueryComplete()){
				Logger.logInfo("lguIABonItemQueryComplete is true");
		
				String sRequest = RequestXml.buildFeeChargingXml(this.context, this.itemId, this.appId, this.userId, quantity, paymentType, token);
				if (sRequest == null) {
					return null;
				}
		    	
				chargeResult = (ChargeResult)NetworkClient.send(context, ApiEndpoint.FEE_CHARGING, sRequest);
		    	
		    	
			}else{
				Logger.logError("lguIABonItemQueryComplete is false");
				return null;
			}
			
		}catch(Exception e){
			Logger.logError("[Exception]: " + e.toString());
			Logger.logError("lguIABonItemQueryComplete");
			return null;
		}
		return chargeResult;
	}

	protected void handleChargeResult(ChargeResult cr) {
		// Dismissed before any branch so the progress dialog from onPreExecute never outlives the
		// task.
		ProgressDialogHelper.dismiss();		
        
        if (cr != null) {
	        if (cr.getStatusCode() == 0) {
	        	//결제 완료
	        	LguIAPLib.getInstance().resetState();	
	        	
	        	// Success assumes the reply carries item info, since getInfo() is dereferenced
	        	// without a check.
	        	Logger.logDebug("aID는 " + cr.getInfo().getItemId());
	        	this.aid = cr.getInfo().getItemId();
	        	// The item id is also written to the static LguIAPLib.aid, so it stays readable
	        	// after this task instance is gone.
	        	LguIAPLib.aid = aid;	        	
	        	LguIAPLib.showDialog("FinalVersionDownDlg");
	        	// returnUrl from the constructor reaches the user only through this confirm
	        	// dialog; the success path makes no onError or other callback.
	        	LguIAPLib.showConfirmDialog(context, "정식판 구매 완료", "정식판 전환 상품을 다운로드 하시겠습니까?", "다운", "아니오", false, returnUrl);
	        	
	        } else if (cr.getStatusCode() == NetworkClient.ERR_NETWORK ||
	        		cr.getStatusCode() == NetworkClient.ERR_WIFI_GATEWAY) {
	        	//결제 실패        	
	        	
	        	LguIAPLib.openDialog("ErrorDlg");       
	        	LguIAPLib.showAlertDialog(context, "정식판 결재 요청", "확인",   "네트워크 에러입니다. 잠시 후 재실행 해주세요");
	        	// Reports result code 1 instead of the server's, as the other tasks do for network
	        	// failures.
	        	LguIAPLib.getInstance().onError(1, cr.getStatusCode());
	        	
	        	
	        	
	        } else {
	        	// Every status other than 0 and the two network codes lands here: it is logged,
	        	// shown with the server message and reported with the server's result code.
	        	Logger.logDebug("[ReqFinalVerPurchaseJob] Status is " + cr.getStatusCode() + ".");

	        	LguIAPLib.openDialog("ErrorDlg");       
	        	LguIAPLib.showAlertDialog(context, "정식판 결재 요청", "확인",   cr.getMessage());
	        	LguIAPLib.getInstance().onError(cr.getResultCode(), cr.getStatusCode());
	        }	      
	        
	     } else {
	        	// Reached for every null from fetchChargeResult, including an incomplete query or
	        	// a caught exception; the user sees an alert and no callback is made.
	        	Logger.logInfo("[CP] Reject a purchase request.");        
	        	LguIAPLib.showAlertDialog(context, "오류", "확인",   "FREECHARGINGXML 생성 에러입니다.");      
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
		return fetchChargeResult(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override protected void onCancelled() {
		super.onCancelled();
	}

	@Override protected void onPostExecute(Object result) {
		handleChargeResult((ChargeResult)result);
	}

	@Override protected void onPreExecute() {
		super.onPreExecute();
		LguIAPLib.showDialog("ProgressDlg");
		ProgressDialogHelper.show(context, "결제안내", "잠시만 기다려 주세요");
	}

	@Override protected void onProgressUpdate(Object... values) {
		updateProgress((Integer[])values);
	}	
}
