package com.obvono.lib;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.cynetix.iap.IapListener;
import com.cynetix.iap.IapSetting;
import com.obvono.lib.controls.GzBaseActivitySKT;
import com.obvono.lib.exception.ParameterException;
import com.obvono.lib.utils.PushRegistrar;

/**
 * SKT 인앱 서비스 시작 액티비티
 * 
 */
public class InAppActivitySKT extends GzBaseActivitySKT {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout linearLayout = new LinearLayout(this);
		setContentView(linearLayout);
		
		String sendData = getIntent().getStringExtra("sendData");
		String[] paramData = sendData.split("`");
		try {
			validateParams(paramData);
			IapSetting setting = new IapSetting();
			setting.id = paramData[0];
			// option (the billing server's host) is left null for the text "null".
			if (paramData[1].equals("null")) {
				setting.option = null;
			} else {
				setting.option = paramData[1];
			}
			
			int value = 0;

			try {
				// A non-numeric value falls back to 0.
				value = Integer.parseInt(paramData[2]);
			} catch (Exception e) {
				value = 0;
			}
			setting.value = value;
			setting.listener = paymentListener;	// SKT인앱 콜백 리스너 설정
			initialize(setting);
	
			requestPurchase(paramData[3], paramData[4], paramData[5], paramData[6]);
		} catch (ParameterException e) {
			PushRegistrar.showDialog(this, "오류", e.getMessage(), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// SKT 인앱에 대한 콜백을 받는 리스너설정
	IapListener paymentListener = new SktBillingListener(this);

	/**
	 * 데이터가 잘 들어왔는지 확인 합니다.
	 * 
	 * @param paramData
	 *            결제에 필요한 데이터
	 * @throws ParameterException
	 *             데이터의 값이 잘못 들어 왔을 경우 예외 처리 합니다
	 */
	private void validateParams(String[] paramData) throws ParameterException {
		// Exactly seven fields; indexes 3 to 6 go to requestPurchase.
		if (paramData.length < 7 || paramData.length > 7) {
			throw new ParameterException("결제 메소드의 매개변수 값이 잘못 되었습니다.");
		}
	}
}
