package com.cynetix.lguiab;

import com.cynetix.lguiab.model.ItemInfo;
import com.cynetix.lguiab.model.UseItemResult;

import java.util.List;

/**
 * What the purchase library tells the app (RequestParams.listener). LguIAPLib calls these:
 * a(int,int) error (result code, status), a(List) owned items, a(ItemInfo) product info,
 * a(UseItemResult) item used, a() whether the item query is complete (asked before a charge),
 * b() purchase complete, c() purchase cancelled, d() the closing dialog clicked.
 */
public interface PaymentListener {
	void a(int mainError, int subError);

	void a(List list);

	void a(ItemInfo info);

	void a(UseItemResult result);

	boolean a();

	void b();

	void c();

	void d();
}
