package com.obvono.lib;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.obvono.lib.controls.GzBaseActivityKT;
import com.obvono.lib.exception.ParameterException;
import com.obvono.lib.utils.PushRegistrar;
import com.kt.olleh.inapp.ServiceCallback;

/**
 * KT 인앱 서비스 시작 액티비티
 * 
 */
public class InAppActivityKT extends GzBaseActivityKT {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout linearLayout = new LinearLayout(this);
		setContentView(linearLayout);

		// A missing extra makes split throw NullPointerException, which ParameterException
		// handling does not catch.
		String sendData = getIntent().getStringExtra("sendData");
		String[] paramData = sendData.split("`");
		try {
			validateParams(paramData);
			// The callback is set before the request so the purchase result has a listener.
			setServiceCallback(inAppListener);
			requestPurchase(paramData[0], paramData[1]);
		} catch (ParameterException e) {
			PushRegistrar.showDialog(this, "오류", e.getMessage(), true);
		}
	}
	
	// IAP 콜백 리스너 
	ServiceCallback inAppListener = new KtResultListener(this);
	
	/**
	 * 데이터가 잘 들어왔는지 확인 합니다.
	 * 
	 * @param paramData
	 *            결제에 필요한 데이터
	 * @throws ParameterException
	 *             데이터의 값이 잘못 들어 왔을 경우 예외 처리 합니다
	 */
	private void validateParams(String[] paramData) throws ParameterException {
		// Exactly two backtick-separated fields are needed: item code and a second value.
		if (paramData.length < 2 || paramData.length > 2) {
			throw new ParameterException("결제 메소드의 매개변수 값이 잘못 되었습니다.");
		}
	}
}
