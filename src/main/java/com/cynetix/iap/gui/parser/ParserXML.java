/*
 * Builds a popup view by streaming one XML template through a pull parser and adding a widget per
 * text or button element, in document order; the PopupCallback is used only for cancel buttons.
 */
package com.cynetix.iap.gui.parser;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import android.content.Context;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds popup views from the XML templates on the class path ("<prefix>[<variant>]<n>.xml").
 * A template holds &lt;text&gt; and &lt;button id="n"&gt; elements, shown top to bottom; a
 * button marked cancel="true" cancels the popup when the parser was made cancelable.
 */
public class ParserXML {
	private final Context context;
	private final PopupCallback callback;
	private final boolean cancelable;

	public ParserXML(Context context, PopupCallback callback, boolean cancelable) {
		this.context = context;
		this.callback = callback;
		this.cancelable = cancelable;
	}

	public View inflateLayout(String templatePrefix, String variant, View.OnClickListener listener, int dataNum) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// A null variant is skipped: prefix "dlg", variant "L" and n 3 give "dlgL3.xml", while no
		// variant gives "dlg3.xml", looked up relative to this class's package.
		String name = templatePrefix + (variant == null ? "" : variant) + dataNum + ".xml";
		InputStream in = ParserXML.class.getResourceAsStream(name);
		// A missing template is not an error; the caller gets an empty layout.
		if (in == null) {
			return layout;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
				if (ev != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = parser.getName();
				if ("text".equals(tag)) {
					TextView text = new TextView(context);
					text.setText(parser.nextText());
					layout.addView(text);
				} else if ("button".equals(tag)) {
					Button button = new Button(context);
					// Attributes are read before nextText(), which moves the parser past the start
					// tag.
					String id = parser.getAttributeValue(null, "id");
					if (id != null) {
						// A non-numeric id throws here, and the catch below then returns only the
						// views added so far.
						button.setId(Integer.parseInt(id));
					}
					if (cancelable && "true".equals(parser.getAttributeValue(null, "cancel"))) {
						button.setOnClickListener(v -> callback.onPopupCanceled());
					} else {
						button.setOnClickListener(listener);
					}
					button.setText(parser.nextText());
					layout.addView(button);
				}
			}
			in.close();
		} catch (Exception e) {
			com.cynetix.iap.util.Logger.error("ParserXML", name + ": " + e);
		}
		return layout;
	}
}
