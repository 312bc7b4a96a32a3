package com.obvono.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the purchase state changes in a local database, one row an order, and turns each change
 * into the number of purchased orders of its product: the count the observer receives.
 */
class PurchaseVerifier extends SQLiteOpenHelper {

    PurchaseVerifier(Context context) {
        super(context, "purchase.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (order_id TEXT PRIMARY KEY, product_id TEXT, "
                + "state INTEGER, purchase_time INTEGER, developer_payload TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Records the order's new state and returns how many orders of the product stand purchased. */
    int verify(String orderId, String productId, PurchaseItem state, long purchaseTime,
               String developerPayload) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("order_id", orderId);
        values.put("product_id", productId);
        values.put("state", state.ordinal());
        values.put("purchase_time", purchaseTime);
        values.put("developer_payload", developerPayload);
        db.replace("history", null, values);
        return (int) DatabaseUtils.longForQuery(db,
                "SELECT COUNT(*) FROM history WHERE product_id = ? AND state = ?",
                new String[] { productId, String.valueOf(PurchaseItem.PURCHASED.ordinal()) });
    }
}
