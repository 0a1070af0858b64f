/*
 * A LinearLayout that watches key events before the input method gets them and tells a registered
 * listener when Back or Home is released. Only onDispatchKeyEventPreIme is called here, always
 * with false, and the event is still passed on unchanged; onMeasure only logs.
 */
package com.Torrolix.IntelligentControl.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public class LinearLayoutThatDetectsSoftKeyboard extends LinearLayout {
    public interface Listener {
        void onSoftKeyboardShown(long cTime);
        void onDispatchKeyEventPreIme(boolean prime);
    }
    private Listener listener;

    public LinearLayoutThatDetectsSoftKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
    	Log.d("LinearLayoutThatDetectsSoftKeyboard", "dispatchKeyEventPreIme: "+ event.getKeyCode()+" "+event.getAction());
		// Only ACTION_UP reaches the switch, so each Back or Home press notifies once, on release;
		// down and other actions go straight to the default dispatch.
		if (event.getAction()!=KeyEvent.ACTION_UP) return super.dispatchKeyEventPreIme(event);
    	switch(event.getKeyCode()){
	        case KeyEvent.KEYCODE_BACK:
	        	Log.e("LinearLayoutThatDetectsSoftKeyboard", "dispatchKeyEvent: KEYCODE_BACK");
	        	 // The listener may not be set yet, so a release before setListener is ignored
	        	 // instead of throwing.
	        	 if (null != this.listener) {
	        		 this.listener.onDispatchKeyEventPreIme(false);
	        	 }
	        	break;
        	case KeyEvent.KEYCODE_HOME:
        		Log.e("LinearLayoutThatDetectsSoftKeyboard", "dispatchKeyEvent: KEYCODE_HOME");
	       	 	if (null != this.listener) {
	       	 		this.listener.onDispatchKeyEventPreIme(false);
	       	 	}
    		break;
            }
        // The event is not consumed here, so the input method and the rest of the view tree still
        // handle Back and Home.
        return super.dispatchKeyEventPreIme(event);
    } 

    /**
     * Passing null turns notifications off.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


                Log.d("LinearLayoutThatDetectsSoftKeyboard", "onMeasure "+ widthMeasureSpec+" "+heightMeasureSpec+" view "+isShown());
    }
}
