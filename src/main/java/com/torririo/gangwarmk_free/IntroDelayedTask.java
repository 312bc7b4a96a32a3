package com.torririo.gangwarmk_free;

/**
 * Posted to the intro handler; builds the intro layout.
 */
class IntroDelayedTask implements Runnable {
    final Intro intros;

    IntroDelayedTask(Intro intros) {
        this.intros = intros;
    }

    @Override
    public void run() {
        intros.buildLayout();
    }
}
