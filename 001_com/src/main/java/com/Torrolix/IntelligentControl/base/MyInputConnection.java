/*
 * An input connection that forwards typed text and Enter/Delete presses as packets to the
 * connected device through MultiScreenApplication.multiService. A background thread polls every 50
 * ms and sends the open or close input-method packet when needSendOpen or needSendClose is set,
 * flipping _active to match. The views and commitText set these flags and start from the UI
 * thread, while the thread reads and clears them, so the fields act as shared state between the
 * two threads. When start is cleared the loop ends, and commitText or a view's recallStart builds
 * a new thread through commSet.
 */
package com.Torrolix.IntelligentControl.base;

import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;

import com.Torrolix.IntelligentControl.activity.tvInput;
import com.Torrolix.MultiScreen3.MultiScreenApplication;
import com.Torrolix.TvScreenTouch.gestureAns;
import com.Torrolix.protocol.ACloseInputMethodPacket;
import com.Torrolix.protocol.AInputMethodPacket;
import com.Torrolix.protocol.AKeyPacket;
import com.Torrolix.protocol.AOpenInputMethodPacket;

public class MyInputConnection extends BaseInputConnection {
	private static final String LOG_TAG = "MyInputConnection";
	/**
	 * The polling loop runs while this is true; the owning views clear it to stop the loop, and
	 * the thread clears it itself when it exits.
	 */
	public boolean start=true;
	protected boolean _active = false;
	protected boolean needSendOpen = false;
	protected boolean needSendClose = false;
	protected AOpenInputMethodPacket open = new AOpenInputMethodPacket() ;
	protected byte[] open_buffer = new byte[4];
	protected ACloseInputMethodPacket close = new ACloseInputMethodPacket() ;
	protected byte[] close_buffer = new byte[4];
	/**
	 * cacheTime holds the time of the last open or commit; 0 means no session is open, and the
	 * idle check is then skipped.
	 */
	private long curTime = 0, cacheTime = 0;
	/**
	 * Idle limit in milliseconds: 1,000,000 ms is about 16.7 minutes without a commit before the
	 * loop requests a close.
	 */
	private final long diffTime = 1000000;
	/**
	 * Time of the last sendKeyEvent or commitText, used by finishComposingText.
	 */
	private long sendCacheTime = 0;
	private long finishComposingCacheTime =0;
	private int finishComposingCacheCount=0;
	public Thread splashTread1 = null;
	private inputView parentView = null;
	
	public MyInputConnection(View targetView,  boolean fullEditor) {
		super(targetView, fullEditor);
		Log.v(LOG_TAG, "MyInputConnection(View targetView, boolean fullEditor)");
		// Both control packets are formatted once into their 4-byte buffers, and the thread
		// resends these same buffers each time.
		open.format(open_buffer);
		close.format(close_buffer);
		commSet();
		
	}
	
	public MyInputConnection(inputView targetView,  boolean fullEditor) {
		super(targetView, fullEditor);
		Log.v(LOG_TAG, "MyInputConnection(inputView targetView, boolean fullEditor)");
		// Keeping the view lets finishComposingText read its clickOpenBtTime.
		parentView = targetView;
		open.format(open_buffer);
		close.format(close_buffer);
		commSet();
		
	}
	
	public boolean finishComposingText(){
		Log.v(LOG_TAG, "finishComposingText(): ");
		if(finishComposingCacheCount==0){
			finishComposingCacheCount++;
		}else if(finishComposingCacheCount>0){
			// Counts calls made within 30 ms of the previous one: a quick repeat resets the count
			// to 0, and a slower call starts it again at 1.
			if((System.currentTimeMillis()-finishComposingCacheTime)<30){
				finishComposingCacheCount++;
				if(parentView!=null&&(System.currentTimeMillis()-parentView.clickOpenBtTime)>666&&_active){
				}
				finishComposingCacheCount=0;
			}else{
				finishComposingCacheCount = 1;
			}
		}
		finishComposingCacheTime = System.currentTimeMillis();
		// The time is published to tvInput and gestureAns only while a session is open, no close
		// is pending and over 1000 ms have passed since the last key or commit; for example, a
		// commit at 5000 ms followed by this call at 5500 ms gives 500, so nothing is published.
		if(_active&&!needSendClose&&(finishComposingCacheTime-sendCacheTime)>1000){
			tvInput.finishComposingCacheTime=finishComposingCacheTime;
			gestureAns.finishComposingCacheTime=finishComposingCacheTime;
			}
		return super.finishComposingText();
	}
	
    public void commSet(){
    	// Background loop that sends the open/close input-method packets to the connected device
    	splashTread1=new Thread(){
    		@Override
    		public void run() {
    			try {
					cacheTime = System.currentTimeMillis();
					while(start){
						SystemClock.sleep(50);
						curTime = System.currentTimeMillis();
						// Example: with cacheTime at 10,000 ms, a close is requested only once
						// curTime passes 1,010,000 ms.
						if((curTime-cacheTime)>diffTime&&cacheTime>0){
							if(_active) 	needSendClose = true;		
						}else{
							// Clears the open request while a session is already active, so open
							// is not sent twice.
							if(_active){
							needSendOpen = false;
							}
						}
						if(needSendOpen){
							Log.v(LOG_TAG, "send open_buffer");
							if(MultiScreenApplication.multiService.isDevConnect()){
								MultiScreenApplication.multiService.sendCtrCmd(open_buffer);								
							}
							needSendOpen = false;
							_active = true;
							cacheTime =curTime;
						}
						if(needSendClose&&_active){
							Log.v(LOG_TAG, "send close_buffer: ");
							if(MultiScreenApplication.multiService.isDevConnect()){
								MultiScreenApplication.multiService.sendCtrCmd(close_buffer);
							}
							needSendClose = false;
							cacheTime =0;
							_active = false;
						} 
					}	
    				}catch(Exception e){
    					e.printStackTrace();
    				}finally {
    	                // Clearing start on exit, including after an exception, lets commitText
    	                // and recallStart see the loop as stopped and rebuild it.
    	                this.interrupt();
    	                start = false;
    				}
    		}  	
    	};
    	
    	// A new Thread is built on every call, but it only starts while start is true.
    	if (start) {
    		splashTread1.start();
    	}
    }
    
    
    public boolean sendKeyEvent(KeyEvent event){
    	Log.v(LOG_TAG, "sendKeyEvent (KeyEvent event) code: "+event.getKeyCode());
    	sendCacheTime=System.currentTimeMillis();
    	if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN) {
			AKeyPacket t = new AKeyPacket();
			byte[] buffer = new byte[t.sizeOf()];
			// Enter is sent as key value 28; the event still goes on to the base class below.
			t.SetData(28);
			t.format(buffer);
			try {
			if(MultiScreenApplication.multiService.isDevConnect()){
				MultiScreenApplication.multiService.sendCtrCmd(buffer);
			}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_DEL&&event.getAction()==KeyEvent.ACTION_DOWN){
			AKeyPacket t = new AKeyPacket();
			byte[] buffer = new byte[t.sizeOf()];
			t.SetData(14);
			t.format(buffer);
			try {
			if(MultiScreenApplication.multiService.isDevConnect()){
				MultiScreenApplication.multiService.sendCtrCmd(buffer);
			}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
		}
    	return super.sendKeyEvent(event);
    }
    
    
	public boolean commitText(CharSequence text, int newCursorPosition){
		// Records activity so finishComposingText holds off publishing for the next 1000 ms.
		sendCacheTime=System.currentTimeMillis();
		finishComposingCacheCount=0;
		// If the loop has stopped and its thread has ended, state is reset to inactive and a fresh
		// polling thread is started before sending.
		if (!start) {
			start=true;
			if(!splashTread1.isAlive()){
				splashTread1=null;
		    	_active = false;
		    	cacheTime = 0;
		    	commSet();
			}
		}
		// Refreshing cacheTime pushes the idle close back by the full diffTime.
		cacheTime = System.currentTimeMillis();
		String S = text.toString();
		byte[] b = S.getBytes();
				// Non-empty text goes only to the device and is not inserted locally, and true is
				// returned; empty text falls through to the base class.
				if(b.length > 0){
					Log.v(LOG_TAG, "data: "+S);
					if (!_active) {
						needSendOpen = true;
					}
					if(b.length > 0){
						AInputMethodPacket packet = new AInputMethodPacket();
						packet.SetData(S);
						byte buffer[] = new byte[packet.SizeOf()];
						packet.Format(buffer);
						Log.v(LOG_TAG, "onPressEvent " + packet.Printf(buffer));
						// Runs at most once: the 300 ms sleep gives the 50 ms polling loop several
						// passes to see needSendOpen and send the open packet before the text
						// packet, after which _active is forced true.
						while(!_active){
							SystemClock.sleep(300);
							_active=true;
						}
						try {
						if(MultiScreenApplication.multiService.isDevConnect()){
							MultiScreenApplication.multiService.sendCtrCmd(buffer);
						}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}else{
					return super.commitText(text, newCursorPosition);
				}
				
		return true;
	}
	/**
	 * Only logs and delegates to the base class.
	 */
	public boolean commitCompletion(CompletionInfo text){
		Log.v(LOG_TAG, "commitCompletion (): ");

		return super.commitCompletion( text);
		}
	public boolean reportFullscreenMode(boolean enabled){
		Log.v(LOG_TAG, "reportFullscreenMode (): ");

		return super.reportFullscreenMode(enabled);
		}
}
