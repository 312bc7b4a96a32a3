/*
 * Plays the battle intro on the Main activity reached through the JavaScript interface. It picks
 * the two gang images from myMob and enemyMob, puts the user and enemy names into the side texts,
 * starts five animations and schedules hideOverlayTask. It changes views, so it must run on the UI
 * thread.
 */
package com.torririo.gangwarmk_free;

class GangImageUpdater implements Runnable {
	final Main.JavaScriptInterface jsProxy;
	
	GangImageUpdater(Main.JavaScriptInterface jsProxy) {
		this.jsProxy = jsProxy;
	}
	
	@Override
	public void run() {
		// Only values 0 to 8 have a drawable; any other myMob, such as 9, leaves the previous
		// background in place.
		if (jsProxy.activity.myMob == 0) {
			jsProxy.activity.gangUpImage.setBackgroundResource(R.drawable.gang_up_0);
		} else if (jsProxy.activity.myMob == 1) {
			jsProxy.activity.gangUpImage.setBackgroundResource(R.drawable.gang_up_1);
		} else if (jsProxy.activity.myMob == 2) {
			jsProxy.activity.gangUpImage.setBackgroundResource(R.drawable.gang_up_2);
		} else if (jsProxy.activity.myMob == 3) {
			jsProxy.activity.gangUpImage.setBackgroundResource(R.drawable.gang_up_3);
		} else if (jsProxy.activity.myMob == 4) {
			jsProxy.activity.gangUpImage.setBackgroundResource(R.drawable.gang_up_4);
		} else if (jsProxy.activity.myMob == 5) {
			jsProxy.activity.gangUpImage.setBackgroundResource(R.drawable.gang_up_5);
		} else if (jsProxy.activity.myMob == 6) {
			jsProxy.activity.gangUpImage.setBackgroundResource(R.drawable.gang_up_6);
		} else if (jsProxy.activity.myMob == 7) {
			jsProxy.activity.gangUpImage.setBackgroundResource(R.drawable.gang_up_7);
		} else if (jsProxy.activity.myMob == 8) {
			jsProxy.activity.gangUpImage.setBackgroundResource(R.drawable.gang_up_8);
		}
		
		// Same mapping for enemyMob onto the down-side images, with the same 0 to 8 range.
		if (jsProxy.activity.enemyMob == 0) {
			jsProxy.activity.gangDownImage.setBackgroundResource(R.drawable.gang_down_0);
		} else if (jsProxy.activity.enemyMob == 1) {
			jsProxy.activity.gangDownImage.setBackgroundResource(R.drawable.gang_down_1);
		} else if (jsProxy.activity.enemyMob == 2) {
			jsProxy.activity.gangDownImage.setBackgroundResource(R.drawable.gang_down_2);
		} else if (jsProxy.activity.enemyMob == 3) {
			jsProxy.activity.gangDownImage.setBackgroundResource(R.drawable.gang_down_3);
		} else if (jsProxy.activity.enemyMob == 4) {
			jsProxy.activity.gangDownImage.setBackgroundResource(R.drawable.gang_down_4);
		} else if (jsProxy.activity.enemyMob == 5) {
			jsProxy.activity.gangDownImage.setBackgroundResource(R.drawable.gang_down_5);
		} else if (jsProxy.activity.enemyMob == 6) {
			jsProxy.activity.gangDownImage.setBackgroundResource(R.drawable.gang_down_6);
		} else if (jsProxy.activity.enemyMob == 7) {
			jsProxy.activity.gangDownImage.setBackgroundResource(R.drawable.gang_down_7);
		} else if (jsProxy.activity.enemyMob == 8) {
			jsProxy.activity.gangDownImage.setBackgroundResource(R.drawable.gang_down_8);
		}
		
		// The names are read from activity fields when this runs, so they must already be set.
		jsProxy.activity.leftMessageText.setText(jsProxy.activity.userName);
		jsProxy.activity.rightMessageText.setText(jsProxy.activity.enemyName);
		jsProxy.activity.prepareGangAnimation();
		
		// All five animations start in the same run, so the images, the vs mark and both texts
		// appear together.
		jsProxy.activity.gangUpImage.startAnimation(jsProxy.activity.slideInLeft);
		jsProxy.activity.gangDownImage.startAnimation(jsProxy.activity.slideInRight);
		jsProxy.activity.vsImage.startAnimation(jsProxy.activity.vsFadeIn);
		jsProxy.activity.leftMessageText.startAnimation(jsProxy.activity.leftTextFade);
		jsProxy.activity.rightMessageText.startAnimation(jsProxy.activity.rightTextFade);
		
		// Runs hideOverlayTask (HideBattleOverlayTask) 3300 ms from now, so it has to outlast the animations started
		// above.
		jsProxy.activity.handler.postDelayed(jsProxy.activity.hideOverlayTask, 3300);
	}
}
