/*
 * Reacts to page loads in Main's WebView. Starting a load shows the loading animation, clears
 * notice badges for the home and alliance pages, and saves settings encoded in setting.php URLs.
 * Finishing a load picks a background and hides the loading images. shouldOverrideUrlLoading loads
 * most links itself and saves a battle animation flag from battle.php links. When
 * Main.ignoreNextUrl is set, it lets one link through to the WebView. Settings go both to Main's
 * fields and to Main.prefs.
 */
package com.torririo.gangwarmk_free;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient for the game pages.
 *
 * <ul>
 *   <li>onPageFinished: sets the background by page and hides the loading images</li>
 *   <li>onPageStarted: clears notices, stores settings passed in setting URLs
 *       and shows the loading indicator</li>
 *   <li>shouldOverrideUrlLoading: stores the battle animation flag from battle URLs</li>
 *   <li>onReceivedError: ignores errors</li>
 * </ul>
 */
class MainWebViewClient extends WebViewClient {
    final Main main;

    MainWebViewClient(Main main) {
        this.main = main;
    }

    /**
     * Checks are substring matches in order, so the first matching page name wins; battle, unit
     * and building pages keep whatever background they already had.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        // Set background based on current page
        if (url.contains("home.php")) {
            main.webView.setBackgroundResource(R.drawable.civilization_main_bg);
        } else if (url.contains("mission.php")) {
            main.webView.setBackgroundResource(R.drawable.civilization_sub_bg_01);
        } else if (url.contains("battle.php") || url.contains("unit.php") || url.contains("building.php")) {
            // keep the current background
        } else if (url.contains("allience.php")) {
            main.webView.setBackgroundResource(R.drawable.civilization_sub_bg_01);
        } else if (url.contains("setting.php")) {
            main.webView.setBackgroundResource(R.drawable.civilization_sub_bg_01);
        } else {
            main.webView.setBackgroundResource(R.drawable.civilization_sub_bg_01);
        }

        main.introImage.setVisibility(View.INVISIBLE);
        // History is cleared on every finished load, so the WebView keeps no earlier page to go
        // back to.
        main.webView.clearHistory();
        main.loadingImage.setVisibility(View.INVISIBLE);
        main.loadingAnimation.stop();
        main.introBulletImage.setVisibility(View.INVISIBLE);
        main.bulletAnimation.stop();
    }

    /**
     * Only home.php and allience.php reset a notice, and only setting.php stores data; the other
     * matches do nothing. Every URL then starts the loading animation that onPageFinished stops.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (url.contains("home.php")) {
            // Reset notice on home page
            main.topNoticeText = "0";
            main.topBadgeIcon.setVisibility(View.INVISIBLE);
            main.topBadgeText.setVisibility(View.INVISIBLE);
        } else if (url.contains("mission.php")) {
        } else if (url.contains("battle.php")) {
        } else if (url.contains("unit.php")) {
        } else if (url.contains("building.php")) {
        } else if (url.contains("allience.php")) {
            // Reset notice on alliance page
            main.bottomNoticeText = "0";
            main.bottomBadgeIcon.setVisibility(View.INVISIBLE);
            main.bottomBadgeText.setVisibility(View.INVISIBLE);
        } else if (url.contains("setting.php")) {
            if (url.length() > main.serverHost.length() + 28) {
                // Expects setting_id=N&setting_value=M in that order. setting_id=1&setting_value=0
                // gives type 1 and value 0, which turns vibration off. A missing marker or a
                // non-numeric part throws StringIndexOutOfBoundsException or NumberFormatException
                // out of this callback.
                int settingType = Integer.parseInt(url.substring(
                        url.indexOf("setting_id=") + "setting_id=".length(),
                        url.indexOf("&setting_value")));
                int settingValue = Integer.parseInt(url.substring(
                        url.indexOf("setting_value=") + "setting_value=".length()));

                // Any nonzero value enables a setting; a type outside 0-4 changes no field but
                // still rewrites all five preferences below.
                if (settingType == 0) {
                    // Sound setting
                    if (settingValue == 0) {
                        main.soundEnabled = false;
                    } else {
                        main.soundEnabled = true;
                    }
                } else if (settingType == 1) {
                    // Vibrate setting
                    if (settingValue == 0) {
                        main.vibrateEnabled = false;
                    } else {
                        main.vibrateEnabled = true;
                    }
                } else if (settingType == 4) {
                    // Battle animation setting
                    if (settingValue == 0) {
                        main.battleAnimationEnabled = false;
                    } else {
                        main.battleAnimationEnabled = true;
                    }
                } else if (settingType == 2) {
                    // Notification setting
                    if (settingValue == 0) {
                        main.notiEnabled = false;
                    } else {
                        main.notiEnabled = true;
                    }
                } else if (settingType == 3) {
                    // Notification 2 setting
                    if (settingValue == 0) {
                        main.noti2Enabled = false;
                    } else {
                        main.noti2Enabled = true;
                    }
                }

                // All five flags are saved together, so after this write the stored preferences
                // match Main's fields; commit writes synchronously.
                SharedPreferences.Editor editor = main.prefs.edit();
                editor.putBoolean("isSound", main.soundEnabled);
                editor.putBoolean("isVib", main.vibrateEnabled);
                editor.putBoolean("isBattleAnimation", main.battleAnimationEnabled);
                editor.putBoolean("isNoti", main.notiEnabled);
                editor.putBoolean("isNoti2", main.noti2Enabled);
                editor.commit();
            }
        } else if (url.contains("sound.php")) {
            // Sound URL - no action needed
        }

        main.loadingAnimation.start();
        main.loadingImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean consumed = false;

        // Only this path returns false, which lets the WebView load the URL itself; the flag is
        // reset so just one URL is passed through.
        if (main.ignoreNextUrl) {
            // Let the WebView load this URL itself and show the bullet animation
            main.bulletAnimation.start();
            main.introBulletImage.setVisibility(View.VISIBLE);
            main.ignoreNextUrl = false;
        } else if (url.contains("battle.php")) {
            // Exactly two '=' characters give three parts, as in battle.php?id=3&setting_value=1.
            // The value is everything after 'setting_value' (13 characters) plus the '='.
            String[] parts = url.split("=");
            if (parts.length == 3) {
                String value = url.substring(
                        url.indexOf("setting_value=") + "setting_value".length() + 1, url.length());
                // Only a one-character value is used: '1' enables battle animation and any other
                // digit disables it, while a longer value leaves the flag unchanged.
                if (value.length() < 2) {
                    if (Integer.parseInt(value) == 1) {
                        main.battleAnimationEnabled = true;
                    } else {
                        main.battleAnimationEnabled = false;
                    }

                    SharedPreferences.Editor editor = main.prefs.edit();
                    editor.putBoolean("isBattleAnimation", main.battleAnimationEnabled);
                    editor.commit();
                }
            }

            // The link is loaded here whether or not a flag was saved, and returning true tells
            // the WebView not to load it again.
            view.loadUrl(url);
            consumed = true;
        } else {
            view.loadUrl(url);
            consumed = true;
        }

        return consumed;
    }
}
