package com.torririo.gangwarmk_free;

/**
 * Shows the battle overlay with both gangs from the battle values the page passed, then runs the
 * gang images, labels and animations.
 */
class BattleAnimationRunnable implements Runnable {
	final Main.JavaScriptInterface jsProxy;

	BattleAnimationRunnable(Main.JavaScriptInterface jsProxy) {
		this.jsProxy = jsProxy;
	}

	@Override
	public void run() {
		Main main = jsProxy.activity;
		main.upperGangIndex = main.myMob;
		main.lowerGangIndex = main.enemyMob;
		main.upperGangName = main.userName;
		main.lowerGangName = main.enemyName;
		main.showLoadingOverlay();
		new GangImageUpdater(jsProxy).run();
	}
}
