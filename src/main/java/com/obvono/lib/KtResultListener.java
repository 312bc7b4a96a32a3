package com.obvono.lib;

import android.content.Intent;

import com.obvono.lib.utils.PushRegistrar;
import com.kt.olleh.inapp.e_2;
import com.kt.olleh.inapp.model.y;

class KtResultListener implements e_2 {
	final InAppActivityKT activity;
	KtResultListener(InAppActivityKT activity) {
		this.activity = activity;
	}

	@Override
	public void a(String result) {
		PushRegistrar.logDebug("KT listener", "OnResultPurchase");

		Intent intent = new Intent();
		intent.putExtra("resultData", "success");
		activity.setResult(256, intent);
		activity.finish();
	}

	@Override
	public void a(String errorCode, String errorMessage) {
    	PushRegistrar.logDebug("KT listener", "OnError");

    	PushRegistrar.showDialog(activity, "아이템 구매 실패 : " + errorCode, errorMessage, true);

    	Intent intent = new Intent();
		intent.putExtra("resultData", errorCode);
		intent.putExtra("resultData_sub", errorMessage);
		activity.setResult(258, intent);
    	
		PushRegistrar.logDebug("", "");
	}

	@Override
	public void a(String oldCode, y response) {
		PushRegistrar.logDebug("KT listener", "OnResultAPI");
		activity.finish();
    }

	@Override
	public void b(String oldCode, String errorMessage) {
		PushRegistrar.logDebug("KT listener", "OnResultOLDAPI");
		activity.finish();
	}

	@Override
	public void c(String s, String s1) {
		PushRegistrar.logDebug("KT listener", "OnResultFileURL");
		activity.finish();
	}

}
