package com.cynetix.iap;

import com.cynetix.iap.protocol.ItemInfo;
import com.cynetix.iap.protocol.ProductInfo;
import com.cynetix.iap.protocol.PurchaseData;

/**
 * Results of the SKT purchase flow, called on the UI thread.
 */
public interface IapListener {
	/** onItemAuthInfo */
	void a(PurchaseData pd);

	/** onItemUseQuery */
	void a(ItemInfo ii);

	/** onWholeQuery: the application's product list */
	void a(ProductInfo[] pi);

	/** onItemQueryComplete: TRUE goes on to charge the item */
	Boolean a();

	/** onItemPurchaseComplete */
	void b();

	/** onDlgPurchaseCancel */
	void c();

	/** onJoinDialogCancel */
	void d();

	/** onDlgAutoPurchaseInfoCancel */
	void e();

	/** onPurchaseDismiss */
	void f();

	/** onDlgError: the error dialog was closed */
	void g();

	/** onError: a 2xxx result code and the server's (or client's) error code */
	void a(int errorCode, int innerErrorCode);
}
