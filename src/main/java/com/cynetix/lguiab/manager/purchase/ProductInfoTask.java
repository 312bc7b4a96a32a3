/*
 * Fetches the product information for one item off the UI thread and routes the reply to the
 * library. doInBackground builds the product-info XML from the app id and item id, then posts it
 * to the PRODUCT_INFO endpoint. onPostExecute hands the result to handleProductInfo on the UI
 * thread. Success delivers the item's info to onProductInfo; errors produce an alert, an onError
 * call or both, depending on the status code.
 */
package com.cynetix.lguiab.manager.purchase;

import android.content.Context;
import android.os.AsyncTask;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.config.ApiEndpoint;
import com.cynetix.lguiab.manager.net.NetworkClient;
import com.cynetix.lguiab.model.BaseResult;
import com.cynetix.lguiab.model.ProductInfoResult;
import com.cynetix.lguiab.request.Logger;
import com.cynetix.lguiab.request.RequestXml;

/**
 * Requests the product information of an item.
 */
public class ProductInfoTask extends AsyncTask {
	private Context context = null;
	
	private String appId = null;
	
	private String itemId = null;

	public ProductInfoTask(Context context, String appId, String itemId) {
		this.context = context;
		
		this.appId = appId;
		
		this.itemId = itemId;
	}
	
	/**
	 * Returns null without sending anything when the request XML cannot be built; otherwise
	 * returns the NetworkClient reply unchanged.
	 */
	protected BaseResult fetchProductInfo(String[] aParam) {
		String sRequest = RequestXml.buildProductInfoXml(this.context, this.appId, this.itemId);
		if (sRequest == null) {
			return null;
		}
    	
    	return NetworkClient.send(this.context, ApiEndpoint.PRODUCT_INFO, sRequest);
	}

	protected void handleProductInfo(BaseResult baseResult) {
        if (baseResult != null) {
	        if (baseResult.getStatusCode() == 0) {
	        	// Status 0 relies on the PRODUCT_INFO reply being a ProductInfoResult; only its
	        	// ItemInfo is passed on.
	        	ProductInfoResult result = (ProductInfoResult)baseResult;
	        	LguIAPLib.getInstance().onProductInfo(result.getInfo());
	        } else if (baseResult.getStatusCode() == NetworkClient.ERR_NETWORK ||
	        		baseResult.getStatusCode() == NetworkClient.ERR_WIFI_GATEWAY) {
	        	LguIAPLib.openDialog("ErrorDlg");
	        	LguIAPLib.showAlertDialog(this.context, "아이템 인증 에러", "확인", "네트워크 에러입니다. 잠시 후 재실행 해주세요");
	        	// Network failures report result code 1, since no server result exists to pass on.
	        	LguIAPLib.getInstance().onError(1, baseResult.getStatusCode());
	        } else if (baseResult.getStatusCode() == 9) {	        	
	        	// Status 9 reaches onError silently, with no dialog, while the final branch below
	        	// shows the server message first.
	        	LguIAPLib.getInstance().onError(baseResult.getResultCode(), baseResult.getStatusCode());	        
	        	
	        } else {
	        	LguIAPLib.openDialog("ErrorDlg");
	        	LguIAPLib.showAlertDialog(this.context, "아이템 인증 에러", "확인", baseResult.getMessage());
	        	LguIAPLib.getInstance().onError(baseResult.getResultCode(), baseResult.getStatusCode());
	        } 
		} else {
			// A null result gets a logged line and a generic alert but no onError, so listeners
			// hear nothing about it.
			Logger.logDebug("[Error] ProductInfo is null.");
	        LguIAPLib.showAlertDialog(this.context, "오류", "확인", "ProductInfoXML 생성 에러입니다.");
		}
	}
	
	/**
	 * Calls AsyncTask's own onProgressUpdate, not this class's override, which avoids mutual
	 * recursion.
	 */
	protected void updateProgress(Integer[] progress) {
		super.onProgressUpdate(progress);
	}

	// ==========================================================================================
	// Override methods.
	// ==========================================================================================
	@Override protected Object doInBackground(Object... params) {
		// A raw execute passes its strings (or nothing) as an Object[]; they are copied into a String[].
		return fetchProductInfo(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override protected void onCancelled() {
		super.onCancelled();
	}

	@Override protected void onPostExecute(Object result) {
		handleProductInfo((BaseResult)result);
	}

	@Override protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override protected void onProgressUpdate(Object... values) {
		updateProgress((Integer[])values);
	}
}
