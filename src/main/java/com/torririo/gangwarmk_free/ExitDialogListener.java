package com.torririo.gangwarmk_free;

import android.content.DialogInterface;

/**
 * Dialog handler that kills the process and finishes the activity.
 */
class ExitDialogListener implements DialogInterface.OnClickListener {
    final Intro intro;

    ExitDialogListener(Intro intro) {
        this.intro = intro;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        android.os.Process.killProcess(android.os.Process.myPid());
        intro.finish();
    }
}
