/*
 * No-button handler of PushPopup: dismisses the dialog and finishes the popup without cancelling
 * the notification or opening Intro.
 */
package com.torririo.gangwarmk_free;

import android.content.DialogInterface;

class PushCancelListener implements DialogInterface.OnClickListener {
	final PushPopup popup;
	
	PushCancelListener(PushPopup popup) {
		this.popup = popup;
	}
	
	// 취소버튼 이벤트
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		popup.finish();
	}
}
