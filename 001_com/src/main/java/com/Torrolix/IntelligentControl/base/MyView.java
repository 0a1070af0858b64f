/*
 * A SurfaceView that accepts soft-keyboard input and hands the input method one lazily created
 * MyInputConnection. recallDestroyed asks that connection to send a close and stop its polling
 * loop, and recallStart restarts the loop if needed and asks for an open. Both recall methods work
 * only after onCreateInputConnection has created the connection, since inputconnect is null before
 * then.
 */
package com.Torrolix.IntelligentControl.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

public class MyView extends SurfaceView {
	private static final String TAG = "MyView";

	private Activity m_context = null;

	private MyInputConnection inputconnect = null;
	
	private TextView txtview;
	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.d(TAG, "---------MyView(Context context, AttributeSet attrs)-------");
		// The constructor needs an Activity as its context; any other Context fails this cast.
		m_context = (Activity) context;
		setFocusableInTouchMode(true);
		inputconnect = null;
	}
	
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		Log.d(TAG, "dispatchKeyEventPreIme");
		return super.dispatchKeyEventPreIme(event);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		Log.d(TAG, "---------onCreateInputConnection");
		// The same connection is reused across input-method reconnections, so its polling thread
		// and flags carry over.
		if (inputconnect == null) {
			inputconnect = new MyInputConnection(this, true);
		}

		outAttrs.actionLabel = null;
		outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
		outAttrs.imeOptions = EditorInfo.IME_ACTION_NEXT;

		return inputconnect;
	}
	
	
	
	public void recallDestroyed(){
		Log.d(TAG, "---------recallDestroyed-------");
		// The close request is set before start is cleared; the loop sends it only if it runs
		// another pass before it sees start is false.
		inputconnect.needSendClose = true;
		inputconnect.needSendOpen =false;
		inputconnect.start=false;
	}
	
	public void recallStart(){
		Log.d(TAG, "---------recallStart-------");
		// Only acts once a connection and its polling thread exist; a stopped thread that has
		// already ended is replaced through commSet.
		if(inputconnect.splashTread1!=null){
			if (!inputconnect.start) {
				inputconnect.start=true;
				if(!inputconnect.splashTread1.isAlive()){
					inputconnect.splashTread1=null;
			    	inputconnect.commSet();
				}
			}
			inputconnect.needSendOpen = true;
			inputconnect.needSendClose = false;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		Log.d(TAG, "onDraw");
		super.onDraw(canvas);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.d(TAG, "---------onSizeChanged------- w "+w+" h "+h+" oldw "+oldw+" oldh "+oldh);
	}
}
