/*
 * Callback interface that receives a result code together with a string of data.
 */
package com.obvono.lib.callback;

public interface ResultCallback {

	void onResult(int resultCode, String data);

}
