package com.cynetix.iap;

/**
 * Text converter that the game runs over its hidden strings. Those strings stay hidden in this
 * project, so it decodes nothing and hands its argument back unchanged.
 */
public class a_2 {
	public static String a(String s) {
		return s;
	}
}
