/*
 * Swaps an ImageView's bitmap to give press feedback and closes the games screen when the touch is
 * lifted. The view passed to onTouch must be an ImageView, because each handled action casts it.
 */
package com.obvono.lib.controls;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class ButtonTouchListener implements View.OnTouchListener {
	
	final GzMoreGames games;
	private final Bitmap pressedBitmap;
	private final Bitmap normalBitmap;
	
	ButtonTouchListener (GzMoreGames games, Bitmap pBitmap, Bitmap nBitmap) {
		this.games = games;
		this.normalBitmap = nBitmap;
		this.pressedBitmap = pBitmap;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        
        // On release the normal image is put back before finish is called; a cancelled gesture
        // only restores the image and does not close.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
        	((ImageView)v).setImageBitmap(pressedBitmap);
        }else if (event.getAction() == MotionEvent.ACTION_UP){
        	((ImageView)v).setImageBitmap(normalBitmap);
        	games.finish();
        }else if (event.getAction() == MotionEvent.ACTION_CANCEL){
        	((ImageView)v).setImageBitmap(normalBitmap);
        }
        
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
