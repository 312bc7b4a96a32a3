package com.torririo.gangwarmk_free;

import android.content.Intent;

/**
 * Starts the Main activity without a transition and finishes the intro activity.
 */
class IntroToMainLauncher implements Runnable {
    final Intro intro;

    IntroToMainLauncher(Intro intro) {
        this.intro = intro;
    }

    @Override
    public void run() {
        intro.delayHandler.removeCallbacks(intro.mainLauncher);

        intro.startActivity(new Intent(intro, Main.class));
        intro.overridePendingTransition(0, 0);
        intro.finish();
    }
}
