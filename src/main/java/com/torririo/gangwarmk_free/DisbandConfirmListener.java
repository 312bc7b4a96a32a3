/*
 * Dismisses a confirmation dialog and loads a game page chosen by a four-digit code. code / 1000
 * picks unit disband, building disband or a mojo/heal action, and code % 1000 supplies the id.
 */
package com.torririo.gangwarmk_free;

import android.content.DialogInterface;

/**
 * Confirmation dialog OK handler.
 * The code's thousands digit picks unit disband, building disband or a mojo/heal action;
 * the rest is the id or action type.
 */
class DisbandConfirmListener implements DialogInterface.OnClickListener {
    final Main.JavaScriptInterface jsInterface;
    private final int disbandId;

    DisbandConfirmListener(Main.JavaScriptInterface jsInterface, int disbandId) {
        this.jsInterface = jsInterface;
        this.disbandId = disbandId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // For example, 1005 loads unit.php?disband_id=5 and 2012 loads building.php?disband_id=12;
        // thousands digits other than 1-3 load nothing.
        if (disbandId / 1000 == 1) {
            jsInterface.activity.webView.loadUrl(
                    "http://" + jsInterface.activity.serverHost +
                            "/gwar_and/unit.php?disband_id=" + (disbandId % 1000));
        } else if (disbandId / 1000 == 2) {
            jsInterface.activity.webView.loadUrl(
                    "http://" + jsInterface.activity.serverHost +
                            "/gwar_and/building.php?disband_id=" + (disbandId % 1000));
        } else if (disbandId / 1000 == 3) {
            // Only remainders 3 and 2 act: 3003 loads mojo.php?action_type=3, 3002 loads heal.php,
            // and any other 3xxx code just closes the dialog.
            if (disbandId % 1000 == 3) {
                jsInterface.activity.webView.loadUrl(
                        "http://" + jsInterface.activity.serverHost +
                                "/gwar_and/mojo.php?action_type=" + (disbandId % 1000));
            } else if (disbandId % 1000 == 2) {
                jsInterface.activity.webView.loadUrl(
                        "http://" + jsInterface.activity.serverHost +
                                "/gwar_and/heal.php");
            }
        }
    }
}
