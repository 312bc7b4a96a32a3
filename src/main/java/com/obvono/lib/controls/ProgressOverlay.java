/*
 * Stacks a content view under a full-size, centered spinner layer inside a FrameLayout. The
 * constructor adds the content first and the spinner layer second, so the spinner draws on top.
 * showProgress and hideProgress find that layer by its tag and switch it between VISIBLE and GONE.
 */
package com.obvono.lib.controls;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class ProgressOverlay extends FrameLayout{

	private View content = null;

	public ProgressOverlay(Context context, View cont) {
		super(context);

		this.content = cont;
		setProgressView(context);
	}
	
	private void setProgressView(Context context) {
		LinearLayout layout = new LinearLayout(context);
		// This tag is the only link to the layer: showProgress and hideProgress look it up by the
		// same string, so all three must stay equal.
		layout.setTag("GzProgressBar");
		layout.setGravity(Gravity.CENTER);
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Starting GONE keeps the spinner hidden and out of layout until showProgress is called.
		layout.setVisibility(View.GONE);
		
		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layout.addView(progressBar);

		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.addView(this.content);
		this.addView(layout);
	}
	
	public void showProgress(){
		this.findViewWithTag("GzProgressBar").setVisibility(View.VISIBLE);
	}
	
	public void hideProgress(){
		this.findViewWithTag("GzProgressBar").setVisibility(View.GONE);
	}
}
