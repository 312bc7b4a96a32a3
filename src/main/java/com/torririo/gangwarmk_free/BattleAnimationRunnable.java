package com.torririo.gangwarmk_free;

/**
 * Shows the battle overlay, then runs the gang images (by myMob / enemyMob), labels (user and
 * enemy name) and animations from the battle values the page passed.
 */
class BattleAnimationRunnable implements Runnable {
	final Main.JavaScriptInterface jsProxy;

	BattleAnimationRunnable(Main.JavaScriptInterface jsProxy) {
		this.jsProxy = jsProxy;
	}

	@Override
	public void run() {
		jsProxy.activity.showBattleOverlay();
		new GangImageUpdater(jsProxy).run();
	}
}
