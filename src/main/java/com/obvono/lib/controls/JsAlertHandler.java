/*
 * Turns JavaScript alert() calls from the games page into commands rather than dialogs. The
 * message is split on "/--/". For "android_install", the second part is a package name. If it is
 * installed, the third part runs as script in games.webView; otherwise the fourth part runs. For
 * example, "android_install/--/com.example.game/--/a()/--/b()" runs a() or b(). For
 * "rank_nickname", a non-empty second part is stored under "gz_arcade_id" in games.gameInfo.
 */
package com.obvono.lib.controls;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import com.obvono.lib.utils.PushRegistrar;

class JsAlertHandler extends WebChromeClient{
	final GzMoreGames games;
	
	JsAlertHandler (GzMoreGames games) {
		this.games = games;
	}
	
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result){

		// Alert messages carry a command and its arguments separated by "/--/".
		String[] tmp = null;
		try{
			tmp = message.split("/--/");
			if(tmp != null && tmp.length > 0){
				if(tmp[0].equals("android_install")){
					@SuppressWarnings("unused")
					ApplicationInfo info = games.packageManager.getApplicationInfo(tmp[1], PackageManager.GET_META_DATA);
					PushRegistrar.logDebug("gzmoregame", tmp[1]+" : Exists");
					
					games.webView.loadUrl("javascript:"+tmp[2]);
				}else if(tmp[0].equals("rank_nickname")){
					String nickname = tmp[1];
					if(nickname != null && !nickname.equals(""))
						games.gameInfo.putString("gz_arcade_id", nickname);
				}
			}

		}catch(PackageManager.NameNotFoundException e){
			PushRegistrar.logDebug("gzmoregame", tmp[1]+" : Not Exists");
			games.webView.loadUrl("javascript:"+tmp[3]);

		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// Confirming the result and returning true tells WebView the alert was handled, so no
		// dialog is shown.
		result.confirm();
		return true;
    }

}
