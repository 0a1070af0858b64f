/*
 * A SurfaceView that reports itself as a text editor and feeds soft-keyboard input into one lazily
 * created MyInputConnection, passing itself so the connection can read clickOpenBtTime. onStop
 * asks for a close but keeps the polling loop running, recallDestroyed asks for a close and then
 * stops the loop, and recallStart revives the loop if needed, asks for an open and stamps
 * clickOpenBtTime. These three methods rely on onCreateInputConnection having run first, since
 * inputconnect is null until then.
 */
package com.Torrolix.IntelligentControl.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

public class inputView extends SurfaceView {
	private static final String TAG = "inputView";

	private Activity m_context = null;

	private MyInputConnection inputconnect = null;
	
	private TextView txtview;
	
	/**
	 * Time of the last recallStart, read by MyInputConnection.finishComposingText.
	 */
	public long clickOpenBtTime = 0;
	
	public inputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = (Activity) context;
		setFocusableInTouchMode(true);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		Log.d(TAG, "---------onCreateInputConnection----------");
		if (inputconnect == null) {
			inputconnect = new MyInputConnection(this, true);
		}
		outAttrs.actionLabel = null;
		outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
		// Fullscreen extract mode is turned off so the input method edits this view directly.
		outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_ACTION_PREVIOUS;
		return inputconnect;
	}
	
	public void onStop(){
		Log.d(TAG, "---------onStop-------");
		// Unlike recallDestroyed, start stays true, so a later commitText can reopen the session
		// without rebuilding the thread.
		inputconnect.needSendClose = true;
		inputconnect.needSendOpen =false;
	}
	
	public void recallDestroyed(){
		Log.d(TAG, "---------recallDestroyed-------");
		inputconnect.needSendClose = true;
		inputconnect.needSendOpen =false;
		// The 100 ms wait covers at least one 50 ms polling pass, giving the loop time to send the
		// close packet before start is cleared and it exits.
		SystemClock.sleep(100);
		inputconnect.start=false;
	}
	
	public void recallStart(){
		Log.d(TAG, "---------recallStart-------");
		if(inputconnect.splashTread1!=null){
			if (!inputconnect.start) {
				inputconnect.start=true;
				// A stopped thread that has ended is discarded and a fresh one started; a thread
				// that is still running is kept as is.
				if(!inputconnect.splashTread1.isAlive()){
					inputconnect.splashTread1=null;
			    	inputconnect.commSet();
				}
			}
			inputconnect.needSendOpen = true;
			inputconnect.needSendClose = false;
			clickOpenBtTime = System.currentTimeMillis();
		}
		
	}

	@Override
	public boolean onCheckIsTextEditor() {
		// Returning true lets the input method treat this view as a text editor and show the soft
		// keyboard for it.
		return true;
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
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		Log.d(TAG, "---------onFocusChanged-------"+gainFocus+"  "+direction+"  "+previouslyFocusedRect);
	}
}
