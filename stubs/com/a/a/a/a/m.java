/*
 * Stand-in for the app store's licence library (outside code that can't be had here): the
 * callback interface that the game's LicenseCheckCallback implements.
 */
package com.a.a.a.a;

public interface m {
	/** The licence is granted. */
	void a(int reason);

	/** The check itself failed (an application error). */
	void b(int errorCode);

	/** The licence is refused. */
	void c(int reason);
}
