/*
 * Callback interface that receives a single integer result code with no accompanying data.
 */
package com.obvono.lib.callback;

public interface IntResultCallback {

	void onCode(int resultCode);

}
