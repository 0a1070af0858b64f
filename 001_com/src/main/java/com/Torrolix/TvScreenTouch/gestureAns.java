/*
 * Turns touches on a transparent overlay into touch packets for a connected TV and drives zoom,
 * pan and text input for the mirrored screen. onTouch scales raw points into a 1920x1080 space
 * through CoordinateConvert, fills in the gaps between samples with CTools.Interpolation, and
 * writes each touchEventPacket into one shared buffer that goes out via
 * MultiScreenApplication.multiService when a device is connected. Pinch and fling gestures do not
 * send packets; instead they post REDRAWRATIO or REDRAWOFFET messages to tvScreen.handler. State
 * is shared with tvScreen through statics (pt1, pt2, allRatio, defRatio, calcTag, palyState), and
 * the handler opens the keyboard, shows or hides the remote popup, or closes both screens.
 */
package com.Torrolix.TvScreenTouch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.Torrolix.Home.HomeActivity;
import com.Torrolix.IntelligentControl.activity.CTools;
import com.Torrolix.IntelligentControl.activity.floatPoint;
import com.Torrolix.IntelligentControl.base.LinearLayoutThatDetectsSoftKeyboard;
import com.Torrolix.IntelligentControl.base.inputView;
import com.Torrolix.MultiScreen3.MultiScreenApplication;
import com.Torrolix.MultiScreen3.NoConnectActivity;
import com.Torrolix.MultiScreen3.R;
import com.Torrolix.protocol.touchEventPacket;

import java.util.List;

public class gestureAns extends Activity implements View.OnTouchListener,GestureDetector.OnGestureListener{
	private static final String LOG_TAG = "gestureAns";
	/**
	 * Touch area in raw screen pixels, copied from tvScreen.pt1/pt2; it is rebuilt on the first
	 * touch after calcTag is set.
	 */
	public static Rect rt= null;
	/**
	 * Public static time, compared in onSoftKeyboardShown and reset to zero there after each
	 * check.
	 */
	public static long finishComposingCacheTime = 0;
	/**
	 * The live instance, cleared in onClose.
	 */
	public static gestureAns act = null;
	private LinearLayoutThatDetectsSoftKeyboard ans_zoom = null;
	private LinearLayout ans_zoom1 = null;
	private touchEventPacket muti = null;
	/**
	 * Every packet is formatted into this single buffer, whose size comes from a one-pointer
	 * packet.
	 */
	private byte[] buffer = null;
	private floatPoint p1 = new floatPoint();
	private floatPoint p2 = new floatPoint();
	private floatPoint p3 = new floatPoint();
	private Point t1 = new Point();
	private Point t2 = new Point();
	private Point t3 = new Point();
	private floatPoint lastPacket1 = new floatPoint(0, 0);
	private floatPoint lastPacket2 = new floatPoint(0, 0);
	private floatPoint lastPacket3 = new floatPoint(0, 0);
	private floatPoint curPacket1 = new floatPoint(0, 0);
	private floatPoint curPacket2 = new floatPoint(0, 0);
	private floatPoint curPacket3 = new floatPoint(0, 0);
	/**
	 * Interpolation output, one array per finger; element k of each array forms the k-th packet of
	 * a multi-finger move.
	 */
	private floatPoint []arr1 = new floatPoint[36];
	private floatPoint []arr2 = new floatPoint[36];
	private floatPoint []arr3 = new floatPoint[36];
	/**
	 * Time of the last event handled for each finger count; zero means the next event is treated
	 * as a fresh down or anchor.
	 */
	private long twoCacheTime = 0;
	private long sigCacheTime = 0;
	private long threeCacheTime = 0;
	/**
	 * Number of interpolated steps requested for the current move, recomputed from the elapsed
	 * time.
	 */
	private int sendcount = 50;
	/**
	 * Centre of the fingers at the most recent two- or three-finger anchor, in view coordinates.
	 */
	public static int  touchCenterX = 0;
	public static int  touchCenterY = 0;
	public static final String INPUTMSGTYPE = "OPENINPUTVIEW";
	public static final int    INPUTMSGVAL  = 6700;
	public static final String OPENREMOTETYPE = "OPENREMOTEVIEW";
	public static final int    OPENREMOTEVAL  = 6701;
	public static final String REMOTEOTHERTYPE = "REMOTEOTHERTYPE";
	private inputView mMyview = null;
	private InputMethodManager imm = null;
	private LinearLayoutThatDetectsSoftKeyboard mLayout = null;
	private LinearLayoutThatDetectsSoftKeyboard.Listener listener = null;
	private LinearLayout touch_layout = null;
	private PopupWindow mPopup = null;
	private ScaleGestureDetector mScaleGestureDetector = null;
	private GestureDetector mGestureDetector = null;
	private MultiScreenApplication mulApp = null;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.tv_touch_ui);
		// The static reference must be set before any message reaches the handler, so that other
		// screens can reach this activity.
		act = this;
		ans_zoom = (LinearLayoutThatDetectsSoftKeyboard) findViewById(R.id.ans_zoom);
		ans_zoom.setBackgroundColor(0);
		ans_zoom1 = (LinearLayout) findViewById(R.id.ans_zoom1);
		ans_zoom1.setBackgroundColor(0);
		rt = new Rect(tvScreen.pt1.x, tvScreen.pt1.y, tvScreen.pt2.x, tvScreen.pt2.y);
		// Packet type 4 below uses the same buffer, so the buffer length is fixed here once.
		buffer = new byte[new touchEventPacket((short)1, (short)1, (short)1).sizeOf()];
		ans_zoom1.setOnTouchListener(this); 
		// The keyboard button opens the text input path through the handler.
		findViewById(R.id.tv_screen_keybroad).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				Bundle data = new Bundle();
				data.putInt(INPUTMSGTYPE, INPUTMSGVAL);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		});
		ans_zoom1.setFocusableInTouchMode(true);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		touch_layout = (LinearLayout)inflater.inflate(R.layout.tv_touch_remote, null);
		// Fills every slot so that Interpolation and CoordinateConvert can write into these
		// objects without a null check.
		for(int loop=0; loop < arr1.length; loop++){
			arr1[loop] = new floatPoint();
			arr2[loop] = new floatPoint();
			arr3[loop] = new floatPoint();
		}
		// Both detectors get every event in onTouch before packets are built, which lets pinch
		// state (canFling, onScaleEndTime) update first.
		mScaleGestureDetector = new ScaleGestureDetector(this , new ScaleGestureListener());
		mGestureDetector=new GestureDetector(this);
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		// calcTag is set in onStart, so the first touch after a restart recomputes the screen rect
		// and resets the zoom to 1.0.
		if(tvScreen.calcTag){
			((tvScreen)tvScreen.act).calcSreenRect();
			rt = new Rect(tvScreen.pt1.x, tvScreen.pt1.y, tvScreen.pt2.x, tvScreen.pt2.y);
			tvScreen.allRatio = 1.0f;
			tvScreen.calcTag = false;
		}
		mScaleGestureDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Raw screen coordinates are tested, matching rt. An event outside rt returns here, but
		// an up or cancel still resets the cache times and sends the release packet.
		if(!rt.contains((int)event.getRawX(), (int)event.getRawY()) && event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL){
			Log.e(LOG_TAG,"error outof rt !! ");
			return true;
		}
		long time = System.currentTimeMillis();
		int pointerCount = event.getPointerCount();
		// Only one to three fingers are forwarded; with a fourth finger the event is consumed and
		// nothing is sent.
		if(pointerCount > 3 || pointerCount <= 0){
			return true;
		}
		// DOWN, POINTER_DOWN and MOVE all fall through to a single block that branches on the
		// pointer count.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				
			case MotionEvent.ACTION_POINTER_DOWN:
				
			case MotionEvent.ACTION_MOVE:
				
				if(pointerCount == 1){
					// While zoomed past defRatio, a single finger only sends its first down; later
					// moves are left to onFling for panning.
					if(tvScreen.allRatio > tvScreen.defRatio && event.getAction() != MotionEvent.ACTION_DOWN){
						break;
					}
					// A zero sigCacheTime, as left by an up event, makes the first move act as a
					// down, so a single packet is sent at the finger and the interpolation anchor
					// is set.
					if(event.getAction() == MotionEvent.ACTION_DOWN || sigCacheTime == 0 || event.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
						Log.v(LOG_TAG,"pointerCount == 1 ACTION_****_DOWN sigCacheTime == 0");
						curPacket1.x = event.getRawX();
						curPacket1.y = event.getRawY();
						// Flinging is enabled again only if the pinch ended more than 2000 ms ago,
						// so a finger lifted from a pinch does not pan at once.
						if(time - onScaleEndTime > 2000){
							canFling=true;
						}
						p1.x = event.getRawX();
						p1.y = event.getRawY();
						t1 = CoordinateConvert(p1);
						// A one-pointer packet has first field 1 and carries the converted x and
						// y.
						muti = new touchEventPacket((short)1, (short)t1.x, (short)t1.y);
						try {
							muti.format(buffer);
							Log.e(LOG_TAG, muti.printf(buffer));
							if(((MultiScreenApplication)getApplicationContext()).multiService.isDevConnect()){
								((MultiScreenApplication)getApplicationContext()).multiService.sendCtrCmd(buffer);
							}
						} catch (RemoteException e1) {
							e1.printStackTrace();
						}
					} else {
						Log.v(LOG_TAG,"pointerCount == 1 ACTION_MOVE ");
						// Steps are one per 8 ms since the last event, clamped to 8 when the
						// result is 0 or above 10; for example, 40 ms gives 5 steps, 4 ms gives 8
						// and 100 ms gives 12, which becomes 8.
						sendcount = (int)((time - sigCacheTime) / 8);
						if(sendcount == 0){
							sendcount = 8;
						} else if(sendcount > 10){
							sendcount = 8;
						}
						curPacket1.x = event.getRawX();
						curPacket1.y = event.getRawY();
						
						// Interpolation fills arr1 from the previous point to the current one and
						// returns how many points it wrote; each point becomes a packet.
						int i = CTools.Interpolation(lastPacket1 , curPacket1, arr1, sendcount);
						Log.v(LOG_TAG,"ACTION_MOVE  sendcount "+sendcount+" "+(time - sigCacheTime)+" i "+i);
						for(int k=0; k<i; k++){
							t1 = CoordinateConvert(arr1[k]);
							muti = new touchEventPacket((short)1, (short)t1.x, (short)t1.y);
							try {
								muti.format(buffer);
								if(((MultiScreenApplication)getApplicationContext()).multiService.isDevConnect()){
									((MultiScreenApplication)getApplicationContext()).multiService.sendCtrCmd(buffer);
								}
							} catch (RemoteException e1) {
								e1.printStackTrace();
							}
						}
					}
					// The current point becomes the start of the next interpolation, and the
					// timestamp drives the next step count.
					lastPacket1.x = curPacket1.x;
					lastPacket1.y = curPacket1.y;
					sigCacheTime = time;
				}
				if(pointerCount == 2){
					// While zoomed, two- and three-finger touches send nothing, which leaves them
					// to the scale detector.
					if(tvScreen.allRatio > tvScreen.defRatio){
						break;
					}
					// The first two-finger event only records the anchors and centre and then
					// breaks out of the switch, so no packet is sent until the next move.
					if(event.getAction() == MotionEvent.ACTION_POINTER_DOWN || twoCacheTime == 0) {
						Log.v(LOG_TAG,"pointerCount == 2 ACTION_POINTER_DOWN mutiCacheTime == 0");
						lastPacket1.x = event.getX(0);
						lastPacket1.y = event.getY(0);
						lastPacket2.x = event.getX(1);
						lastPacket2.y = event.getY(1);
						
						// Example: fingers at x 100 and 300 give touchCenterX 200.
						touchCenterX = (int) (( lastPacket1.x + lastPacket2.x ) / 2.0);
						touchCenterY = (int) (( lastPacket1.y + lastPacket2.y ) / 2.0);
						twoCacheTime = time;
						break;
					} else {
						Log.v(LOG_TAG,"pointerCount == 2 ACTION_MOVE ");
						sendcount = (int)((time - twoCacheTime) / 8);
						if(sendcount == 0){
							sendcount = 8;
						} else if(sendcount > 10){
							sendcount = 8;
						}
						curPacket1.x = event.getX(0);
						curPacket1.y = event.getY(0);
						curPacket2.x = event.getX(1);
						curPacket2.y = event.getY(1);
							
						// Each finger is interpolated separately with the same step count.
						int i = CTools.Interpolation(lastPacket1 , curPacket1, arr1, sendcount);
						int j = CTools.Interpolation(lastPacket2 , curPacket2, arr2, sendcount);
						// Only indices filled for both fingers are sent, so each packet pairs
						// matching steps.
						int h = Math.min(i, j);
						Log.v(LOG_TAG,"ACTION_MOVE  sendcount "+sendcount+" "+(time - twoCacheTime)+" h "+h);
						for(int k=0; k<h; k++){
							t1 = CoordinateConvert(arr1[k]);
							t2 = CoordinateConvert(arr2[k]);
							muti = new touchEventPacket((short)t1.x, (short)t1.y, (short)t2.x, (short)t2.y);
							try {
								muti.format(buffer);
								if(((MultiScreenApplication)getApplicationContext()).multiService.isDevConnect()){
									((MultiScreenApplication)getApplicationContext()).multiService.sendCtrCmd(buffer);
								}
							} catch (RemoteException e1) {
								e1.printStackTrace();
							}
						}
					}
					lastPacket1.x = curPacket1.x;
					lastPacket1.y = curPacket1.y;
					lastPacket2.x = curPacket2.x;
					lastPacket2.y = curPacket2.y;
					twoCacheTime = time;
				}
				if(pointerCount == 3){
					if(tvScreen.allRatio > tvScreen.defRatio){
						break;
					}
					// The three-finger path mirrors the two-finger one: it anchors on the first
					// event, then sends interpolated triples.
					if(event.getAction() == MotionEvent.ACTION_POINTER_DOWN || threeCacheTime == 0) {
						Log.v(LOG_TAG,"pointerCount == 3 ACTION_POINTER_DOWN mutiCacheTime == 0");
						lastPacket1.x = event.getX(0);
						lastPacket1.y = event.getY(0);
						lastPacket2.x = event.getX(1);
						lastPacket2.y = event.getY(1);
						lastPacket3.x = event.getX(2);
						lastPacket3.y = event.getY(2);
						touchCenterX = (int) (( lastPacket1.x + lastPacket2.x + lastPacket3.x ) / 3.0);
						touchCenterY = (int) (( lastPacket1.y + lastPacket2.y + lastPacket3.y) / 3.0);
						threeCacheTime = time;
						break;
					} else {
						Log.v(LOG_TAG,"pointerCount == 2 ACTION_MOVE ");
						sendcount = (int)((time - threeCacheTime) / 8);
						if(sendcount == 0){
							sendcount = 8;
						} else if(sendcount > 10){
							sendcount = 8;
						}
						curPacket1.x = event.getX(0);
						curPacket1.y = event.getY(0);
						curPacket2.x = event.getX(1);
						curPacket2.y = event.getY(1);
						curPacket3.x = event.getX(2);
						curPacket3.y = event.getY(2);
						int i = CTools.Interpolation(lastPacket1 , curPacket1, arr1, sendcount);
						int j = CTools.Interpolation(lastPacket2 , curPacket2, arr2, sendcount);
						int n = CTools.Interpolation(lastPacket3 , curPacket3, arr3, sendcount);
						// Taken together, this is the smallest of the three interpolation counts.
						int h = Math.min(Math.min(i, j), Math.min(n, j));
						Log.v(LOG_TAG,"ACTION_MOVE  sendcount "+sendcount+" "+(time - threeCacheTime)+" h "+h);
						for(int k=0; k<h; k++){
							t1 = CoordinateConvert(arr1[k]);
							t2 = CoordinateConvert(arr2[k]);
							t3 = CoordinateConvert(arr3[k]);
							muti = new touchEventPacket((short)t1.x, (short)t1.y, (short)t2.x, (short)t2.y, (short)t3.x, (short)t3.y);
							try {
								muti.format(buffer);
								if(MultiScreenApplication.multiService.isDevConnect())
									MultiScreenApplication.multiService.sendCtrCmd(buffer);
							} catch (RemoteException e1) {
								e1.printStackTrace();
							}
						}
					}
					lastPacket1.x = curPacket1.x;
					lastPacket1.y = curPacket1.y;
					lastPacket2.x = curPacket2.x;
					lastPacket2.y = curPacket2.y;
					lastPacket3.x = curPacket3.x;
					lastPacket3.y = curPacket3.y;
					threeCacheTime = time;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_POINTER_UP:
				// Any lift resets all three timers, so the next touch of any finger count starts
				// from a fresh anchor.
				sigCacheTime = 0;
				twoCacheTime = 0;
				threeCacheTime = 0;
				// While zoomed, only the last finger lifting (plain ACTION_UP) sends the release
				// packet.
				if(tvScreen.allRatio > tvScreen.defRatio && event.getAction() != MotionEvent.ACTION_UP){
					break;
				}
				// Packet with first field 4 and zero coordinates, sent on release.
				muti = new touchEventPacket((short)4, (short)0, (short)0);
				try {
					muti.format(buffer);
					// With no connected device, a release opens NoConnectActivity rather than
					// sending.
					if(MultiScreenApplication.multiService.isDevConnect()){
						MultiScreenApplication.multiService.sendCtrCmd(buffer);
					} else {
						Intent tmp = new Intent(gestureAns.this, NoConnectActivity.class);
						startActivity(tmp);
					}
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
				break;
		}
		return true; 
    }
	
	
	// Maps a screen point inside rt to 1920x1080 TV coordinates; the input point is shifted in place.
	private Point CoordinateConvert(floatPoint in){
	       // Example: with rt.left 100, a width of 960 and in.x 580, in.x becomes 480 and out.x
	       // becomes 480*1920/960 = 960.
	       Point out =  new Point();
	       in.x = in.x - rt.left;
	       in.y = in.y - rt.top;
	       out.x = (int)(in.x * 1920.0 / (tvScreen.pt2.x - tvScreen.pt1.x));
	       out.y = (int)(in.y * 1080.0 / (tvScreen.pt2.y - tvScreen.pt1.y));
	       return out;
	}
	
	/**
	 * One static Intent is reused, via setClass, for both the tvScreen and the HomeActivity
	 * launches.
	 */
	private static Intent intent = new Intent();
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    Log.v(LOG_TAG,"onKeyDown "+keyCode);
	    switch (keyCode) {
		    case KeyEvent.KEYCODE_BACK:
		    	// Back is always consumed: the dialog cannot be cancelled, its positive button
		    	// calls onClose and its negative button only dismisses it.
		    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("        \u0237\ufffd\ufffd\ufffd\ubfea?       ").setCancelable(false).setPositiveButton("\ufffd\ufffd",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								onClose();
							}
						}).setNegativeButton("\ufffd\ufffd", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
				// If the input view was opened, it is made visible again while the dialog is up.
				if(mMyview != null){
					mMyview.setVisibility(View.VISIBLE);
				}
		    	return true;
	    }
	    return super.onKeyDown(keyCode, event);
    }
   
	@Override  
    public void onStart() {  
        super.onStart();
        Log.e(LOG_TAG, "onStart: " + this.toString());
        // When tvScreen is not playing, this blocks the calling thread for 500 ms and then starts
        // tvScreen.
        if(!tvScreen.palyState){
			SystemClock.sleep(500);
			intent.setClass(gestureAns.this, tvScreen.class);
			startActivity(intent);
		}
		// Tells the next onTouch to rebuild rt from tvScreen's current points.
		tvScreen.calcTag = true;
    }
   
    @Override  
    public void onResume() {  
        super.onResume();
    }
   
    /**
     * Dismisses the popup, finishes both this activity and tvScreen.act, and returns to
     * HomeActivity.
     */
    private void onClose(){
    	Log.e(LOG_TAG, "onClose: " + this.toString());
		if(mPopup != null) {
			mPopup.dismiss();
			mPopup = null;
		}
    	this.finish();
		tvScreen.act.finish();
		intent.setClass(gestureAns.this, HomeActivity.class);
    	startActivity(intent);
		act = null;
		System.gc();
    }
    
    
    @Override 
    public void onStop() {  
        super.onStop(); 
        Log.e(LOG_TAG, "onStop: " + this.toString());
        // imm is only assigned when the input message is handled, and mMyview is set in the same
        // branch, so imm is set whenever this block runs.
        if(mMyview != null){
			mMyview.recallDestroyed();
			imm.isActive();
			mMyview.setVisibility(View.VISIBLE);
		}
        // Clearing palyState makes the next onStart relaunch tvScreen.
        if(tvScreen.palyState){
			tvScreen.palyState = false;
		}
    }
   
    
    /**
     * Routes by Bundle keys; getInt yields 0 for a missing key, so each message triggers only the
     * branch whose key and value it carries, tested in the order input, popup, 7001 and 7002.
     */
    public final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A sender puts in only one key, and the other two read as 0.
			int inputVal = msg.getData().getInt(INPUTMSGTYPE);
			int remoVal = msg.getData().getInt(OPENREMOTETYPE);
			int remoOther = msg.getData().getInt(REMOTEOTHERTYPE);
			if (inputVal == INPUTMSGVAL) {
				mMyview = (inputView)findViewById(R.id.inputview);
				mMyview.setVisibility(View.VISIBLE);
				mMyview.setBackgroundColor(Color.TRANSPARENT);
				mMyview.requestFocus();
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
	            imm.showSoftInput(mMyview, InputMethodManager.SHOW_FORCED);
				try {
					  // sendServer[4] is set to true only when a device is connected, so
					  // sendService(5) is called again on each open until a connection exists.
					  if(!((MultiScreenApplication) getApplication()).sendServer[4]){
							HomeActivity.mediaCtr.sendService(5);
						} 
					  if(((MultiScreenApplication) getApplication()).multiService.isDevConnect())
					  ((MultiScreenApplication) getApplication()).sendServer[4] = true;
					  if(mMyview != null) 
					  mMyview.recallStart();
					  // This loop only logs the enabled input methods and the current default; it
					  // changes nothing.
					  List<InputMethodInfo> InputMethods = imm.getEnabledInputMethodList();
					  for (int j = 0; j < InputMethods.size(); j++) {
			                String nameIME = InputMethods.get(j).getServiceName();
			                Log.i(LOG_TAG, "SWITCHING TO: " + nameIME);
			                String NewInputMethodName = InputMethods.get(j).getId();
			                Log.i(LOG_TAG, "SWITCHING TO: " + NewInputMethodName);
			                String curInputMethodId = android.provider.Settings.Secure.getString(gestureAns.this.getContentResolver(),
			                        android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);
			                Log.i(LOG_TAG, "CURRENT IME: " + curInputMethodId);
			            }
					  	// The soft-keyboard listener is replaced each time the input message is
					  	// handled.
					  	mLayout = (LinearLayoutThatDetectsSoftKeyboard)findViewById(R.id.ans_zoom);  
						listener = null;
						listener = new LinearLayoutThatDetectsSoftKeyboard.Listener(){  
	
							public void onSoftKeyboardShown(long cacheTime) {  
								Log.e(LOG_TAG, "---------------------onSoftKeyboardShown--------------------- ");  
								// A keyboard shown within 500 ms of the composing time stops the
								// input view; the time is then cleared so it triggers only once.
								if(cacheTime - finishComposingCacheTime < 500 && mMyview != null) {
									mMyview.onStop();
								}
								finishComposingCacheTime = 0;
							}  
							public void onDispatchKeyEventPreIme(boolean delete) {
								Log.v(LOG_TAG, "---------------------onDispatchKeyEventPreIme--------------------- "+delete);  
								if(mMyview!= null)
									mMyview.recallDestroyed();
							}  
						};
						
						mLayout.setListener(listener);
				} catch (RemoteException e) {
					e.printStackTrace();
				} 
			}else if (remoVal == OPENREMOTEVAL) {
				// Any existing popup is dismissed first, so that only one remote popup is shown at
				// a time.
				if(mPopup != null) {
					mPopup.dismiss();
					mPopup = null;
				}
				// The popup reuses the touch_layout view inflated in onCreate.
				mPopup = new PopupWindow(touch_layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
				mPopup.setFocusable(false);
				mPopup.setTouchable(true);
				mPopup.setAnimationStyle(R.style.popup_right_in_out);
				mPopup.showAtLocation(ans_zoom, Gravity.RIGHT, 0, 0);
			}else if (remoOther == 7001) {
				if(mPopup != null) {
					mPopup.dismiss();
					mPopup = null;
				}
			}else if (remoOther == 7002) {
				onClose();
			}
			
		}
	 };
	 /**
	  * Shared pinch state: three scale factors are collected in count and scale before they are
	  * applied.
	  */
	 int count=0;
	 float scale=0;
	 /**
	  * canFling is cleared when a pinch starts and set again by a single-finger down more than
	  * 2000 ms after onScaleEndTime.
	  */
	 boolean canFling = true;
	 long onScaleEndTime = 0;
	 /**
	  * The first onScale after onScaleBegin is skipped while this is below 1.
	  */
	 int fristTag = 0;
	 public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener{
		public boolean onScale(ScaleGestureDetector detector) {
			// Returning true on the first callback makes the detector take its current span as the
			// baseline, without zooming.
			if(fristTag < 1){
				fristTag++;
				return true;
			}
			// Beyond a total zoom of 2.5, further zoom-in factors are dropped, while zoom-out
			// still goes through.
			if(tvScreen.allRatio > 2.5 && detector.getScaleFactor() > 1){
				return true;
			}
			
			tvScreen.ratio = detector.getScaleFactor();
			// Each factor is damped to (f+2)/3, and three are averaged; for example, three factors
			// of 1.3 each add 1.1 to the sum, giving a ratio of 3.3/3 = 1.1.
			scale +=(tvScreen.ratio+2.0)/3.0;
			count++;
			if(count == 3){
				tvScreen.ratio = (float)(scale/3.0);
				// The zoom is kept at or above 1: if allRatio is 1.2 and the ratio is 0.8, the
				// product 0.96 makes the ratio 1/1.2, so the product becomes 1.
				if (tvScreen.allRatio * tvScreen.ratio <= 1.0){
					tvScreen.ratio = (float) (1.0/tvScreen.allRatio);
				}
				Log.e("----------"," onScale ratio "+tvScreen.ratio+" tvScreen.allRatio "+tvScreen.allRatio);
				// tvScreen's handler applies tvScreen.ratio when it gets the REDRAWRATIO message.
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("REDRAWRATIO", tvScreen.REDRAWRATIOVAL);
				msg.setData(data);
				tvScreen.handler.sendMessage(msg);
				count=0;
				scale = 0;
			}
			// Returning false makes ScaleGestureDetector keep measuring from the last accepted
			// event, so the three samples are relative to a single baseline.
			return false;
		}
		/**
		 * A new pinch blocks flinging and re-arms the first-callback skip.
		 */
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			Log.e("----------"," onScaleBegin ");
			canFling=false;
			fristTag = 0;
			return true;
		}
		/**
		 * The end time starts the 2000 ms wait before flinging is allowed again.
		 */
		public void onScaleEnd(ScaleGestureDetector detector) {
			
			Log.e("----------"," onScaleEnd ");
			onScaleEndTime = System.currentTimeMillis();
			fristTag = 1;
		}
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * A fling pans the zoomed TV image by the distance between its start and end points, not by
	 * its velocity.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		boolean ret = true;
		// Movements under 10 px on both axes are ignored and return true.
		if(((Math.abs((e1.getX()) - (e2.getX()))) < 10) && ((Math.abs((e1.getY()) - (e2.getY()))) < 10)){
			// too short to count as a fling
		} else {
			// Panning runs only when flinging is allowed and the zoom is above defRatio; tvScreen
			// then redraws using offet_x and offet_y.
			if(canFling && !(tvScreen.allRatio <= tvScreen.defRatio)){
				tvScreen.offet_x = (int) (e2.getX() - e1.getX());
				tvScreen.offet_y = (int) (e2.getY() - e1.getY());
				
				Log.e(LOG_TAG,"onFling: "+tvScreen.offet_x + " " + tvScreen.offet_y);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("REDRAWOFFET", tvScreen.REDRAWOFFETVAL);
				msg.setData(data);
				tvScreen.handler.sendMessage(msg);
				ret = false;
			} else {
				ret = true;
			}
		}
		return ret;
	}
	private int x = 500;
	private int y = 300;
	public void onLongPress(MotionEvent e) {

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
