package com.torririo.gangwarmk_free;

import android.content.DialogInterface;

/**
 * OK handler of the no-network warning: the game can't run without a network, so it closes.
 */
class NetworkWarningListener implements DialogInterface.OnClickListener {
    final Main main;

    NetworkWarningListener(Main main) {
        this.main = main;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        main.finish();
    }
}
