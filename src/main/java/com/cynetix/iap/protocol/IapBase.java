package com.cynetix.iap.protocol;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cynetix.iap.IapListener;
import com.cynetix.iap.IapSetting;
import com.cynetix.iap.util.ErrorCode;
import com.cynetix.iap.util.ErrorMessages;
import com.cynetix.iap.util.Logger;

/**
 * The SKT purchase engine: runs the request tasks one at a time on a worker thread and hands
 * their result codes to the IapListener on the UI thread. A purchase is the item query
 * (ItemQueryTask); when the listener's onItemQueryComplete() answers TRUE the user is asked, and OK
 * charges the item (ChargeItemTask2) while cancel goes to onDlgPurchaseCancel. Codes of 2000 and above go to onError and an error dialog whose button
 * closes the host activity with the result that onError left.
 */
public class IapBase {
	// State shared by the tasks; the server replies they keep.
	static String authKey, customerId, extraKey, imeiKey, ocbCardNo, sessionInfo;
	static String currentCardNumber, currentCardPassword, currentPin, currentExtraInfo;
	static boolean limitExceeded, queryRetried;
	static MessageBase cultureLandResponse, pointInfo, queryInfo, subscriptionInfo;
	static ProductListMessage itemInfo;
	static SmsAuthMessage smsAuthNumberResponse;

	// State of the request in flight.
	MessageBase request, chargeResponse, chargeInfoRequest, dismissCheckRequest;
	SmsAuthMessage smsAuthMessage;
	RequestType state;
	int errorCode;
	String errorMessage;
	String imei, appId, chargeItemInfo;
	final Context context;

	private final IapListener listener;
	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "IapBase");
		t.setDaemon(true);
		return t;
	});
	private final Handler ui = new Handler(Looper.getMainLooper());
	private String[] pendingCharge;

	public IapBase(Context context, IapSetting setting) {
		this.context = context;
		this.listener = setting.listener;
		this.appId = setting.id;
		IapRequestFactory.configure(setting.option, setting.value, setting.id);
	}

	/** Queries the item and, if the listener agrees, charges it. */
	public void requestPurchase(String itemCode, String payload, String userId, String token) {
		pendingCharge = new String[] { itemCode, payload, userId, token };
		run(new ItemQueryTask(this, 0, itemCode, payload, userId, token));
	}

	public void close() {
		worker.shutdownNow();
	}

	private void run(Callable<?> task) {
		worker.submit(() -> {
			try {
				return task.call();
			} catch (Exception e) {
				Logger.error("IAPBase", task.getClass().getSimpleName() + ": " + e);
				return false;
			}
		});
	}

	/** A request may run once the engine has a listener to report to. */
	boolean checkCondition(int type, String itemCode, String extra) {
		return listener != null;
	}

	/** Takes the result code and the server's message of a reply; a missing reply counts as -1. */
	static boolean checkResult(IapBase iap, MessageBase msg) {
		iap.errorCode = msg == null ? -1 : msg.getResultCode();
		if (iap.errorCode == 0) {
			iap.errorMessage = null;
		} else if (iap.errorCode < 0) {
			iap.errorMessage = ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING);
		} else {
			iap.errorMessage = IapRequestFactory.text(msg.getPayload());
		}
		return iap.errorCode == 0;
	}

	/** Hands a result code to the UI thread, with the error code as it is now. */
	static void sendResult(IapBase iap, int code, Object data) {
		final int error = iap.errorCode;
		Logger.info("IAPBase", "result " + code + " (" + error + ")");
		iap.ui.post(() -> iap.deliver(code, data, error));
	}

	private void deliver(int code, Object data, int error) {
		switch (code) {
		case 1104:
		case 1105:
		case 1117:
			ProductInfo[] products = data instanceof ProductListMessage ? ((ProductListMessage) data).getProducts() : null;
			if (products != null) {
				listener.onWholeQuery(products);
			}
			String[] charge = pendingCharge;
			pendingCharge = null;
			if (Boolean.TRUE.equals(listener.onItemQueryComplete()) && charge != null) {
				boolean autoPay = itemInfo != null && itemInfo.isAutomaticPayment();
				String item = charge[0];
				for (ProductInfo product : products == null ? new ProductInfo[0] : products) {
					if (charge[0].equals(product.productId)) {
						item = product.productName;
					}
				}
				new AlertDialog.Builder(context)
						.setTitle("결제안내")
						.setMessage(item + "\n구매하시겠습니까?")
						.setCancelable(false)
						.setPositiveButton("확인", (dialog, which) ->
								run(new ChargeItemTask2(this, charge[0], charge[2], autoPay, charge[1], charge[3], false)))
						.setNegativeButton("취소", (dialog, which) -> listener.onDlgPurchaseCancel())
						.show();
			}
			break;
		case 1106:
		case 1108:
			listener.onItemPurchaseComplete();
			break;
		case 1123:
			listener.onPurchaseDismiss();
			break;
		default:
			if (code >= 2000) {
				listener.onError(code, error);
				new AlertDialog.Builder(context)
						.setTitle("오류")
						.setMessage(data instanceof String ? (String) data : String.valueOf(code))
						.setCancelable(false)
						.setPositiveButton("확인", (dialog, which) -> {
							if (context instanceof Activity) {
								((Activity) context).finish();
							}
						})
						.show();
			}
		}
	}
}
