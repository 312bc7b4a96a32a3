/*
 * Checks on a background thread whether an item can be bought, then reports the outcome on the UI
 * thread. onPreExecute shows a progress dialog, and doInBackground builds the buy-check XML and
 * sends it to the BUY_CHECK endpoint. onPostExecute dismisses the dialog and dispatches on the
 * status code: success hands the item info to LguIAPLib, and failures show a dialog or toast and
 * notify LguIAPLib of the error.
 */
package com.cynetix.lguiab.manager.purchase;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.config.ApiEndpoint;
import com.cynetix.lguiab.manager.gui.ProgressDialogHelper;
import com.cynetix.lguiab.manager.net.NetworkClient;
import com.cynetix.lguiab.model.AuthInfoResult;
import com.cynetix.lguiab.model.BaseResult;
import com.cynetix.lguiab.model.ItemInfo;
import com.cynetix.lguiab.model.RequestParams;
import com.cynetix.lguiab.request.Logger;
import com.cynetix.lguiab.request.RequestXml;

/**
 * 구매 가능 여부 요청 Class
 */
public class BuyCheckTask extends AsyncTask{
	
	private Context context = null;
	private String appId = null;
	private String itemId = null;
	private String itemName = null;
	private String orderInfo = null;
	
	/**
	 * Filled from a successful reply and passed to onBuyCheckSuccess.
	 */
	ItemInfo purchaseInfo = null;
	
	private RequestParams callback = null;
	
	public BuyCheckTask(Context context, String appId, String itemId, String itemName, String orderInfo,
			RequestParams callback) {
		this.context = context;
		this.appId = appId;
		this.itemId = itemId;
		this.itemName = itemName;
		this.orderInfo = orderInfo;
		this.callback = callback;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Arguments given to execute must be Strings or null, or the copy into String[] throws;
		// requestBuyCheck does not use them.
		return requestBuyCheck(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		handleBuyCheckResult((BaseResult) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		ProgressDialogHelper.show(context, "결제안내", "잠시만 기다려 주세요");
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
	 * Returns null without a network call when the request XML can't be built.
	 */
	protected BaseResult requestBuyCheck(String... params) {
		BaseResult result = null;
		
		String requestXml = RequestXml.buildBuyCheckXml(context, appId, itemId);
		
		if (requestXml != null) {
			result = NetworkClient.send(context, ApiEndpoint.BUY_CHECK, requestXml);
		}
		
		return result;
	}
	
	/**
	 * context must be an Activity for the error-dialog branches, which cast it, and a status of 0
	 * means the result is an AuthInfoResult.
	 */
	protected void handleBuyCheckResult(BaseResult result) {
		ProgressDialogHelper.dismiss();
		
		if (result != null) {
			if (result.getStatusCode() == 0) {
				purchaseInfo = ((AuthInfoResult) result).getInfo();
				
				LguIAPLib.onBuyCheckSuccess(itemId, itemName, orderInfo, purchaseInfo);
			} 
			else if (result.getStatusCode() == NetworkClient.ERR_NETWORK ||
					result.getStatusCode() == NetworkClient.ERR_WIFI_GATEWAY) {
				// Network and gateway failures replace any existing error dialog and report result
				// code 1 instead of the server's.
				LguIAPLib.removeDialog("ErrorDlg");
				LguIAPLib.showErrorDialog((Activity) this.context, "결제안내", "확인", "네트워크 에러입니다. 잠시 후 재실행 해주세요");
				LguIAPLib.getInstance().notifyError(1, result.getStatusCode());
			}
			else if (result.getStatusCode() == 5 || result.getStatusCode() == 9 ||
					 result.getStatusCode() == 15) {
				// Statuses 5, 9 and 15 get only a short toast of the server message, with no
				// dialog.
				Toast.makeText(this.context, result.getMessage(), Toast.LENGTH_SHORT).show();
				LguIAPLib.getInstance().notifyError(result.getResultCode(), result.getStatusCode());
			}
			else {
				Logger.logDebug("[BuyCheck Info] Status is " + result.getStatusCode() + ".");
				LguIAPLib.removeDialog("ErrorDlg");
				LguIAPLib.showErrorDialog((Activity) this.context, "결제안내", "확인", result.getMessage());
				LguIAPLib.getInstance().notifyError(result.getResultCode(), result.getStatusCode());
			}
		}
		else {
			Logger.logDebug("[BuyCheck Info] ProductItemInfo is null.");
			
			LguIAPLib.showAlertDialog(context, "오류", "확인", "BuyCheckXML 생성 에러입니다.");
		}
	}
	
	/**
	 * Forwards to AsyncTask's own onProgressUpdate.
	 */
	protected void reportProgress(Integer... values) {
		super.onProgressUpdate((Object[]) values);
	}
	
}
