/*
 * Starts an LGT payment from a backtick-separated "sendData" extra, building RequestParams with
 * the listener field and showing a progress dialog once the request is made.
 */
package com.obvono.lib;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.cynetix.lguiab.PaymentListener;
import com.cynetix.lguiab.model.RequestParams;
import com.obvono.lib.controls.GzBaseActivityLGT;
import com.obvono.lib.exception.ParameterException;
import com.obvono.lib.utils.PushRegistrar;

/**
 * 인앱 서비스 시작 액티비티
 * 
 */
public class InAppActivityLGT extends GzBaseActivityLGT {

	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout linearLayout = new LinearLayout(this);

		setContentView(linearLayout);

		String sendData = getIntent().getStringExtra("sendData"); // 데이터받음
		// String.split drops trailing empty fields, so "a`b`c`d`e`" yields five parts and fails
		// the exactly-six check.
		String[] paramData = sendData.split("`");

		try {
			validateParams(paramData); // parameter유효성 검사

			String strItemCode = paramData[0];
			// Fields 1, 3, 4 and 5 become null when they hold the text "null"; the item code and
			// price are kept as given.
			String strUserId = paramData[1].equals("null") ? null : paramData[1];
			String strItemPrice = paramData[2];
			String strStageIndex = paramData[3].equals("null") ? null : paramData[3];
			String strStageName = paramData[4].equals("null") ? null : paramData[4];
			String strItemName = paramData[5].equals("null") ? null : paramData[5];
			boolean isForTest = getIntent().getBooleanExtra("isForTest", false);

			// listener is set by its field initializer when the activity is constructed, so it is
			// already non-null here.
			RequestParams params = new RequestParams(this, strItemCode, strUserId, strItemPrice, isForTest, listener);

			setRequestParams(params);

			requestPayment(this, strItemCode, strStageName, strStageIndex, strItemName, params);

			progressDialog = ProgressDialog.show(this, null, "Loading...", false);
		} catch (ParameterException e) {
			// When validateParams throws, the dialog has not yet been created in this call, so on
			// a first onCreate it is still null here.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			PushRegistrar.showDialog(this, "오류", e.getMessage(), true);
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
		if (paramData.length < 6 || paramData.length > 6) {
			throw new ParameterException("결제 메소드의 매개변수 값이 잘못 되었습니다.");
		}
	}

	// LGT 결제 콜백 리스너
	private PaymentListener listener = new LgtResultListener(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
