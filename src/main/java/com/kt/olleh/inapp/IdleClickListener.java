/*
 * Click handler that only runs the base DialogClickListener behaviour for the dialog given to its
 * constructor.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;

import com.kt.olleh.inapp.ui.DialogClickListener;

class IdleClickListener extends DialogClickListener {
    final InAppDialog outer;

    IdleClickListener(InAppDialog outer, Dialog d) {
        super(d);
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
