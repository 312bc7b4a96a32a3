/*
 * Handles Google Cloud Messaging broadcasts: a REGISTRATION intent leads to an encrypted device
 * descriptor being sent to a registration server, and a RECEIVE intent posts a status-bar
 * notification and, when the app is in resume state, also opens a popup activity. onReceive loads
 * the default preference store into prefs before dispatching, and every other method reads that
 * field. A static PushListener set through setCallback is shared by all instances. Together with
 * PushState.currentAction, it decides whether a message is shown, reported to the listener, or
 * both.
 */
package com.obvono.lib.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.obvono.lib.AesCipher;
import com.obvono.lib.utils.AppContextHelper;
import com.obvono.lib.utils.PreferenceStore;
import com.obvono.lib.utils.PushRegistrar;
import com.obvono.lib.utils.PushState;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class GCMReceiver extends BroadcastReceiver {
	private boolean active = true;
	private String requestUrl = "";
	private PreferenceStore prefs;
	/**
	 * The server's response body must equal this exactly before the registration id is stored.
	 */
	final String successCode = "0000";
	/**
	 * Every notify call uses this one id, so each new message replaces the previous notification
	 * instead of adding another.
	 */
	final int notifyId = 2115637;
	/**
	 * Static, so a listener set once reaches the receiver instances Android creates for each
	 * broadcast; null means no listener.
	 */
	private static PushListener callback = null;

	/**
	 * Notification.Builder로 Notification 생성, 실패하면 null
	 * 
	 * @param context
	 * @param icon
	 * @param tickerText
	 * @param contentText
	 * @param intent
	 * @return
	 */
	private Notification buildNotification(Context context, int icon, String tickerText, String contentText, PendingIntent intent) {
		// Stays null if any builder step throws; the exception is only printed.
		Notification n = null;
		try {
			Notification.Builder builder = new Notification.Builder(context);
			builder.setTicker(tickerText);
			builder.setWhen(System.currentTimeMillis());
			builder.setAutoCancel(true);
			builder.setDefaults(Notification.DEFAULT_SOUND);
			builder.setSmallIcon(icon);
			// The same drawable id serves as the small icon and, decoded to a bitmap, as the large
			// icon.
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon));
			builder.setContentTitle(tickerText);
			builder.setContentText(contentText);
			builder.setContentIntent(intent);
			// Vibration pattern: no delay, then 200 ms on, 200 ms off and 200 ms on.
			builder.setVibrate(new long[] { 0, 200, 200, 200 });

			// getNotification is the builder's build call from before Jelly Bean.
			n = builder.getNotification();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return n;
	}

	private void handleRegistration(Context context, Intent c2dmIntent) {
		// 1.기기의 registration_id 받아오기
		String registrationId = c2dmIntent.getExtras().getString("registration_id");

		// 3. registration_id값을 서버에 전송하도록 호출 (registerDevice)
		PushRegistrar.logInfo("test_gcm", "impo registration_id: " + registrationId);
		// The id is persisted only inside registerDevice, and only when the server answers
		// successCode.
		registerDevice(context, registrationId);

	}

	/**
	 * Replaces the shared listener; passing null sends every RECEIVE back to plain notification
	 * handling.
	 */
	public static void setCallback(PushListener listener) {
		callback = listener;
	}

	private void handleReceive(Context context, Intent c2dmIntent) {

		Intent intent = new Intent();
		// The popup is addressed by class name inside the host app's package, so the host app must
		// declare that activity.
		intent.setComponent(new ComponentName(AppContextHelper.forContext(context).getPackageName(), "com.obvono.lib.utils.C2dmPushPopup"));
		intent.putExtra("packageName", AppContextHelper.forContext(context).getPackageName());
		intent.putExtra("msg", c2dmIntent.getExtras().getString("msg"));
		// The notification is posted on every call, but the popup starts only in resume state.
		showNotification(context, c2dmIntent.getExtras().getString("msg"));

		PushRegistrar.logDebug("GCMReceiver", "Before run Activity1");
		// The popup is started by sending a PendingIntent from the receiver; if sending fails, the
		// error is only logged.
		if (PushState.currentAction == PushState.ACTION_RESUME) {
			PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			try {
				PushRegistrar.logDebug("GCMReceiver", "Before run Activity2");
				pi.send();
			} catch (Exception e) {
				PushRegistrar.logDebug("GCMReceiver", "Before run Activity3");
				e.printStackTrace();
			}
		}
	}

	/**
	 * device정보를 암호화해서 서버에 등록
	 * @param context
	 * @param registrationId
	 */
	private void registerDevice(final Context context, final String registrationId) {
		final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		final String lineNumber = telephonyManager.getLine1Number();

		// The telephony device id, plus "_" and the line number with non-digits removed when one
		// exists; for example, id "123" and line "+1 555-0100" give "123_15550100".
		String deviceId = (lineNumber != null && !lineNumber.isEmpty()) ? telephonyManager.getDeviceId() + "_" + lineNumber.replaceAll("\\D", "") : telephonyManager.getDeviceId();

		HttpURLConnection httpURLConnection = null;
		OutputStream os = null;
		BufferedReader reader = null;
		String deviceInfo = "";
		AesCipher aesCipher = new AesCipher("AES/CBC/NoPadding");

		try {
			String packageName = AppContextHelper.forContext(context).getPackageName();
			String[] packages = packageName.split("\\.");

			// The last package segment, so "com.example.mygame" gives "mygame".
			String gamename = packages[packages.length - 1];
			// Six fields are joined by "::": device id, registration id, gamename, the first two
			// letters of the default locale (for example, "ko" from "ko_KR"), the version name and
			// GZ_TABLE_NAME. If any step here throws, deviceInfo stays empty and the request is
			// still sent.
			String deviceText = deviceId + "::" + registrationId + "::" + gamename + "::" + Locale.getDefault().toString().substring(0, 2) + "::"
					+ context.getPackageManager().getPackageInfo(packageName, 0).versionName + "::" + prefs.getString("GZ_TABLE_NAME", null);
			byte[] resultEncrypt = aesCipher.encrypt(deviceText);
			deviceInfo = AesCipher.encode(resultEncrypt);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The flag only chooses the built-in host used when GZ_GCM_URL is unset; a stored URL wins
		// in both branches.
		if (PushRegistrar.vibrateEnabled) {
			String url = prefs.getString("GZ_GCM_URL", null);
			if (url == null) {
				requestUrl = "http://dev3.push-host.example/aplatform/gcm/registDevice?device_info=" + deviceInfo;
			} else {
				requestUrl = url + "?device_info=" + deviceInfo;
			}
		} else {
			String url = prefs.getString("GZ_GCM_URL", null);
			if (url == null) {
				requestUrl = "http://ad.push-host.example/aplatform/gcm/registDevice?device_info=" + deviceInfo;
			} else {
				requestUrl = url + "?device_info=" + deviceInfo;
			}
		}

		ByteArrayOutputStream resultStream = null;
		try {
			URL url = new URL(requestUrl);
			httpURLConnection = (HttpURLConnection) url.openConnection();

			// Turns keep-alive off for the whole process before connecting.
			System.setProperty("http.keepAlive", "false");
			httpURLConnection.setAllowUserInteraction(true);
			httpURLConnection.setDefaultUseCaches(false);
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			// device_info is also written as the request body, besides the query parameter.
			os = httpURLConnection.getOutputStream();
			os.write(deviceInfo.getBytes());
			os.flush();
			os.close();

			reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
			resultStream = new ByteArrayOutputStream();

			int c;
			// Reads one char at a time; write keeps only the low byte of each, which is enough for
			// the four-character code.
			while ((c = reader.read()) != -1) {
				resultStream.write(c);
			}
			resultStream.flush();

			String result = new String(resultStream.toByteArray(), "utf-8");
			PushRegistrar.logDebug("test", "result : " + result);

			// Any other body, even with trailing whitespace, leaves the previously stored
			// registration_id in place.
			if (result.equals(successCode)) {
				prefs.putString("registration_id", registrationId);
			}

			resultStream.close();
			reader.close();
			httpURLConnection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after the success path has already closed everything, so it also covers
			// failures partway through.
			try {
				if (os != null)
					os.close();
				if (resultStream != null)
					resultStream.close();
				if (reader != null)
					reader.close();
				if (httpURLConnection != null)
					httpURLConnection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void showNotification(Context context, String message) {
		String pkg = AppContextHelper.forContext(context).getPackageName();
		// GZ_MAIN_CLASS names the activity that a tap opens; the icon name defaults to "icon" and
		// is looked up as a drawable of the host app.
		String className = prefs.getString("GZ_MAIN_CLASS", null);
		String iconName = prefs.getString("GZ_ICON_NAME","icon");
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = AppContextHelper.forContext(context).getResourceId(iconName, "drawable");
		PushRegistrar.logDebug("test", ""+icon );
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(pkg, className));
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification;
		int appNameId = AppContextHelper.forContext(context).getResourceId("app_name", "string");

		// Honeycomb and later use the builder; older versions set the same sound, auto-cancel and
		// vibration fields directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			notification = buildNotification(context, icon, context.getString(appNameId), message, contentIntent);
		} else {
			long when = System.currentTimeMillis();
			notification = new Notification(icon, message, when);
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.vibrate = new long[] { 0, 200, 200, 200 };
			notification.setLatestEventInfo(context, context.getString(appNameId), message, contentIntent);
		}

		notificationManager.notify(notifyId, notification);
	}

	public GCMReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		PushRegistrar.logInfo("test_gcm", "data:" + intent.getAction());
		// This must come before dispatch, because every handler reads prefs.
		prefs = PreferenceStore.ofDefault(context);
		if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
			handleRegistration(context, intent);
		} else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {

			// No listener: show only. REGISTER: show, then onResult(1, msg). UNREGISTER:
			// onResult(0, msg) with no notification. Any other state: show only.
			if (callback == null) {
				handleReceive(context, intent);
				PushRegistrar.logInfo("test_gcm", "just called in onReceive!!");
			} else {
				if (PushState.currentAction == PushState.ACTION_REGISTER) {
					handleReceive(context, intent);
					callback.onResult(1, intent.getExtras().getString("msg"));
				} else if (PushState.currentAction == PushState.ACTION_UNREGISTER) {
					callback.onResult(0, intent.getExtras().getString("msg"));
				} else {
					handleReceive(context, intent);
				}
			}
		}
	}

}
