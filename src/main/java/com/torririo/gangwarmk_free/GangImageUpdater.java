package com.torririo.gangwarmk_free;

/**
 * Runnable that sets both gang images, labels and animations from the activity's current state.
 */
class GangImageUpdater implements Runnable {
	final Main.JavaScriptInterface jsProxy;
	
	GangImageUpdater(Main.JavaScriptInterface jsProxy) {
		this.jsProxy = jsProxy;
	}
	
	@Override
	public void run() {
		// Only indexes 0 to 8 have drawables; any other value leaves the previous background
		// unchanged.
		if (jsProxy.activity.upperGangIndex == 0) {
			jsProxy.activity.upperGangImage.setBackgroundResource(R.drawable.gang_up_0);
		} else if (jsProxy.activity.upperGangIndex == 1) {
			jsProxy.activity.upperGangImage.setBackgroundResource(R.drawable.gang_up_1);
		} else if (jsProxy.activity.upperGangIndex == 2) {
			jsProxy.activity.upperGangImage.setBackgroundResource(R.drawable.gang_up_2);
		} else if (jsProxy.activity.upperGangIndex == 3) {
			jsProxy.activity.upperGangImage.setBackgroundResource(R.drawable.gang_up_3);
		} else if (jsProxy.activity.upperGangIndex == 4) {
			jsProxy.activity.upperGangImage.setBackgroundResource(R.drawable.gang_up_4);
		} else if (jsProxy.activity.upperGangIndex == 5) {
			jsProxy.activity.upperGangImage.setBackgroundResource(R.drawable.gang_up_5);
		} else if (jsProxy.activity.upperGangIndex == 6) {
			jsProxy.activity.upperGangImage.setBackgroundResource(R.drawable.gang_up_6);
		} else if (jsProxy.activity.upperGangIndex == 7) {
			jsProxy.activity.upperGangImage.setBackgroundResource(R.drawable.gang_up_7);
		} else if (jsProxy.activity.upperGangIndex == 8) {
			jsProxy.activity.upperGangImage.setBackgroundResource(R.drawable.gang_up_8);
		}
		
		if (jsProxy.activity.lowerGangIndex == 0) {
			jsProxy.activity.lowerGangImage.setBackgroundResource(R.drawable.gang_down_0);
		} else if (jsProxy.activity.lowerGangIndex == 1) {
			jsProxy.activity.lowerGangImage.setBackgroundResource(R.drawable.gang_down_1);
		} else if (jsProxy.activity.lowerGangIndex == 2) {
			jsProxy.activity.lowerGangImage.setBackgroundResource(R.drawable.gang_down_2);
		} else if (jsProxy.activity.lowerGangIndex == 3) {
			jsProxy.activity.lowerGangImage.setBackgroundResource(R.drawable.gang_down_3);
		} else if (jsProxy.activity.lowerGangIndex == 4) {
			jsProxy.activity.lowerGangImage.setBackgroundResource(R.drawable.gang_down_4);
		} else if (jsProxy.activity.lowerGangIndex == 5) {
			jsProxy.activity.lowerGangImage.setBackgroundResource(R.drawable.gang_down_5);
		} else if (jsProxy.activity.lowerGangIndex == 6) {
			jsProxy.activity.lowerGangImage.setBackgroundResource(R.drawable.gang_down_6);
		} else if (jsProxy.activity.lowerGangIndex == 7) {
			jsProxy.activity.lowerGangImage.setBackgroundResource(R.drawable.gang_down_7);
		} else if (jsProxy.activity.lowerGangIndex == 8) {
			jsProxy.activity.lowerGangImage.setBackgroundResource(R.drawable.gang_down_8);
		}
		
		jsProxy.activity.upperGangLabel.setText(jsProxy.activity.upperGangName);
		jsProxy.activity.lowerGangLabel.setText(jsProxy.activity.lowerGangName);
		// Must run before the startAnimation calls below, which read the animations it sets up.
		jsProxy.activity.prepareGangAnimation();
		
		jsProxy.activity.upperGangImage.startAnimation(jsProxy.activity.upperGangAnimation);
		jsProxy.activity.lowerGangImage.startAnimation(jsProxy.activity.lowerGangAnimation);
		jsProxy.activity.centerImage.startAnimation(jsProxy.activity.centerAnimation);
		jsProxy.activity.upperGangLabel.startAnimation(jsProxy.activity.upperLabelAnimation);
		jsProxy.activity.lowerGangLabel.startAnimation(jsProxy.activity.lowerLabelAnimation);
		
		// Runs animationEndTask 3300 ms from now, so it has to outlast the animations started
		// above.
		jsProxy.activity.animationHandler.postDelayed(jsProxy.activity.animationEndTask, 3300);
	}
}
