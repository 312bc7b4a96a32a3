/*
 * Builds the chosen activity, drains the main looper so work posted during startup runs, and then
 * picks which window to render. When a dialog is showing, its window is drawn; for Main, the
 * activity's own window is drawn after its menu bar layout is printed. Native graphics mode makes
 * draw produce real pixels, which are saved as a PNG.
 */
package com.torririo.gangwarmk_free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The README's start command: starts Intro (or Main with -Dstart=main) under Robolectric, prints
 * what the screen shows and writes a picture of it to target/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {

	@Test
	public void start() throws Exception {
		boolean main = "main".equals(System.getProperty("start"));
		Class<? extends Activity> start = main ? Main.class : Intro.class;
		Activity activity = Robolectric.buildActivity(start).setup().get();
		// Runs tasks posted during startup, such as dialogs the activity shows, before the screen
		// is inspected.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + activity.getClass().getSimpleName() + " started");
		View screen = activity.getWindow().getDecorView();
		// Each showing dialog replaces the screen to draw, so the last one listed wins; the cast
		// assumes every shown dialog is an AlertDialog.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				ShadowAlertDialog shown = shadowOf((AlertDialog) dialog);
				System.out.println("dialog: " + shown.getTitle() + " | " + shown.getMessage());
				screen = dialog.getWindow().getDecorView();
			}
		}
		// For Main the activity's window is drawn even when a dialog was showing.
		if (main) {
			Main game = (Main) activity;
			System.out.println("page asked for: " + shadowOf(game.webView).getLastLoadedUrl());
			ImageButtonInfo.print(game);
			screen = activity.getWindow().getDecorView();
		}
		// createBitmap rejects a zero size, so an unlaid-out 0x0 view gives a 1x1 picture instead
		// of an exception.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and target/ must already exist for the
		// write to succeed.
		String file = "target/" + (main ? "main" : "intro") + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
	}

	/**
	 * Prints each of the six menu buttons as "[width x height at left,top]", e.g. "[80x60 at
	 * 0,0]", and whether the intro image is visible.
	 */
	static class ImageButtonInfo {
		static void print(Main game) {
			View[] buttons = { game.menuButton1, game.menuButton2, game.menuButton3, game.menuButton4, game.menuButton5, game.menuButton6 };
			StringBuilder line = new StringBuilder("menu bar:");
			for (View button : buttons) {
				line.append(" [").append(button.getWidth()).append('x').append(button.getHeight()).append(" at ").append(button.getLeft()).append(',').append(button.getTop()).append(']');
			}
			System.out.println(line);
			System.out.println("intro image shown: " + (game.introImage.getVisibility() == View.VISIBLE));
		}
	}
}
