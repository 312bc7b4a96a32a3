/*
 * Click handler that only dismisses its dialog, storing the Main instance given to its
 * constructor.
 */
package com.torririo.gangwarmk_free;

import android.content.DialogInterface;

/**
 * Dismisses the dialog.
 */
class DismissPromptListener implements DialogInterface.OnClickListener {
    final Main main;

    DismissPromptListener(Main main) {
        this.main = main;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
