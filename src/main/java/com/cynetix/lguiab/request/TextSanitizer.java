/*
 * Replaces each character that is not a Hangul syllable, ASCII letter, digit or whitespace with a
 * space.
 */
package com.cynetix.lguiab.request;

public class TextSanitizer {
	
	public static String stripSpecialChars(String src) {
		String regex = "[^가-힣xfe0-9a-zA-Z\\s]";
		return src.replaceAll(regex, " ");
	}
}
