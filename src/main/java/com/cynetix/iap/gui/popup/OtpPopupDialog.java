/*
 * Shows a themed popup whose content view ParserXML inflates from the "/xml/otpPopup_" layout, and
 * holds back the MENU key. showPopup sets the content view and click listener, display shows the
 * dialog and close dismisses it. For type 114, a cancel is reported through the PopupCallback
 * given to the constructor, which is the same callback the parser was built with.
 */
package com.cynetix.iap.gui.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.cynetix.iap.gui.parser.ParserXML;
import com.cynetix.iap.gui.parser.PopupCallback;
import com.cynetix.iap.util.ScreenInfo;

public class OtpPopupDialog extends Dialog{
	private ParserXML parser = null;
	private View.OnClickListener clickListener = null;
	
	PopupCallback callback = null;
	
    private int screenType = 0;
    
    public OtpPopupDialog(Context context, int theme, PopupCallback cb) { 
        super(context, theme);
        
        this.screenType = ScreenInfo.getScreenType(context);
        
        parser = new ParserXML(context, cb, true);
        
        this.callback = cb;
    }

    /** 팝업을 디스플레이 합니다. */
    public void display() {
    	this.show();
    }
    
    /** 팝업을 디스플레이 합니다. */
    public void showPopup(int type, View.OnClickListener listener, int dataNum) {
    	this.clickListener = listener;
    	// The layout is picked by the path prefix and dataNum, and the click listener is handed to
    	// the parser so the inflated views can use it.
    	setContentView(parser.inflateLayout("/xml/otpPopup_", null, listener, dataNum));
    	
    	// 114 유형일 때만 취소 시 콜백을 호출
    	if(type == 114) {
    		// Other types leave the cancel listener unchanged, so a listener set by an earlier
    		// call with type 114 stays registered.
    		setOnCancelListener(new OtpPopupCancelListener(this));	
    	}
    }
    
    /** 팝업을 닫습니다. */
	public void close() {
    	this.dismiss();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean bRet = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // Tracking a MENU press lets a held key reach onKeyLongPress, and returning true
                // keeps the dialog's default MENU handling from running.
                event.startTracking();
                bRet = true;
                break;
                
            default:
            	bRet = super.onKeyDown(keyCode, event);
            break;
        }
        
        return bRet;
    }
	
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // A long MENU press is consumed here too, so MENU does nothing at either press
                // length.
                return true;
        }

        return super.onKeyLongPress(keyCode, event);
    }
}
