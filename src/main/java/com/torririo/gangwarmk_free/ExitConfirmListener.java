/*
 * Dialog click handler that dismisses the dialog and then finishes the Main activity it was
 * constructed with.
 */
package com.torririo.gangwarmk_free;

import android.content.DialogInterface;

/**
 * Dismisses the dialog and finishes the activity.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
    final Main main;

    ExitConfirmListener(Main main) {
        this.main = main;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        main.finish();
    }
}
