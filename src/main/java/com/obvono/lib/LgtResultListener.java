/*
 * Handles LG U+ payment callbacks for an InAppActivityLGT: every callback first dismisses the
 * activity's progress dialog, then either only logs or sets a result and finishes. Result codes
 * match the other store listeners: 256 for a completed purchase, 257 for a cancel, 258 for an
 * error carrying the main and sub codes.
 */
package com.obvono.lib;

import android.content.Intent;

import com.cynetix.lguiab.PaymentListener;
import com.cynetix.lguiab.model.ItemInfo;
import com.cynetix.lguiab.model.UseItemResult;
import com.obvono.lib.utils.PushRegistrar;

import java.util.List;

class LgtResultListener implements PaymentListener {
	final InAppActivityLGT activity;
	LgtResultListener(InAppActivityLGT activity) {
		this.activity = activity;
	}
	
	/**
	 * Maps an LG U+ sub-error code to a Korean message for the alert; codes without a case, such
	 * as 13, 14 or 19, give an empty string.
	 */
	private String errorMessage(final int subError){
		String msg = "";

		switch(subError){
			case 1 : msg = "미등록된 서버 IP입니다."; break;
			case 2 : msg = "고객님은 LGU+ 회원이 아닙니다. 사용이 불가합니다"; break;
			case 3 : msg = "고객님은 단말정지 상태입니다."; break;
			case 4 : msg = "고객님은 선불가입자 입니다.";	break;
			case 5 : msg = "해당 상품은 판매가 종료되었습니다";	break;
			case 6 : msg = "월간 이용 한도금액인 20만원이 초과되었습니다. 다음달에 이용해 주세요."; break;
			case 7 : msg = "상품당 이용 한도금액인   만원이 초과되었습니다. 다음달에 이용해 주세요.";	break;
			case 8 : msg = "요금제에 따른 이용 한도가 초과되었습니다. 자세한 문의는 고객센터로 문의 주시기 바랍니다."; break;
			case 9 : msg = "상품이 존재하지 않습니다."; break;
			case 10 : msg = "상품의 잔여개수가 0개 입니다."; break;
			case 11 : msg = "시스템 점검 중입니다. (점검시간 02:00~06:00 )"; break;
			case 12 : msg = "테스트폰이 아닌데 검증 상품 구매가능 여부를 요청 할 경우"; break;
			case 15 : msg = "이미 구매한 상품입니다."; break;
			case 16 : msg = "판매자 싸이트 접속 실패입니다. 판매자에게 문의하세요. 판매자 연락처는 상품 상세정보를 확인하세요"; break;
			case 17 : msg = "만료일이 경과하였습니다."; break;
			case 18 : msg = "해당 단말에서는 정식판 상품을 사용할 수 없습니다."; break;
			case 20 : msg = "잘못된 메시지 형식입니다."; break;
			case 23 : msg = "테스트 상품의 상태값이 미설정되어 있습니다."; break;
			case 24 : msg = "요청하신 상품은 소멸성 아이템 상품이 아닙니다."; break;
			case 26 : msg = "해당 국번은 차단대상입니다."; break;
			case 27 : msg = "해당 상품은 구매가 불가능합니다."; break;
		}
		return msg;
	}
	
	@Override
	public void onError(int mainError, int subError) {
		activity.progressDialog.dismiss();

		PushRegistrar.logDebug("LGT listener", "Error");
		Intent intent = new Intent();
		// Both codes are stored as int extras, unlike the KT listener, which stores strings under
		// the same keys.
		intent.putExtra("resultData", mainError);
		intent.putExtra("resultData_sub", subError);
		activity.setResult(258, intent);		
		
		// Sub-errors 5 and 15 close the activity at once with the 258 result already set; any
		// other sub-error shows an alert with the mapped message and does not finish here.
		if (subError == 5) {
			// 판매종료
			activity.finish();
		} else if (subError == 15) {
			// 기구매 아이템 (소비 전)
			activity.finish();
		} else {
			InAppActivityLGT.showAlertDialog(activity, "결제안내", "확인", errorMessage(subError));
			InAppActivityLGT.onAlertShown();
		}

	}

	@Override
	public void onOwnedItems(List list) {
		activity.progressDialog.dismiss();
		PushRegistrar.logDebug("LGT listener", "WholeQuery");
	}

	@Override
	public void onProductInfo(ItemInfo ii) {
		activity.progressDialog.dismiss();
		PushRegistrar.logDebug("LGT listener", "itemAuthInfo");
	}

	@Override
	public void onItemUsed(UseItemResult uir) {
		activity.progressDialog.dismiss();
		PushRegistrar.logDebug("LGT listener", "itemUseQuery");
	}

	@Override
	public boolean isItemQueryComplete() {
		activity.progressDialog.dismiss();
		PushRegistrar.logDebug("LGT listener", "itemQueryComplete");

		return true;
	}

	@Override
	public void onPurchaseComplete() {
		activity.progressDialog.dismiss();
		PushRegistrar.logDebug("LGT listener", "itemPurchaseComplete");

		Intent intent = new Intent();
		// A success result carries an empty Intent with no extras.
		activity.setResult(256, intent);		
	
		activity.finish();
	}

	@Override
	public void onPurchaseCancelled() {
		activity.progressDialog.dismiss();
		PushRegistrar.logDebug("LGT listener", "purchaseCancel");

		Intent intent = new Intent();
		activity.setResult(257, intent);		
		
		activity.finish();
	}

	@Override
	public void onClosingDialogClicked() {
		activity.progressDialog.dismiss();
		PushRegistrar.logDebug("LGT listener", "click");
		activity.finish();
	}


}
