package com.kt.olleh.inapp.util;

/**
 * Text helpers for the response models.
 */
public class StringUtil {
	private StringUtil() {
	}

	/**
	 * Appends one readable "name value" line; a null value prints as "null".
	 */
	public static void appendField(StringBuffer buf, String name, String value) {
		buf.append(name).append(' ').append(value).append('\n');
	}
}
