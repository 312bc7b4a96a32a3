/*
 * Asks the server to deduct one use of an item and reports the outcome. doInBackground builds the
 * use-item XML from the item id and app id, then posts it to the USE_ITEM endpoint through
 * NetworkClient. onPostExecute passes the result to handleUseItem on the UI thread. Unlike the
 * purchase tasks, this task shows no progress dialog and does not wait for LguIAPLib's item query
 * to complete.
 */
package com.cynetix.lguiab.manager.purchase;

import android.content.Context;
import android.os.AsyncTask;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.config.ApiEndpoint;
import com.cynetix.lguiab.manager.net.NetworkClient;
import com.cynetix.lguiab.model.BaseResult;
import com.cynetix.lguiab.model.UseItemResult;
import com.cynetix.lguiab.request.Logger;
import com.cynetix.lguiab.request.RequestXml;

/**
 * Requests the use (deduction) of an item.
 */
public class UseItemTask extends AsyncTask {
	private Context context = null;
	
	private String appId = null;
	
	private String useItemId = null;

	public UseItemTask(Context context, String appId, String useItemId) {
		this.context = context;
		
		this.appId = appId;
		
		this.useItemId = useItemId;
	}
	
	/**
	 * Returns null without a network call when the request XML cannot be built; otherwise returns
	 * the NetworkClient reply.
	 */
	protected BaseResult fetchUseItem(String[] aParam) {
		String sRequest = RequestXml.buildUseItemXml(this.context, this.useItemId, this.appId);
		if (sRequest == null) {
			return null;
		}
    	
    	return NetworkClient.send(this.context, ApiEndpoint.USE_ITEM, sRequest);
	}

	protected void handleUseItem(BaseResult baseResult) {
        if (baseResult != null) {
	        if (baseResult.getStatusCode() == 0) {
	        	UseItemResult result = (UseItemResult)baseResult;
	        	// Status 0 relies on the USE_ITEM reply being a UseItemResult; the whole object
	        	// goes to onUseItem, not just its info.
	        	LguIAPLib.getInstance().onUseItem(result);
	        } else if (baseResult.getStatusCode() == NetworkClient.ERR_NETWORK ||
	        		baseResult.getStatusCode() == NetworkClient.ERR_WIFI_GATEWAY) {
	        	LguIAPLib.openDialog("ErrorDlg");
	        	LguIAPLib.showAlertDialog(this.context, "아이템 차감 에러", "확인", "네트워크 에러입니다. 잠시 후 재실행 해주세요");
	        	// Network failures report result code 1 rather than a server result code.
	        	LguIAPLib.getInstance().onError(1, baseResult.getStatusCode());
	        } else if (baseResult.getStatusCode() == 10) {	        	
	        	// Status 10 is the silent case here, reaching onError with no dialog; the other
	        	// item tasks use status 9 for this branch.
	        	LguIAPLib.getInstance().onError(baseResult.getResultCode(), baseResult.getStatusCode());	        
	        	
	        } else {
	        	LguIAPLib.openDialog("ErrorDlg");
	        	LguIAPLib.showAlertDialog(this.context, "아이템 차감 에러", "확인", baseResult.getMessage());
	        	LguIAPLib.getInstance().onError(baseResult.getResultCode(), baseResult.getStatusCode());
	        } 
		} else {
			// A null result shows a generic alert and logs, but makes no callback.
			Logger.logDebug("[Error] UseItemInfo is null.");
	        LguIAPLib.showAlertDialog(this.context, "오류", "확인", "UseItemXML 생성 에러입니다.");
		}
	}
	
	/**
	 * Calls AsyncTask's own onProgressUpdate, not this class's override, so no recursion occurs.
	 */
	protected void updateProgress(Integer[] progress) {
		super.onProgressUpdate(progress);
	}

	// ==========================================================================================
	// Override methods.
	// ==========================================================================================
	@Override protected Object doInBackground(Object... params) {
		// A raw execute passes its strings (or nothing) as an Object[]; they are copied into a String[].
		return fetchUseItem(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override protected void onCancelled() {
		super.onCancelled();
	}

	@Override protected void onPostExecute(Object result) {
		handleUseItem((BaseResult)result);
	}

	@Override protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override protected void onProgressUpdate(Object... values) {
		updateProgress((Integer[])values);
	}
}
