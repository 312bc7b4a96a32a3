/*
 * Ten-second timeout for PushPopup: if the static dialog is still showing, it releases the wake
 * lock and finishes the popup.
 */
package com.torririo.gangwarmk_free;

class PushTimeoutTask implements Runnable {
	final PushPopup popup;
	
	PushTimeoutTask(PushPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void run(){
		// time out알림 & dialog close
		if(PushPopup.dialog != null && PushPopup.dialog.isShowing()){
			WakeLockHelper.releaseWakeLock();
			popup.finish();
		}
	}
}
