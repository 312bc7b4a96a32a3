package com.cynetix.lguiab.manager.gui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog the purchase tasks show while a request runs (UI thread).
 */
public class ProgressDialogHelper {
	private static ProgressDialog dialog = null;

	public static void show(Context context, String title, String msg) {
		dismiss();
		dialog = ProgressDialog.show(context, title, msg, true, false);
	}

	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
