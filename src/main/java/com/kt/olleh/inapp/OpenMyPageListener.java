/*
 * Click handler that launches a storefront page through an implicit ACTION_VIEW intent with a
 * custom MIME type and an INAPP_URL extra whose host depends on AppConfig.useTestServer.
 */
package com.kt.olleh.inapp;

import android.content.Intent;
import android.view.View;

import com.kt.olleh.inapp.session.AppConfig;

class OpenMyPageListener implements View.OnClickListener {
	final InAppDialog owner;

	OpenMyPageListener(final InAppDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		try {
			Intent mainIntent = new Intent(Intent.ACTION_VIEW);

			mainIntent.setType("vnd.kt.olleh.storefront/inapp.kt.olleh.storefront");
			if (AppConfig.useTestServer) {
				mainIntent.putExtra("INAPP_URL", "http://203.0.113.10/hybrid2/appMy?tab=CERT");
			} else {
				mainIntent
						.putExtra("INAPP_URL", "http://store.example/hybrid/appMy?tab=CERT");
			}

			owner.context.startActivity(mainIntent);
			// Reached only when startActivity did not throw, so a failed launch leaves pinSaved as
			// it was and TimerService running.
			AppConfig.pinSaved = false;

			Intent timerServiceIntent = new Intent(owner.context, TimerService.class);
			owner.context.stopService(timerServiceIntent);
		} catch (Exception e) {
			if (AppConfig.debug) {
				e.printStackTrace();
			}
			owner.title = "안내";
			owner.message = "올레마켓이 설치되지 않았습니다.\n설치 후 다시 시도해 주십시오.";
			owner.errorCode = "Z999";
			owner.sendEvent(1000);
		}
	}
}
