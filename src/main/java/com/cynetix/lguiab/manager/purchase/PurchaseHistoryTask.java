/*
 * Fetches the purchase history on a background thread and delivers it on the UI thread. The
 * progress dialog shown in onPreExecute is dismissed when the result arrives. On status 0 the item
 * list and its size go to LguIAPLib.onPurchaseListReceived, while other statuses show an error
 * dialog and notify LguIAPLib.
 */
package com.cynetix.lguiab.manager.purchase;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.config.ApiEndpoint;
import com.cynetix.lguiab.manager.gui.ProgressDialogHelper;
import com.cynetix.lguiab.manager.net.NetworkClient;
import com.cynetix.lguiab.model.BaseResult;
import com.cynetix.lguiab.model.ItemListResult;
import com.cynetix.lguiab.request.Logger;
import com.cynetix.lguiab.request.RequestXml;

import java.util.List;

/**
 * 구매내역 요청 Class
 */
public class PurchaseHistoryTask extends AsyncTask{
	
	private Context context = null;
	private String appId = null;
	private String userKey = null;
	
	public PurchaseHistoryTask(Context context, String appId, String userKey) {
		this.context = context;
		this.appId = appId;
		this.userKey = userKey;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Arguments given to execute must be Strings or null, or the copy into String[] throws;
		// requestPurchaseHistory does not use them.
		return requestPurchaseHistory(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		handlePurchaseHistoryResult((BaseResult) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		ProgressDialogHelper.show(context, "구매 내역 요청", "잠시만 기다려 주세요");
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		reportProgress((Integer[])values);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	/**
	 * Only context and appId go into the AUTH_ALL request, and a null XML returns null without a
	 * network call.
	 */
	protected BaseResult requestPurchaseHistory(String... params) {
		BaseResult result = null;
		
		String requestXml = RequestXml.buildAuthAllXml(context, appId);
		
		if (requestXml != null) {
			result = NetworkClient.send(context, ApiEndpoint.AUTH_ALL, requestXml);
		}
		
		return result;
	}
	
	/**
	 * A status of 0 means the result is an ItemListResult, and context must be an Activity for the
	 * dialog branches.
	 */
	protected void handlePurchaseHistoryResult(BaseResult result) {
		ProgressDialogHelper.dismiss();
		
		if (result != null) {
			if (result.getStatusCode() == 0) {
				List purchaseItemList = ((ItemListResult) result).getItems();
				int purchaseItemCount = purchaseItemList.size();
				LguIAPLib.onPurchaseListReceived(context, purchaseItemList, purchaseItemCount);
			} 
			else if (result.getStatusCode() == NetworkClient.ERR_NETWORK ||
					result.getStatusCode() == NetworkClient.ERR_WIFI_GATEWAY) {
				// Network and gateway failures report result code 1 instead of the server's.
				LguIAPLib.removeDialog("ErrorDlg");
				LguIAPLib.showErrorDialog((Activity) context, "구매 내역 요청", "확인", "네트워크 에러입니다. 잠시 후 재실행 해주세요");
				LguIAPLib.getInstance().notifyError(1, result.getStatusCode());
			}
			else {
				LguIAPLib.removeDialog("ErrorDlg");
				LguIAPLib.showErrorDialog((Activity) context, "구매 내역 요청", "확인", result.getMessage());
				LguIAPLib.getInstance().notifyError(result.getResultCode(), result.getStatusCode());
			}
		}
		else {
			// Reached when requestPurchaseHistory returned null, as it does when the request XML
			// can't be built.
			Logger.logDebug("[Error] purchaseItemList is null.");
			
			LguIAPLib.showAlertDialog(context, "오류", "확인", "AuthAllXML 생성 에러입니다.");
		}
	}
	
	/**
	 * Forwards to AsyncTask's own onProgressUpdate.
	 */
	protected void reportProgress(Integer... values) {
		super.onProgressUpdate((Object[]) values);
	}
	
}
