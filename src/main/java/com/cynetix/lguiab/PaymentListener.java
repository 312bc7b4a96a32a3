package com.cynetix.lguiab;

import com.cynetix.lguiab.model.ItemInfo;
import com.cynetix.lguiab.model.UseItemResult;

import java.util.List;

/**
 * What the purchase library tells the app (RequestParams.listener). LguIAPLib calls these; an
 * error comes with the result code and the status, and isItemQueryComplete is asked before a
 * charge.
 */
public interface PaymentListener {
	void onError(int mainError, int subError);

	void onOwnedItems(List list);

	void onProductInfo(ItemInfo info);

	void onItemUsed(UseItemResult result);

	boolean isItemQueryComplete();

	void onPurchaseComplete();

	void onPurchaseCancelled();

	void onClosingDialogClicked();
}
