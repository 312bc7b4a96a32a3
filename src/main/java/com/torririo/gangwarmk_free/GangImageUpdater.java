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
			jsProxy.activity.gangUpImage.setBackgroundResource(R.drawable.gang_up_0);
		} else if (jsProxy.activity.upperGangIndex == 1) {
			jsProxy.activity.gangUpImage.setBackgroundResource(R.drawable.gang_up_1);
		} else if (jsProxy.activity.upperGangIndex == 2) {
			jsProxy.activity.gangUpImage.setBackgroundResource(R.drawable.gang_up_2);
		} else if (jsProxy.activity.upperGangIndex == 3) {
			jsProxy.activity.gangUpImage.setBackgroundResource(R.drawable.gang_up_3);
		} else if (jsProxy.activity.upperGangIndex == 4) {
			jsProxy.activity.gangUpImage.setBackgroundResource(R.drawable.gang_up_4);
		} else if (jsProxy.activity.upperGangIndex == 5) {
			jsProxy.activity.gangUpImage.setBackgroundResource(R.drawable.gang_up_5);
		} else if (jsProxy.activity.upperGangIndex == 6) {
			jsProxy.activity.gangUpImage.setBackgroundResource(R.drawable.gang_up_6);
		} else if (jsProxy.activity.upperGangIndex == 7) {
			jsProxy.activity.gangUpImage.setBackgroundResource(R.drawable.gang_up_7);
		} else if (jsProxy.activity.upperGangIndex == 8) {
			jsProxy.activity.gangUpImage.setBackgroundResource(R.drawable.gang_up_8);
		}
		
		if (jsProxy.activity.lowerGangIndex == 0) {
			jsProxy.activity.gangDownImage.setBackgroundResource(R.drawable.gang_down_0);
		} else if (jsProxy.activity.lowerGangIndex == 1) {
			jsProxy.activity.gangDownImage.setBackgroundResource(R.drawable.gang_down_1);
		} else if (jsProxy.activity.lowerGangIndex == 2) {
			jsProxy.activity.gangDownImage.setBackgroundResource(R.drawable.gang_down_2);
		} else if (jsProxy.activity.lowerGangIndex == 3) {
			jsProxy.activity.gangDownImage.setBackgroundResource(R.drawable.gang_down_3);
		} else if (jsProxy.activity.lowerGangIndex == 4) {
			jsProxy.activity.gangDownImage.setBackgroundResource(R.drawable.gang_down_4);
		} else if (jsProxy.activity.lowerGangIndex == 5) {
			jsProxy.activity.gangDownImage.setBackgroundResource(R.drawable.gang_down_5);
		} else if (jsProxy.activity.lowerGangIndex == 6) {
			jsProxy.activity.gangDownImage.setBackgroundResource(R.drawable.gang_down_6);
		} else if (jsProxy.activity.lowerGangIndex == 7) {
			jsProxy.activity.gangDownImage.setBackgroundResource(R.drawable.gang_down_7);
		} else if (jsProxy.activity.lowerGangIndex == 8) {
			jsProxy.activity.gangDownImage.setBackgroundResource(R.drawable.gang_down_8);
		}
		
		jsProxy.activity.leftMessageText.setText(jsProxy.activity.upperGangName);
		jsProxy.activity.rightMessageText.setText(jsProxy.activity.lowerGangName);
		// Must run before the startAnimation calls below, which read the animations it sets up.
		jsProxy.activity.prepareGangAnimation();
		
		jsProxy.activity.gangUpImage.startAnimation(jsProxy.activity.slideInLeft);
		jsProxy.activity.gangDownImage.startAnimation(jsProxy.activity.slideInRight);
		jsProxy.activity.vsImage.startAnimation(jsProxy.activity.vsFadeIn);
		jsProxy.activity.leftMessageText.startAnimation(jsProxy.activity.leftTextFade);
		jsProxy.activity.rightMessageText.startAnimation(jsProxy.activity.rightTextFade);
		
		// Runs introRunnable (MainRefreshTask) 3300 ms from now, so it has to outlast the animations started
		// above.
		jsProxy.activity.handler.postDelayed(jsProxy.activity.introRunnable, 3300);
	}
}
