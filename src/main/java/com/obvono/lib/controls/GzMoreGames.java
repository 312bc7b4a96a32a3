/*
 * Activity that shows a web page in a WebView sized from intent extras, with a display-scaled
 * close button layered above it inside ProgressOverlay. onCreate reads loadUrl, packageName,
 * width_rate and height_rate, builds the view tree and starts loading the URL. It then enables
 * JavaScript and attaches GamesContext under the name Android, along with JsAlertHandler and
 * MoreGamesWebClient. onDestroy tears the WebView down and drops the reference.
 */
package com.obvono.lib.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvono.lib.utils.AppContextHelper;
import com.obvono.lib.utils.PreferenceStore;

import java.io.InputStream;

public class GzMoreGames extends Activity {

	private boolean loaded = true;

	PreferenceStore gameInfo;
	WebView webView;
	ProgressOverlay gameLayout;
	PackageManager packageManager;

	/**
	 * The image is read through the class loader's resources, not the asset manager. Any
	 * exception, including a missing resource whose null stream fails at close, is caught and
	 * printed, and null is returned.
	 */
	private Bitmap loadBitmap(Context context, String filepath) {

		context.getAssets();
		Bitmap bitmap = null;
		Bitmap resultDrawable = null;
		try {
			InputStream is = getClass().getClassLoader()
					.getResourceAsStream(filepath);
			resultDrawable = BitmapFactory.decodeStream(is);
			is.close();
			bitmap = resultDrawable;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Hands the URL to whatever app handles ACTION_VIEW. Passing 0 for both animation resources
	 * turns off the transition.
	 */
	final void openUrl(String url) {
		Intent openAnyApp = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(openAnyApp);
		overridePendingTransition(0, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		packageManager = getPackageManager();

		Intent intent = getIntent();
		String loadUrl, pName;
		float w, h;

		loadUrl = intent.getStringExtra("loadUrl");
		pName = intent.getStringExtra("packageName");
		// A missing rate defaults to 0, so width and height below become 0 and the full-screen
		// layout is chosen.
		w = intent.getFloatExtra("width_rate", 0);
		h = intent.getFloatExtra("height_rate", 0);

		gameInfo = PreferenceStore.forPackage(this, pName);

		AppContextHelper appCtx = AppContextHelper.forContext(this);

		LinearLayout gameFrame;
		webView = new WebView(this);
		int width, height;
		// Rates are fractions of the display size, with the int cast truncating. For example, a
		// 720x1280 display with rates 0.8 and 0.5 gives a 576x640 WebView.
		width = (int) (appCtx.getDisplay().getWidth() * w);
		height = (int) (appCtx.getDisplay().getHeight() * h);

		// Only when both sizes are 0 does the WebView fill its parent. If just one is 0, the exact
		// pair is still used.
		if (width == 0 && height == 0) {
			webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		} else {
			webView.setLayoutParams(new LayoutParams(width, height));
		}

		gameFrame = new LinearLayout(this);
		gameFrame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		gameFrame.setGravity(Gravity.CENTER);
		gameFrame.addView(webView);

		gameLayout = new ProgressOverlay(this, gameFrame);

		// close btn
		ImageView closeBtn = new ImageView(this);

		closeBtn.setClickable(true);

		Bitmap onBtn = loadBitmap(this, "close_btn_on.png");
		Bitmap offBtn = loadBitmap(this, "close_btn_off.png");

		int btnWidth, btnHeight;

		// Both images are cropped to the on-image's size, so the off-image must be at least that
		// large or createBitmap throws.
		btnWidth = onBtn.getWidth();
		btnHeight = onBtn.getHeight();

		float scale;

		// Scale is the shorter display side divided by 600. For example, a 720x1280 portrait
		// display gives 720/600 = 1.2, turning a 50-pixel button into 60 pixels.
		if (AppContextHelper.forContext(this).getDisplay().getWidth() < AppContextHelper
				.forContext(this).getDisplay().getHeight()) {
			scale = (float) AppContextHelper.forContext(this).getDisplay()
					.getWidth()
					/ 600;
		} else {
			scale = (float) AppContextHelper.forContext(this).getDisplay()
					.getHeight()
					/ 600;
		}

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		onBtn = Bitmap.createBitmap(onBtn, 0, 0, btnWidth, btnHeight, matrix,
				false);
		offBtn = Bitmap.createBitmap(offBtn, 0, 0, btnWidth, btnHeight, matrix,
				false);
		closeBtn.setImageBitmap(onBtn);

		LinearLayout.LayoutParams loParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		loParam.setMargins(5, 5, 5, 5);
		closeBtn.setLayoutParams(loParam);

		ButtonTouchListener btnListener = new ButtonTouchListener(this, offBtn,
				onBtn);

		closeBtn.setOnTouchListener(btnListener);

		LinearLayout backLayout = new LinearLayout(this);
		backLayout.setGravity(Gravity.CENTER);
		backLayout.setLayoutParams(new LinearLayout.LayoutParams(
				new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT)));

		LinearLayout btnLayout = new LinearLayout(this);
		btnLayout.setGravity(Gravity.TOP | Gravity.RIGHT);

		LinearLayout.LayoutParams params;

		// The button layer copies the WebView's size and is centered the same way, so with
		// TOP|RIGHT gravity the close button sits 20 pixels in from the page's top-right corner,
		// not the screen's.
		if (width == 0 && height == 0) {
			params = new LinearLayout.LayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			params = new LinearLayout.LayoutParams(new LayoutParams(width, height));
		}

		params.setMargins(20, 20, 20, 20);

		btnLayout.setLayoutParams(params);
		btnLayout.addView(closeBtn);

		backLayout.addView(btnLayout);

		gameLayout.addView(backLayout);

		this.setContentView(gameLayout);

		webView.loadUrl(loadUrl);
		WebViewClient webClient = new MoreGamesWebClient(this);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Pages that declare no charset are decoded as EUC-KR.
		webView.getSettings().setDefaultTextEncodingName("Euc-kr");

		GamesContext games = new GamesContext(this, this);

		// Page script reaches GamesContext through the global name Android.
		webView.addJavascriptInterface(games, "Android");
		webView.setWebChromeClient(new JsAlertHandler(this));
		webView.setWebViewClient(webClient);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The null check covers a WebView that was never created. Loading is stopped and content
		// and history cleared before destroy releases the view.
		if (webView != null) {
			webView.loadUrl(null);
			webView.stopLoading();
			webView.clearView();
			webView.freeMemory();
			webView.clearHistory();
			webView.destroy();

		}

		webView = null;
	}
}
