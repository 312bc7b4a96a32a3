package com.torririo.gangwarmk_free;

/**
 * Hides the loading overlay and removes the intro runnable from the handler.
 */
class MainRefreshTask implements Runnable {
    final Main main;

    MainRefreshTask(Main main) {
        this.main = main;
    }

    @Override
    public void run() {
        main.hideLoadingOverlay();
        main.handler.removeCallbacks(main.introRunnable);
    }
}
