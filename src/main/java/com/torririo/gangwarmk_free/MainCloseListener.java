package com.torririo.gangwarmk_free;

import android.content.DialogInterface;

/**
 * OK of Main's no-network warning: dismisses the dialog and finishes the activity.
 */
class MainCloseListener implements DialogInterface.OnClickListener {
    final Main main;

    MainCloseListener(Main main) {
        this.main = main;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        main.finish();
    }
}
