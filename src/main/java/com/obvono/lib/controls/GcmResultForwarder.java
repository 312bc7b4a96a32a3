/*
 * PushListener that GzBaseActivity installs on GCMReceiver when GCM forwarding is enabled. Each
 * result first goes to the wrapped ResultCallback, which is the activity itself, and is then
 * logged by code through PushRegistrar.logDebug.
 */
package com.obvono.lib.controls;

import com.obvono.lib.callback.ResultCallback;
import com.obvono.lib.receiver.PushListener;
import com.obvono.lib.utils.PushRegistrar;

class GcmResultForwarder implements PushListener {
	final GzBaseActivity activity;

	private final ResultCallback listener;

	GcmResultForwarder(GzBaseActivity activity, ResultCallback listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onResult(int resultCode, String data) {
		listener.onResult(resultCode, data);

		PushRegistrar.logDebug("receiveResult", "receiveReult : " + resultCode);
	};
}
