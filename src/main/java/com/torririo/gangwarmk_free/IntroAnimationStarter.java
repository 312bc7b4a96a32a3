package com.torririo.gangwarmk_free;

/**
 * Sets the frame animation as the logo background, starts it
 * and schedules the next step.
 */
class IntroAnimationStarter implements Runnable {
    final Intro intro;

    IntroAnimationStarter(Intro intro) {
        this.intro = intro;
    }

    @Override
    public void run() {
        intro.delayHandler.removeCallbacks(intro.animationStarter);

        intro.logoView.setBackgroundDrawable(intro.animation);
        intro.animation.start();

        intro.delayHandler.postDelayed(intro.mainLauncher, 1900L);  // 1.9 seconds
    }
}
