/*
 * Enumerates the telecom carrier kinds, with NO_TELECOM meaning no carrier.
 */
package com.cynetix.lguiab.config;

public enum TelecomType {
	NO_TELECOM, //없다, 무
	LG_TELECOM,
	KT_TELECOM,
	SK_TELECOM;
}
