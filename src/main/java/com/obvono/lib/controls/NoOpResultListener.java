/*
 * ResultCallback whose onResult discards every result. GzBaseActivity installs it, wrapped in
 * ResultForwarder, when neither GCM flag is set.
 */
package com.obvono.lib.controls;

import com.obvono.lib.callback.ResultCallback;

class NoOpResultListener implements ResultCallback {
	final GzBaseActivity activity;

	NoOpResultListener(GzBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, String data) {
	};
}
