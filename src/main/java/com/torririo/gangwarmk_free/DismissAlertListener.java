/*
 * Click handler that only dismisses the dialog it belongs to, holding the Main passed at
 * construction.
 */
package com.torririo.gangwarmk_free;

import android.content.DialogInterface;

/**
 * Dismisses the dialog.
 */
class DismissAlertListener implements DialogInterface.OnClickListener {
    final Main main;

    DismissAlertListener(Main main) {
        this.main = main;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
