package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;

import com.kt.olleh.inapp.ui.DialogClickListener;

class DialogCloseClickListener extends DialogClickListener {
    final InAppDialog outer;

    DialogCloseClickListener(InAppDialog outer, Dialog d) {
        super(d);
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        // Clears the entered input before the dialog closes, so reopening starts empty.
        outer.inputView.reset();
        super.onClick(v);
        // Opens dialog 0x3f2 after this one closes.
        outer.sendEvent(0x3f2);
    }
}
