package com.kt.olleh.inapp.ui;

import java.util.ArrayList;
import java.util.List;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The popup of the KT purchase screens: a title, a message, entry fields and a row of buttons.
 * InAppDialog builds its notice, progress, purchase, PIN, PIN-setup and guide dialogs from it.
 */
public class PopupDialog extends Dialog {
	private final LinearLayout content;
	private final LinearLayout buttonRow;
	private final List<EditText> fields = new ArrayList<EditText>();

	public PopupDialog(Context context, String title, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(24, 24, 24, 24);
		buttonRow = new LinearLayout(context);
		if (title != null) {
			addView(new TextView(context), title);
		}
		addView(new TextView(context), message);
		content.addView(buttonRow);
		setContentView(content);
	}

	private <T extends TextView> T addView(T view, String text) {
		view.setText(text);
		content.addView(view, content.indexOfChild(buttonRow) < 0 ? content.getChildCount()
				: content.indexOfChild(buttonRow));
		return view;
	}

	/** Adds an entry field above the buttons; a secret one takes hidden digits. */
	public EditText addField(String hint, boolean secret) {
		EditText field = new EditText(getContext());
		field.setHint(hint);
		if (secret) {
			field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		}
		fields.add(addView(field, ""));
		return field;
	}

	/** Adds a line of text that acts as a link. */
	public TextView addLink(String text, View.OnClickListener listener) {
		TextView link = addView(new TextView(getContext()), text);
		link.setOnClickListener(listener);
		return link;
	}

	public Button addButton(String text, View.OnClickListener listener) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(listener);
		buttonRow.addView(button);
		return button;
	}

	public void close() {
		dismiss();
	}

	/** Progress use: hides the popup when its request has been answered. */
	public void onDismiss() {
		dismiss();
	}

	/** Clears every entry field. */
	public void reset() {
		for (EditText field : fields) {
			field.setText("");
		}
	}

	/** PIN dialog: the PIN entered. */
	public String getPinNumber() {
		return fields.get(0).getText().toString();
	}

	/** PIN-setup dialog: the new PIN. */
	public EditText getPasswordField() {
		return fields.get(0);
	}

	/** PIN-setup dialog: the PIN entered again. */
	public EditText getConfirmField() {
		return fields.get(1);
	}

	/** Login form: the user id. */
	public String getUserId() {
		return fields.get(0).getText().toString();
	}

	/** Login form: the password. */
	public String getPassword() {
		return fields.get(1).getText().toString();
	}
}
