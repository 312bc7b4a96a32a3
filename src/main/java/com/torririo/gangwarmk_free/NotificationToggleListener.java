/*
 * Turns result codes into push-notification changes: 528 posts 'enable' and 529 posts 'disable'
 * through PushRegistrar.postForm with the intro's deviceKey and gcmUrl. It then sets both isNoti
 * and isNoti2 to match, and ignores other codes. These are the same preference keys that
 * MainWebViewClient writes from setting pages.
 */
package com.torririo.gangwarmk_free;

import android.content.SharedPreferences;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

import com.obvono.lib.callback.IntResultCallback;
import com.obvono.lib.utils.PushRegistrar;

/**
 * Listens for push notification enable/disable events.
 * Reports the change through PushRegistrar and updates shared preference flags.
 */
class NotificationToggleListener implements IntResultCallback {
    final Intro intro;

    NotificationToggleListener(Intro intro) {
        this.intro = intro;
    }

    @Override
    public void onCode(int resultCode) {
        SharedPreferences.Editor editor;

        if (resultCode == 528) {
            try {
                PushRegistrar.postForm("enable", intro.deviceKey, intro.gcmUrl);
                // Preferences are edited only after postForm returns, so a ClientProtocolException
                // or IOException leaves both flags as they were and only prints a stack trace.
                editor = intro.prefs.edit();
                editor.putBoolean("isNoti", true);
                editor.putBoolean("isNoti2", true);
                editor.commit();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (resultCode == 529) {
            try {
                PushRegistrar.postForm("disable", intro.deviceKey, intro.gcmUrl);
                editor = intro.prefs.edit();
                editor.putBoolean("isNoti", false);
                editor.putBoolean("isNoti2", false);
                editor.commit();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
