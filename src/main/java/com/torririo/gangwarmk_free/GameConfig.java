/*
 * Holds shared static configuration: an encoded string, a mutable cached value, an item table and
 * an integer exponent, all reachable without an instance.
 */
package com.torririo.gangwarmk_free;

public class GameConfig {

	/**
	 * Assembled at class load from concatenated literals; it is public and not final, so any class
	 * can read or replace it.
	 */
	public static String encodedKey = "TUlJQklqQU5CZ2txaGtpRzl3MEJBUUVGQUFPQ0FROEFNSUlCQ2dLQ0FRRUFz" +
			"b2RoMnVTTWJOTWlSaWpWZWRFOGE2WlZOSnZJRjN4NTB2RFkrcUNMN1poZzN2" +
			"Z1dlTlZrZEhZSVBnZWxTVzdJWC95Q1BqZUMxKy9rNG51MjcvelhXVDFxMmc4" +
			"WXBLeGlCTVlMQnFxaTNlOWcwcWczWGV2S2FTWU10b0tQSy9XazBoNXdEUzFH" +
			"akIvYm9ERWU5MURnNFg5alBtenFocVJXQ1pGUUwvSFRraVpGRGpOVms1VTBj" +
			"eGs1My9tR3JHYlZYVVlLRy8xU3VhRXpFWWx4QnpLVHlTeGtwbThqVlRLUkZI" +
			"Tk52elNSdzVtbFMrckxjeXlWejBWQVVheWxtNnpJQUhlSDNjSTE0ZEsxU1Av" +
			"Tk5hYlRIRXdhUXpyM1pFNlp2Qys5UEpKNjFrRnZ1eTlVSDNZSmoxM2dGNWkz" +
			"emQ2R3ZFU1JMY2N4ZmFvTzd2NndNZ01rNXdJREFRQUI=";

	/**
	 * Public, static and not final, so a single value is shared and writable across the whole
	 * process.
	 */
	public static String cachedValue ="";

	// Item catalog
	public static final String[] itemTable = {
		"", "gangwars.item", "managed", "10",
		"gangwars.item.0010", "unmanaged", "60",
		"gangwars.item.0050", "unmanaged", "140",
		"gangwars.item.0120", "unmanaged", "320",
		"gangwars.item.0280", "unmanaged", "900",
		"gangwars.item.00800", "unmanaged", "2000",
		"gangwars.item.1800", "unmanaged"};

	public static int publicExponent = 10001;

}
