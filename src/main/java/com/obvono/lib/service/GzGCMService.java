/*
 * As an IntentService, it works off the main thread and rebroadcasts each incoming intent's extras
 * under the C2DM RECEIVE action. Receivers for that action, such as GCMReceiver, then handle it as
 * a push message.
 */
package com.obvono.lib.service;

import android.app.IntentService;
import android.content.Intent;

public class GzGCMService extends IntentService {

	public GzGCMService() {
		super(GzGCMService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Intent in = new Intent("com.google.android.c2dm.intent.RECEIVE");
		in.putExtras(intent);
		sendBroadcast(in);
	}
}
