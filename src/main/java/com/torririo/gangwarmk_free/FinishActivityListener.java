/*
 * Dialog click handler that finishes the Main activity it was built with, without dismissing the
 * dialog first.
 */
package com.torririo.gangwarmk_free;

import android.content.DialogInterface;

/**
 * Dialog handler that finishes the activity.
 */
class FinishActivityListener implements DialogInterface.OnClickListener {
    final Main main;

    FinishActivityListener(Main main) {
        this.main = main;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        main.finish();
    }
}
