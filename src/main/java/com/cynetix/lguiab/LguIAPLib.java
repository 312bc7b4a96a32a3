package com.cynetix.lguiab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cynetix.lguiab.manager.purchase.BuyCheckTask;
import com.cynetix.lguiab.manager.purchase.BuyConfirmTask;
import com.cynetix.lguiab.manager.purchase.FinalVersionPurchaseTask;
import com.cynetix.lguiab.model.ItemInfo;
import com.cynetix.lguiab.model.RequestParams;
import com.cynetix.lguiab.model.UseItemResult;
import com.cynetix.lguiab.request.AppEnvironment;
import com.cynetix.lguiab.request.DeviceInfo;
import com.cynetix.lguiab.request.Logger;

import java.util.List;

/**
 * Base activity of the LGU+ in-app purchase. requestPayment runs the buy check; when the server
 * allows the buy the user confirms it, and the charge runs (buy confirm for an item, fee charging
 * for a full-version product, productKind "F"). Results go to the app's PaymentListener.
 *
 * The dialog id (openDialog, showDialog, removeDialog) names what the open alert stands for; the
 * alert's button acts on it when clicked: "PurchaseCompleteDlg" and "FinalVersionDownDlg" end the
 * purchase as complete, "ErrorDlg" closes it.
 */
public class LguIAPLib extends Activity {
	/** productKind of a full-version product, which is bought by fee charging. */
	public static final String KIND_FULL_VERSION = "F";

	private static LguIAPLib instance = null;

	/** aid of the last fee charging. */
	public static String aid = null;

	private static String dialogId = null;

	private static AlertDialog alert = null;

	private RequestParams params = null;

	private PaymentListener listener = null;

	private String stageIndex = null;

	private ItemInfo purchaseItem = null;

	public static LguIAPLib getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	public void setRequestParams(RequestParams params) {
		this.params = params;
		this.listener = params.listener;
	}

	/**
	 * Starts the purchase of pid: checks the app's permissions and the USIM, then runs the buy
	 * check. Its answer comes back through onBuyCheckSuccess or the error callbacks.
	 */
	public void requestPayment(Context context, String pid, String stageName, String stageIndex, String itemName,
			RequestParams params) {
		setRequestParams(params);
		this.stageIndex = stageIndex;
		dialogId = null;
		if (!AppEnvironment.checkRequiredPermissions(context)) {
			openDialog("ErrorDlg");
			showAlertDialog(context, "결제안내", "확인", "결제에 필요한 권한이 없습니다.");
		} else if (!DeviceInfo.isUsimPresent(context)) {
			openDialog("ErrorDlg");
			showAlertDialog(context, "결제안내", "확인", "USIM이 없어 결제할 수 없습니다.");
		} else {
			new BuyCheckTask(context, params.getAppId(), pid, itemName, stageName, params).execute(new String[0]);
		}
	}

	/**
	 * The buy check allowed the purchase: asks the user to confirm it. The item's fields come as
	 * the parser fills them (price holds the product name, status the price, expireDate the kind).
	 */
	public static void onBuyCheckSuccess(final String itemId, String itemName, final String orderInfo,
			final ItemInfo info) {
		final LguIAPLib lib = getInstance();
		lib.purchaseItem = info;
		String name = info.getPrice() != null ? info.getPrice() : itemName;
		new AlertDialog.Builder(lib).setTitle("결제안내")
				.setMessage(name + " " + info.getStatus() + "원\n구매하시겠습니까?")
				.setCancelable(false)
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						lib.charge(itemId, orderInfo, info);
					}
				})
				.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						lib.resetState();
						lib.listener.onPurchaseCancelled();
					}
				}).show();
	}

	void charge(String itemId, String orderInfo, ItemInfo info) {
		if (KIND_FULL_VERSION.equals(info.getExpireDate())) {
			new FinalVersionPurchaseTask(this, params.getAppId(), itemId, params.getUserId(), params.getPrice(),
					stageIndex, orderInfo, info.getUrl()).execute(new String[0]);
		} else {
			new BuyConfirmTask(this, params.getAppId(), itemId, params.getUserId(), params.getPrice(),
					stageIndex, orderInfo, info.getToken()).execute(new String[0]);
		}
	}

	public static void onPurchaseListReceived(Context context, List list, int count) {
		getInstance().onAuthAll(list);
	}

	public void onAuthAll(List list) {
		listener.onOwnedItems(list);
	}

	public void onProductInfo(ItemInfo info) {
		listener.onProductInfo(info);
	}

	public void onUseItem(UseItemResult result) {
		listener.onItemUsed(result);
	}

	public void onError(int resultCode, int statusCode) {
		Logger.logInfo("onError " + resultCode + "/" + statusCode);
		listener.onError(resultCode, statusCode);
	}

	public void notifyError(int resultCode, int statusCode) {
		onError(resultCode, statusCode);
	}

	public boolean isQueryComplete() {
		return listener != null && listener.isItemQueryComplete();
	}

	public void resetState() {
		purchaseItem = null;
	}

	public static void openDialog(String id) {
		dialogId = id;
	}

	public static void showDialog(String id) {
		dialogId = id;
	}

	/** Closes the alert open under this id, if any; the next one is shown under it. */
	public static void removeDialog(String id) {
		if (id.equals(dialogId) && alert != null) {
			alert.dismiss();
		}
		dialogId = id;
	}

	/** The alert just shown tells of an error: its button closes the purchase. */
	public static void onAlertShown() {
		dialogId = "ErrorDlg";
	}

	public static void showErrorDialog(Activity activity, String title, String button, String msg) {
		showAlertDialog(activity, title, button, msg);
	}

	public static void showAlertDialog(Context context, String title, String button, String msg) {
		alert = new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(false)
				.setPositiveButton(button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onDialogButton(null);
					}
				}).show();
	}

	/** Yes opens returnUrl when there is one; either button then acts on the dialog id. */
	public static void showConfirmDialog(final Context context, String title, String msg, String ok, String cancel,
			boolean cancelable, final String returnUrl) {
		alert = new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(cancelable)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onDialogButton(returnUrl);
					}
				})
				.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onDialogButton(null);
					}
				}).show();
	}

	static void onDialogButton(String url) {
		LguIAPLib lib = getInstance();
		if (url != null) {
			lib.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		if ("PurchaseCompleteDlg".equals(dialogId) || "FinalVersionDownDlg".equals(dialogId)) {
			dialogId = null;
			lib.listener.onPurchaseComplete();
		} else if ("ErrorDlg".equals(dialogId)) {
			dialogId = null;
			lib.listener.onClosingDialogClicked();
		}
	}
}
