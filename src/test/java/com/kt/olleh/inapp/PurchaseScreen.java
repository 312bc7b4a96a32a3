/*
 * Sets up the KT billing server for a test and drives InAppActivityKT's popups through their
 * views. startServer points AppConfig at the server and clears the PIN fields. start launches the
 * activity and runs the main looper, and shown finds the popup that is currently open. text, click
 * and type each walk the dialog's view tree with collect, so the labels and field numbers they
 * take follow the same depth-first order in which text prints the dialog.
 */
package com.kt.olleh.inapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.kt.olleh.inapp.session.AppConfig;
import com.kt.olleh.inapp.ui.PopupDialog;
import com.kt.olleh.standin.KtBillingServer;
import com.obvono.lib.InAppActivityKT;

/** Test helper: the billing stand-in, and InAppActivityKT driven the way a user would. */
public class PurchaseScreen {
	/**
	 * Must run before start, because the activity reads the server address from AppConfig.
	 * AppConfig's statics also outlive a test, so the PIN fields are reset here for each one.
	 */
	public static KtBillingServer startServer() throws IOException {
		KtBillingServer server = new KtBillingServer(0);
		server.addItem("D1", "Gold", 1000);
		AppConfig.serverUrl = server.getUrl();
		AppConfig.useTestServer = false;
		AppConfig.pinSaved = false;
		AppConfig.savedPin = "";
		return server;
	}

	/** Starts the activity as a caller would, with the given sendData. */
	public static InAppActivityKT start(String sendData) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InAppActivityKT.class)
				.putExtra("sendData", sendData);
		InAppActivityKT activity = Robolectric.buildActivity(InAppActivityKT.class, intent).setup().get();
		// setup leaves posted work pending, and idling runs it, so the first popup is already
		// showing when this returns.
		idle();
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The purchase popup shown last that is still open. */
	public static PopupDialog shown() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			// ShadowDialog keeps dialogs that were shown and later dismissed, so isShowing skips
			// the closed ones. Walking from the end of the list returns the newest open popup.
			if (dialogs.get(i) instanceof PopupDialog && dialogs.get(i).isShowing()) {
				return (PopupDialog) dialogs.get(i);
			}
		}
		return null;
	}

	/** All texts of the dialog, joined by "|". */
	public static String text(Dialog d) {
		StringBuilder sb = new StringBuilder();
		collect(d.getWindow().getDecorView(), sb, null);
		return sb.toString();
	}

	public static void click(Dialog d, String label) {
		// If no TextView has exactly this text, collect returns null and the call fails with a
		// NullPointerException.
		collect(d.getWindow().getDecorView(), new StringBuilder(), label).performClick();
		idle();
	}

	public static void type(Dialog d, String... values) {
		// Fields are numbered by their order in the view tree: values[0] goes to field "#0",
		// values[1] to "#1", and so on.
		for (int i = 0; i < values.length; i++) {
			((EditText) collect(d.getWindow().getDecorView(), new StringBuilder(), "#" + i)).setText(values[i]);
		}
	}

	private static View collect(View v, StringBuilder sb, String wanted) {
		if (v instanceof EditText) {
			// Counts the '#' marks already appended to get this field's number. After two fields
			// sb holds two marks, split with -1 gives three parts, so index is 2.
			int index = sb.toString().split("#", -1).length - 1;
			sb.append("#");
			if (("#" + index).equals(wanted)) {
				return v;
			}
		} else if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			sb.append(t).append('|');
			if (t.toString().equals(wanted)) {
				return v;
			}
		} else if (v instanceof ViewGroup) {
			// Depth-first search in child order; the first match wins and stops the walk, leaving
			// sb holding only the text seen up to that point.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = collect(((ViewGroup) v).getChildAt(i), sb, wanted);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
