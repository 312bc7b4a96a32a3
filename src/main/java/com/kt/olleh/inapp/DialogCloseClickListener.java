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
        // Then buys the item without PIN (1010) once this dialog has closed.
        outer.sendEvent(1010);
    }
}
