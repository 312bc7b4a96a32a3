package com.cynetix.iap;

import com.cynetix.iap.protocol.ItemInfo;
import com.cynetix.iap.protocol.ProductInfo;
import com.cynetix.iap.protocol.PurchaseData;

/**
 * Results of the SKT purchase flow, called on the UI thread.
 */
public interface IapListener {
	void onItemAuthInfo(PurchaseData pd);

	void onItemUseQuery(ItemInfo ii);

	/** The application's product list. */
	void onWholeQuery(ProductInfo[] pi);

	/** TRUE goes on to charge the item. */
	Boolean onItemQueryComplete();

	void onItemPurchaseComplete();

	void onDlgPurchaseCancel();

	void onJoinDialogCancel();

	void onDlgAutoPurchaseInfoCancel();

	void onPurchaseDismiss();

	/** The error dialog was closed. */
	void onDlgError();

	/** A 2xxx result code and the server's (or client's) error code. */
	void onError(int errorCode, int innerErrorCode);
}
