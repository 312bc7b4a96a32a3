package com.torririo.gangwarmk_free;

import android.content.DialogInterface;

/**
 * Building disband confirmation OK handler.
 * Dismisses the dialog and loads the building disband page.
 */
class BuildingDisbandListener implements DialogInterface.OnClickListener {
    final Main.JavaScriptInterface jsInterface;

    BuildingDisbandListener(Main.JavaScriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        jsInterface.activity.webView.loadUrl(
                "http://" + jsInterface.activity.serverHost + "/gwar_and/building.php?disband_id=?123");
    }
}
