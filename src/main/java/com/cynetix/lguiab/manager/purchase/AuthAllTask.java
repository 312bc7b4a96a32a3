/*
 * Runs the all-items authentication request off the UI thread and turns the reply into library
 * callbacks or alerts. doInBackground builds the request XML from the stored context and app id,
 * then posts it to the AUTH_ALL endpoint through NetworkClient. onPostExecute then passes the
 * resulting BaseResult to handleAuthAll on the UI thread. Android runs an AsyncTask instance only
 * once, so each request needs a new task.
 */
package com.cynetix.lguiab.manager.purchase;

import android.content.Context;
import android.os.AsyncTask;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.config.ApiEndpoint;
import com.cynetix.lguiab.manager.net.NetworkClient;
import com.cynetix.lguiab.model.BaseResult;
import com.cynetix.lguiab.model.ItemListResult;
import com.cynetix.lguiab.request.Logger;
import com.cynetix.lguiab.request.RequestXml;

/**
 * Requests the authentication of all items.
 */
public class AuthAllTask extends AsyncTask {
	private Context context = null;
	
	private String appId = null;

	public AuthAllTask(Context context, String appId) {
		this.context = context;
		
		this.appId = appId;
	}
	
	/**
	 * Returns null without any network call when the request XML cannot be built; otherwise
	 * returns whatever NetworkClient.send yields for AUTH_ALL.
	 */
	protected BaseResult fetchAuthAll(String[] aParam) {
		String sRequest = RequestXml.buildAuthAllXml(this.context, this.appId);
		if (sRequest == null) {
			return null;
		}
    	
    	return NetworkClient.send(this.context, ApiEndpoint.AUTH_ALL, sRequest);
	}

	/**
	 * Branches on the status code, not the result code, and the branches are exclusive, so each
	 * reply triggers at most one callback.
	 */
	protected void handleAuthAll(BaseResult baseResult) {
        if (baseResult != null) {
	        if (baseResult.getStatusCode() == 0) {
	        	// Status 0 relies on the AUTH_ALL reply being an ItemListResult; its item list
	        	// goes to onAuthAll as is.
	        	ItemListResult result = (ItemListResult)baseResult;
	        	LguIAPLib.getInstance().onAuthAll(result.getItems());	        	
	        } else if (baseResult.getStatusCode() == NetworkClient.ERR_NETWORK ||
	        		baseResult.getStatusCode() == NetworkClient.ERR_WIFI_GATEWAY) {
	        	LguIAPLib.openDialog("ErrorDlg");
	        	LguIAPLib.showAlertDialog(this.context, "아이템 전체인증 에러", "확인", "네트워크 에러입니다. 잠시 후 재실행 해주세요");
	        	// Reports result code 1 rather than the server's result code, because a network
	        	// failure carries no server result.
	        	LguIAPLib.getInstance().onError(1, baseResult.getStatusCode());
	        } else if (baseResult.getStatusCode() == 9) {	        	
	        	// Status 9 goes straight to onError with no dialog, unlike the catch-all branch
	        	// below.
	        	LguIAPLib.getInstance().onError(baseResult.getResultCode(), baseResult.getStatusCode());	        
	        	
	        } else {
	        	LguIAPLib.openDialog("ErrorDlg");	        	
	        	LguIAPLib.showAlertDialog(this.context, "아이템 전체인증 에러", "확인", baseResult.getMessage());
	        	LguIAPLib.getInstance().onError(baseResult.getResultCode(), baseResult.getStatusCode());
	        } 
		} else {
			// A null result, which fetchAuthAll returns when the request XML cannot be built,
			// logs, shows a generic alert and calls no callback.
			Logger.logDebug("[Error] AuthAllInfo is null.");
	        LguIAPLib.showAlertDialog(this.context, "오류", "확인", "AuthAllXML 생성 에러입니다.");
		}	
	
	}
	
	/**
	 * Calls AsyncTask's own onProgressUpdate rather than this class's override, so the two methods
	 * do not recurse into each other.
	 */
	protected void updateProgress(Integer[] progress) {
		super.onProgressUpdate(progress);
	}

	// ==========================================================================================
	// Override methods.
	// ==========================================================================================
	@Override protected Object doInBackground(Object... params) {
		// A raw execute passes its strings (or nothing) as an Object[]; they are copied into a String[].
		return fetchAuthAll(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override protected void onCancelled() {
		super.onCancelled();
	}

	@Override protected void onPostExecute(Object result) {
		handleAuthAll((BaseResult)result);
	}

	@Override protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override protected void onProgressUpdate(Object... values) {
		updateProgress((Integer[])values);
	}
}
