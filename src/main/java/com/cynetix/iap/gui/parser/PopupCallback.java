package com.cynetix.iap.gui.parser;

/**
 * Told when the user cancels a popup built by ParserXML.
 */
public interface PopupCallback {
	void onPopupCanceled();
}
