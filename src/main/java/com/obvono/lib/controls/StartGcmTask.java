/*
 * Runs on a background thread, waits for the push permission state to settle, and registers for
 * push when it is allowed. The loop runs while activity.hasAsyncTask is true. The flag is cleared
 * when PushState.registrar is null, on a deny state, or on an allow state after the listener is
 * registered and registration is requested with activity.mainClassName.
 */
package com.obvono.lib.controls;

import android.os.AsyncTask;
import com.obvono.lib.utils.PushRegistrar;
import com.obvono.lib.utils.PushState;

class StartGcmTask extends AsyncTask<Void, Void, Void> {
	final GzBaseActivity activity;

	StartGcmTask(GzBaseActivity activity) {
		this.activity = activity;
	}

	protected Void runGcmWait(Void... params) {
		PushRegistrar.logDebug("GzBaseActivity", "isStartGCM : " + activity.hasAsyncTask);

		if(activity.hasAsyncTask) {
			// Polls until the push state is decided; registers only when it was allowed.
			while (activity.hasAsyncTask) {
				if(PushState.registrar == null) {
					activity.hasAsyncTask = false;
					continue;
				}

				// Any state other than the four checked leaves the flag set, so the loop reads the
				// state again with no pause.
				if(PushState.getState() == PushState.STATE_ALLOW || PushState.getState() == PushState.STATE_ALREADY_ALLOWED){
					activity.registerGcmListener();
					PushState.registrar.requestRegistration(activity.mainClassName);
					activity.hasAsyncTask = false;
				}else if(PushState.getState() == PushState.STATE_DENY || PushState.getState() == PushState.STATE_ALREADY_DENIED){
					activity.hasAsyncTask = false;
				}

			}
		}

		return null;
	}

	@Override
	protected Void doInBackground(Void ... params) {
		return runGcmWait(params);
	}


}
