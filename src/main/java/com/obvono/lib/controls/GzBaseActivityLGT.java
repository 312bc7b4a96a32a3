/*
 * Variant of GzBaseActivity on top of LguIAPLib that uses the Lgt forwarder, no-op listener and
 * StartGcmTaskLgt. Its lifecycle hooks set PushState.currentAction the same way: unregister on
 * resume, register on pause unless backPressed is set, and resume on destroy unless the action is
 * still unregister.
 */
package com.obvono.lib.controls;

import android.content.Intent;

import com.cynetix.lguiab.LguIAPLib;
import com.obvono.lib.callback.ResultCallback;
import com.obvono.lib.receiver.GCMReceiver;
import com.obvono.lib.utils.PreferenceStore;
import com.obvono.lib.utils.PushRegistrar;
import com.obvono.lib.utils.PushState;

public class GzBaseActivityLGT extends LguIAPLib implements ResultCallback {

	private boolean backPressed = false;

	private boolean gcmSet = false;

	boolean hasAsyncTask;

	String mainClassName;

	private void resetGcmListener() {
		GCMReceiver.setCallback(new LgtResultForwarder(this, this));
	}

	/**
	 * This is final, so subclasses cannot replace the no-op listener path chosen when neither flag
	 * is set.
	 */
	final void registerGcmListener() {
		LgtNoOpResultListener listener = new LgtNoOpResultListener(this);
		GCMReceiver.setCallback(new LgtReceiverForwarder(this, listener));
	}

	@Override
	public void onBackPressed() {
		backPressed = true;

		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		PushRegistrar.logDebug("baseActivity", "onDestroy");

		if (PushState.currentAction != PushState.ACTION_UNREGISTER) {
			PushState.currentAction = PushState.ACTION_RESUME;
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		PushRegistrar.logDebug("baseActivity", "onPause");

		PreferenceStore pref = PreferenceStore.ofDefault(this);
		// Records the concrete subclass name, not this base class, so the saved value points at
		// the activity that was last paused.
		pref.putString("GZ_MAIN_CLASS", this.getClass().getName());

		if (backPressed == false) {
			PushState.currentAction = PushState.ACTION_REGISTER;
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		PushRegistrar.logDebug("baseActivity", "onResume");

		PushState.currentAction = PushState.ACTION_UNREGISTER;

		backPressed = false;

		PushRegistrar.logDebug("baseActivity", "isSetGCM : " + gcmSet);

		if (hasAsyncTask) {
			new StartGcmTaskLgt(this).execute();
		}

		if (gcmSet) {
			PushRegistrar.logDebug("baseActivity", "before resetGCMListener");
			resetGcmListener();
			PushRegistrar.logDebug("baseActivity", "after resetGCMListener");
		}

		// The fallback when neither flag is set: LgtReceiverForwarder wraps LgtNoOpResultListener,
		// so each resume replaces GCMReceiver's callback.
		if (gcmSet == false && hasAsyncTask == false) {
			registerGcmListener();
		}

		super.onResume();
	}

	@Override
	public void startActivity(Intent intent) {
		backPressed = true;
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		backPressed = true;
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onResult(int resultCode, String data) {

	}
}
