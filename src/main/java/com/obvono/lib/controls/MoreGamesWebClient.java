/*
 * Keeps navigation of the games WebView inside the app and ties the progress spinner to page
 * loads. onPageStarted shows and onPageFinished hides the overlay in games.gameLayout. Links
 * containing "/openurl" in any letter case are intercepted. With "?url=", the rest goes to
 * games.openUrl; with "?exec=", an installed app is launched by package name. Any other URL loads
 * in the same WebView.
 */
package com.obvono.lib.controls;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.obvono.lib.utils.PushRegistrar;

class MoreGamesWebClient extends WebViewClient{
	
	final GzMoreGames games;
	
	MoreGamesWebClient (GzMoreGames games) {
		this.games = games;
	}
	
	@Override
	public void onPageFinished(WebView view, String url){
		games.gameLayout.hideProgress();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon){
		games.gameLayout.showProgress();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
		PushRegistrar.logError("test", "onReceivedError");
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url){
		if(url.toLowerCase().contains("/openurl")){
			if(url.toLowerCase().contains("/openurl?url=")){
				String[] tokens = url.split("(?i)/openURL\\?url=");
				if(tokens.length > 1){
					url = tokens[1];
					
					try{
						games.openUrl(url);
					}catch(Exception e){
						e.printStackTrace();
						
					}
				}
			}else if(url.toLowerCase().contains("/openurl?exec=")){
				Intent intent = null;
				String[] tokens = url.split("(?i)/openURL\\?exec=");
				if(tokens.length > 1){
					try{
						// The package name follows the scheme separator.
						tokens = tokens[1].split("://");
						
						PackageManager pm = games.getPackageManager();
						intent = pm.getLaunchIntentForPackage(tokens[1]);
						games.startActivity(intent);
					}catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
		}else{
			view.loadUrl(url);
		}

		// Returning true tells WebView the app handled the URL itself, so any page change happens
		// only through the explicit loadUrl call above.
		return true;
	}
}
