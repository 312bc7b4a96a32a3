package com.torririo.gangwarmk_free;

/**
 * Posted to the intro handler; builds the intro layout.
 */
class IntroDelayedTask implements Runnable {
    final Intro intro;

    IntroDelayedTask(Intro intro) {
        this.intro = intro;
    }

    @Override
    public void run() {
        intro.buildLayout();
    }
}
