/*
 * Click handler for the button of showDialog's alert; it only dismisses the dialog and never uses
 * the bridge it holds.
 */
package com.torririo.gangwarmk_free;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	
	final BillingWebBridge wrapper;
	
	DialogDismissListener(BillingWebBridge wrapper) {
		this.wrapper = wrapper;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {		
	    dialog.dismiss();
	}
}
