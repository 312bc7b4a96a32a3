package com.torririo.gangwarmk_free;

/**
 * Hides the battle overlay and removes itself from the handler.
 */
class HideBattleOverlayTask implements Runnable {
    final Main main;

    HideBattleOverlayTask(Main main) {
        this.main = main;
    }

    @Override
    public void run() {
        main.hideBattleOverlay();
        main.handler.removeCallbacks(main.hideOverlayTask);
    }
}
