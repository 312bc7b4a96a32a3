/*
 * Receives push results: 1 with the message while registering, 0 while unregistering.
 */
package com.obvono.lib.receiver;

public interface PushListener {

	public abstract void onResult(int state, String message);
}
