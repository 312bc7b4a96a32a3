/*
 * Starts a market in-app purchase for the single item id in the "sendData" extra. It binds a
 * BillingService to this activity and registers a MkBillingListener with PurchaseDispatcher, then
 * finishes with result 0x0102 if the purchase request is refused. The observer is cleared in
 * onStop and registered again in onStart.
 */
package com.obvono.lib;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.obvono.lib.controls.GzBaseActivity;
import com.obvono.lib.exception.ParameterException;
import com.obvono.lib.utils.PushRegistrar;

/**
 * 마켓 인앱 서비스 시작 액티비티
 * 
 */
public class InAppActivityMK extends GzBaseActivity {

	private PurchaseObserver purchaseObserver;
	private Handler handler;
	private BillingService billingService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout linearLayout = new LinearLayout(this);
		setContentView(linearLayout);
		String sendData = getIntent().getStringExtra("sendData");
		String[] paramData = sendData.split("`");

		handler = new Handler();
		purchaseObserver = new MkBillingListener(this, handler);

		// 인앱 서비스 생성
		billingService = new BillingService();
		billingService.setContext(this);
		PurchaseDispatcher.setObserver(purchaseObserver);

		// 결제 지원 체크
		if (!billingService.checkBillingSupported())
			PushRegistrar.logDebug("InAppActivityMK", "checkBillingSupported1");
		// Both support checks only log when billing is unsupported; the purchase request below
		// runs either way.
		if (!billingService.checkBillingSupported("subs"))
			PushRegistrar.logDebug("InAppActivityMK", "checkBillingSupported2");

		try {
			validateParams(paramData);
			// Validation runs after the service and observer are set up, so they exist even for
			// bad input; a false return finishes at once with code 0x0102 (258).
			if (!billingService.requestPurchase(paramData[0], "inapp", null)) {
				Intent intent = new Intent();
				intent.putExtra("resultData", "0");
				intent.putExtra("resultData_sub", "0");
				setResult(0x0102, intent);
				finish();
			}
		} catch (ParameterException e) {
			PushRegistrar.showDialog(this, "오류", e.getMessage(), true);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * 데이터가 잘 들어왔는지 확인 합니다.
	 * 
	 * @param paramData
	 *            결제에 필요한 데이터
	 * @throws ParameterException
	 *             데이터의 값이 잘못 들어 왔을 경우 예외 처리 합니다
	 */
	private void validateParams(String[] paramData) throws ParameterException {
		if (paramData.length < 1 || paramData.length > 1) {
			throw new ParameterException("결제 메소드의 매개변수 값이 잘못 되었습니다.");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		billingService.unbind();
		PushRegistrar.logDebug("InAppActivityMK", "onDestory");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registering again here restores the observer that onStop cleared, so callbacks reach
		// this activity only while it is started.
		PurchaseDispatcher.setObserver(purchaseObserver);
		PushRegistrar.logDebug("InAppActivityMK", "onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		PurchaseDispatcher.clearObserver(purchaseObserver);
		PushRegistrar.logDebug("InAppActivityMK", "onStop");
	}
}
