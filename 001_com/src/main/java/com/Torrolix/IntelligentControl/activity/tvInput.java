/*
 * Turns a touch area into a remote mouse. One-finger moves are encoded by CMoveCalcHelper into an
 * 11-byte buffer and sent through MultiScreenApplication.multiService. Taps become single clicks
 * (code 11) or double clicks (code 6). Tap timing is split between two parts: the UI-thread touch
 * listener records touch-down and lift times and positions, and a background poll thread waits out
 * the double-click window before sending a pending single click. The two share issigtouch,
 * sig_event and clickCount under lock_obj1 and lock_obj2. A Handler opens and hides the soft
 * keyboard over inputView and shows the degree dialog; the poll thread also uses it to hide the
 * keyboard when the device is disconnected.
 */
package com.Torrolix.IntelligentControl.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.Torrolix.Home.HomeActivity;
import com.Torrolix.IntelligentControl.base.LinearLayoutThatDetectsSoftKeyboard;
import com.Torrolix.IntelligentControl.base.ShPfDB;
import com.Torrolix.IntelligentControl.base.inputView;
import com.Torrolix.IntelligentControl.ui.BottomRelativeLayout;
import com.Torrolix.IntelligentControl.ui.degreeDialog;
import com.Torrolix.MultiScreen3.MultiScreenApplication;
import com.Torrolix.MultiScreen3.NoConnectActivity;
import com.Torrolix.MultiScreen3.R;
import com.Torrolix.protocol.AMouseEvent;

import java.util.List;
import java.util.Locale;

public class tvInput extends Activity {
	private static final String LOG_TAG = "CInputView";
	
	public final static String	INPUTMSGTYPE	= "OPENINPUTVIEW";
	public final static String	CLOSEINPUTDLG	= "CLOSEINPUTDLG";
	public final static String DEGREE="DEGREE"; 
	/**
	 * These message values are nonzero because Bundle.getInt returns 0 for a missing key, so
	 * handleMessage can test all three keys on every message and only a matching one fires.
	 */
	public final static int	INPUTMSGVAL		= 6700;	
	public final static int	CLOSEINPUTDLGVAL= 3357;	
	public final static int DEGREEVAL=1;  
	public final static int DEGREEOPEN=3377; 
	/**
	 * Static, so it outlives the screen. onCreate overwrites it only when a stored value exists;
	 * otherwise the factor from an earlier instance stays in effect.
	 */
	public static float sensitivity_radio = 1;
	private BottomRelativeLayout mBottom = null;	
	private View.OnTouchListener toucher = null;
	private View.OnClickListener clicker = null;
	private ImageView area_mouse = null;
	private CMoveCalcHelper movecalchelper = new CMoveCalcHelper();
	private AMouseEvent packet = new AMouseEvent();
	/**
	 * Reused for every packet: packet.format writes into it and sendCtrCmd reads it, both from the
	 * touch listener and from the poll thread.
	 */
	private byte[] buffer = new byte[11];
	
	public Object lock_obj=new Object();	
	private inputView mMyview = null;
	private InputMethodManager imm=null;
	private Button	returnBut	= null;
	/**
	 * Holds the most recently created instance, so the static quitActivity can finish it from
	 * other screens.
	 */
	private static Activity act = null;
	
	private String LanguageStr = null;
	
	private LinearLayoutThatDetectsSoftKeyboard mLayout = null;
	private LinearLayoutThatDetectsSoftKeyboard.Listener listener = null;
	private MultiScreenApplication mulApp = null;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tvinputmethod);
		act = this;
		returnBut = (Button)findViewById(R.id.key_return);
		LanguageStr = Locale.getDefault().getLanguage();
		Log.d(LOG_TAG, "language str=========="+LanguageStr);
		if (LanguageStr.equalsIgnoreCase("en"))
		{
			returnBut.setBackgroundResource(R.drawable.ykback1);
		}
		// The keyboard button opens the text input path through the handler.
		findViewById(R.id.keybroad).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				Bundle data = new Bundle();
				data.putInt(INPUTMSGTYPE, INPUTMSGVAL);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		});
		ShPfDB ydb = new ShPfDB(this);
		String val = ydb.dbRead("com.Torrolix.IntelligentControl", "tvInput_sensitivity");
		// The stored value is a string. A non-numeric value makes parseFloat throw inside
		// onCreate.
		if(val != null){
			sensitivity_radio = Float.parseFloat(val);
		}
		// Must run after the factor is parsed, so the thresholds use the loaded value rather than
		// the one present when the fields were initialised.
		updateParam();
		
		thread_run = true;
		splashTread = new Thread() {
			@Override
			public void run() {
				try {
					// Polls every 10 ms. lock_obj1 is held for the whole check and wait, so a
					// listener lift that sets issigtouch blocks until this pass ends.
					while (thread_run) {
						SystemClock.sleep(10);
						synchronized (lock_obj1) {
							if(issigtouch == true){
								// wait to see whether a second tap turns this into a double click
								SystemClock.sleep ((int)(150.0 * sensitivity_radio));
								// The second tap's UP clears issigtouch under lock_obj2, so this
								// recheck skips the single click if a double click happened during
								// the wait.
								// A new touch-down may have cleared the copy; an error sending this
								// tap drops only this tap.
								synchronized (lock_obj2) {
									try {
									if(issigtouch == true && sig_event != null){
										Log.e(LOG_TAG, "---------------------singer click had happen---------------------!");
																														
										// Resetting clickCount makes the next lift start a new
										// pair instead of counting as a second tap.
										clickCount = 0;
										// single click
										packet.SetData((byte) 11, (short) sig_event.getRawX(), (short) sig_event.getRawY(),(short) 0);
										packet.format(buffer);
										if (MultiScreenApplication.multiService.isDevConnect())
										{
											if(!istwofingeraction)
											{
												MultiScreenApplication.multiService.sendCtrCmd(buffer);
											}
										}
										else {
											// Posts CLOSEINPUTDLG so the keyboard is hidden on the
											// handler's thread, then opens the no-connection
											// screen.
											Message msg=handler.obtainMessage();
											Bundle data     = new Bundle();
											data.putInt(CLOSEINPUTDLG, CLOSEINPUTDLGVAL);
											msg.setData(data);
											handler.sendMessage(msg);
											Intent intent = new Intent(tvInput.this, NoConnectActivity.class);
											startActivity(intent);
										}
										
									}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								// Reset whether or not a click was sent, so each pending tap is
								// handled at most once.
								sig_event = null;
								issigtouch = false;
							}
						}
					}
				} catch (Exception e) 
				{
					// Any exception escaping the inner try ends the loop, and no more single
					// clicks are sent for this instance.
					e.printStackTrace();
				}
				finally
				{
					interrupt();
				}
			}
		};
		splashTread.start();
		
		
		toucher = new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
						
						long time = System.currentTimeMillis();
						// Only single-finger events feed moves and taps; the UP/CANCEL switch
						// below runs for any pointer count.
						if(event.getPointerCount() == 1){
							// onDealEvent fills buffer and returns a positive value when there is
							// a move packet to send.
							if (movecalchelper.onDealEvent(v, event, buffer) > 0) {
								try {
									if (MultiScreenApplication.multiService.isDevConnect()&&!istwofingeraction) {
											MultiScreenApplication.multiService.sendCtrCmd(buffer);
									}
								} catch (RemoteException e) {
									e.printStackTrace();
								}
								
							}
							
							switch (event.getAction()) 
							{
								case MotionEvent.ACTION_DOWN:{
									isSigClickX = event.getX();
									isSigClickY = event.getY();
									sigcacheTime = time;
									mutiCacheTime = time;
									// The framework recycles event after dispatch; the poll thread reads the copy later.
									// Under lock_obj2, so the poll thread never sees half of this.
									synchronized (lock_obj2) {
									sig_event = MotionEvent.obtain(event);
									
									// A touch-down while a tap is still pending cancels that tap
									// and also drops the copy just made, so the poll thread sends
									// no single click for either tap.
									if(issigtouch == true){
										issigtouch = false;
										sig_event = null;
									}
									}
									break;
								}
								case MotionEvent.ACTION_UP:{
									_isSigClickX = event.getX();
									_isSigClickY = event.getY();
									float x = _isSigClickX- isSigClickX;
									float y = _isSigClickY- isSigClickY;
									// A tap lifts within sig_max_dis pixels (view coordinates) of
									// its touch-down and within sigdiffTime ms. With factor 1, a
									// 10-pixel drift lifted after 150 ms qualifies; 20 pixels or
									// 250 ms does not.
									if((Math.sqrt(x * x+ y * y) < sig_max_dis) && (time-sigcacheTime < sigdiffTime)/*单击*/){  
										Log.e(LOG_TAG, "1 time: " + (time-sigcacheTime )+ " dis: " + Math.sqrt(x * x+ y * y));
										// May block until the poll thread finishes its current
										// wait, since that wait holds lock_obj1.
										synchronized (lock_obj1) {
											issigtouch = true;
										}
										
									}else{
										Log.e(LOG_TAG, "2 time: " + (time-sigcacheTime ) + " dis: " + Math.sqrt(x * x+ y * y));
										
										
									}
									// Counts every lift, drags included. The first lift stores its
									// time; a later lift within seconddiffTime of it is a double
									// click, otherwise that lift becomes the new first. With
									// factor 1, lifts at 1000 and 1250 ms give 250 ≤ 300, a double
									// click.
									if(clickCount == 0){
										
										clickCount ++;
										secondcacheTime = time;
									}else{
										Log.e(LOG_TAG, "clickCount "+clickCount+" time: " + (time - sigcacheTime) + " dis: " + Math.sqrt(x * x+ y * y));
										
										if(time - secondcacheTime <= seconddiffTime){
											
											synchronized (lock_obj2) {
												issigtouch = false;
											}
											Log.e(LOG_TAG, "---------------------double click had happen---------------------!");
											
											clickCount = 0;
										
											// double click, sent twice
											packet.SetData((byte) 6, (short) 0, (short) 0,(short) 0);
											packet.format(buffer);
											try {
												if (MultiScreenApplication.multiService.isDevConnect())
												{
													if(!istwofingeraction)
													{
														MultiScreenApplication.multiService.sendCtrCmd(buffer);
													}
												}
												else {
													Intent intent = new Intent(tvInput.this, NoConnectActivity.class);
													startActivity(intent);
													Message msg=handler.obtainMessage();
													Bundle data     = new Bundle();
													data.putInt(CLOSEINPUTDLG, CLOSEINPUTDLGVAL);
													msg.setData(data);
													handler.sendMessage(msg);
												}
											} catch (RemoteException e) {
												e.printStackTrace();									
											}
											// Blocks the UI thread for 50 ms between the two
											// identical sends.
											SystemClock.sleep (50);
											packet.SetData((byte) 6, (short) 0, (short) 0,(short) 0);
											packet.format(buffer);
											try {
												if (MultiScreenApplication.multiService.isDevConnect())
												{
													if(!istwofingeraction)
													{
														MultiScreenApplication.multiService.sendCtrCmd(buffer);
													}
												}
												else {
													Intent intent = new Intent(tvInput.this, NoConnectActivity.class);
													startActivity(intent);
													Message msg=handler.obtainMessage();
													Bundle data     = new Bundle();
													data.putInt(CLOSEINPUTDLG, CLOSEINPUTDLGVAL);
													msg.setData(data);
													handler.sendMessage(msg);
												}
											} catch (RemoteException e) {
												e.printStackTrace();									
											}
									
										}
										else{
											secondcacheTime = time;
										}
									}
									break;
								}
							}
							
						}
						// getAction is compared whole, so this matches only the last finger's lift
						// or a cancel.
						switch (event.getAction()) 
						{
						
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_CANCEL:
							{
								Log.v(LOG_TAG," sensitivity_radio: "+sensitivity_radio+" max_slope_count " +max_slope_count+" sigdiffTime "+sigdiffTime+" seconddiffTime "+seconddiffTime+" sig_max_dis "+sig_max_dis);
								
								actionnumber = 0;
								
								
								// Ends a two-finger action with code 13. Unlike the other sends,
								// this one is not withheld by istwofingeraction, and the flag is
								// cleared afterward.
								if(istwofingeraction)
								{
									packet.SetData((byte) 13, (short) 0, (short) 0,(short) 0);
									packet.format(buffer);
									try {
										if (MultiScreenApplication.multiService.isDevConnect())
										{
											MultiScreenApplication.multiService.sendCtrCmd(buffer);
										}
										else {
											Intent intent = new Intent(tvInput.this, NoConnectActivity.class);
											startActivity(intent);
											Message msg=handler.obtainMessage();
											Bundle data     = new Bundle();
											data.putInt(CLOSEINPUTDLG, CLOSEINPUTDLGVAL);
											msg.setData(data);
											handler.sendMessage(msg);
										}
									} catch (RemoteException e) {
										e.printStackTrace();
									}
									
									istwofingeraction = false;
									
								}
								break;
							}
						}
						
						// Consuming every event keeps the ImageView receiving the rest of each
						// gesture after its touch-down.
						return true;
					}
		};
		
		area_mouse = (ImageView)findViewById(R.id.area_mouse);
		area_mouse.setOnTouchListener(toucher);
	}

	@Override
	public void onStart() {
		
		mBottom = (BottomRelativeLayout)findViewById(R.id.main_bottomlayout);
		mBottom.recallInit(R.id.tab2);
		
		// Reset so a lift from before the screen was hidden cannot pair with the next one as a
		// double click.
		clickCount = 0;
			
		
		Toast.makeText(this, R.string.Mouse_Prompt, 3000).show();
	    System.gc();
		super.onStart();
	}
	
	@Override
	public void onDestroy() {
		// However this screen ends, the poll thread stops at its next loop check.
		thread_run = false;
		super.onDestroy();
	}

	@Override
	public void onStop() {
		Log.e(LOG_TAG,"onStop: "+toString());
		if(mMyview != null)
		{
			mMyview.recallDestroyed();
			mMyview.setVisibility(View.VISIBLE);
		}
		
		super.onStop();
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
    	Log.d(LOG_TAG, "dispatchKeyEvent: "+event.getKeyCode()+" "+event.getAction());
       	// Only key-down is handled, so Back acts once per press.
       	if (event.getAction() == KeyEvent.ACTION_DOWN) 
    	{
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:{
					Log.e(LOG_TAG, "dispatchKeyEvent: KEYCODE_BACK");
					// Stops the poll thread before the screen is finished.
					thread_run = false;
					if(mMyview != null)
					{
						mMyview.setVisibility(View.VISIBLE);
					}

					Intent intent = new Intent(this, HomeActivity.class);
					startActivity(intent);
					// Finishes this screen and the sensor and remote screens through their static
					// hooks after HomeActivity is started. Returning true keeps the system Back
					// handling from also running.
					tvInput.quitActivity();
					tvSensor.quitActivity();
					tvRemoteVAF.quitActivity();
					System.gc();
					
					return true;
				}
			}
		}
    	return super.dispatchKeyEvent(event);
    }


	public static long finishComposingCacheTime = 0;
	private static long secondcacheTime = 0;
	/**
	 * Static and set once at class load, while sensitivity_radio is still 1, giving 300 ms and 200
	 * ms until updateParam recomputes them.
	 */
	private static long seconddiffTime = (long)(300.0 * sensitivity_radio);
	private static long sigcacheTime = 0;
	private static long sigdiffTime= (long)(200.0 * sensitivity_radio);
	private static long mutiCacheTime = 0;
	
	private int clickCount = 0;

	private float isSigClickX = 0, isSigClickY = 0, _isSigClickX = 0, _isSigClickY = 0;
	/**
	 * Set on a tap's lift; cleared by the poll thread after handling, by a new touch-down, and by
	 * a double click.
	 */
	private boolean issigtouch = false;
	private MotionEvent sig_event ;
	/**
	 * Instance fields like this take the factor present when the instance is created, which may be
	 * an earlier instance's value, until updateParam runs.
	 */
	private double sig_max_dis = 15.0 * sensitivity_radio;
	
	/**
	 * lock_obj1 guards setting issigtouch against the poll thread's whole wait. lock_obj2 guards
	 * sig_event and the final recheck, so a touch-down can cancel a pending tap during that wait.
	 */
	private Object lock_obj1=new Object();
	private Object lock_obj2=new Object();
	
	
	/**
	 * Each message is checked against all three keys in turn, so one Bundle carrying several keys
	 * triggers several actions.
	 */
	public final Handler	handler	= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
		        int iMsgVal = msg.getData().getInt(INPUTMSGTYPE);
		        
		        if ( iMsgVal == INPUTMSGVAL )
		        {
		        	
					mMyview=(inputView)findViewById(R.id.Myview);
			        mMyview.setVisibility(View.VISIBLE);
			        mMyview.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			        mMyview.requestFocus();
			        imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			        imm.showSoftInput(mMyview, InputMethodManager.SHOW_FORCED);  
			        // Service 5 is requested once per application while connected. The flag is set
			        // only when the device is connected, so a request made while disconnected is
			        // repeated on the next opening.
			        if(!((MultiScreenApplication) getApplication()).sendServer[4])
			        {
			        	HomeActivity.mediaCtr.sendService(5);
			        }
			        
			        try
			        {
				        if(MultiScreenApplication.multiService.isDevConnect())
				        {
				        	((MultiScreenApplication) getApplication()).sendServer[4] = true;
				        }
			        }
			        catch(RemoteException e)
					{
			        	e.printStackTrace();
					}
			        if(mMyview != null)
			        {
			        	mMyview.recallStart();
			        }
			        // Only logs each enabled input method and the current default; nothing is
			        // switched.
			        List<InputMethodInfo> InputMethods=imm.getEnabledInputMethodList();
			        for (int j=0; j<InputMethods.size(); j++)
			        {
			        	 String nameIME = InputMethods.get(j).getServiceName();
			        	 Log.i(LOG_TAG, "SWITCHING TO: "+nameIME);
			        	 String NewInputMethodName = InputMethods.get(j).getId();
			        	 Log.i(LOG_TAG, "SWITCHING TO: "+NewInputMethodName);
			        	 String curInputMethodId = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
			        	 Log.i(LOG_TAG, "CURRENT IME: "+curInputMethodId);
			        }
			        
			        mLayout = (LinearLayoutThatDetectsSoftKeyboard)findViewById(R.id.cinput);
					listener = null;
					// A new listener replaces the earlier one each time the keyboard is opened.
					listener = new LinearLayoutThatDetectsSoftKeyboard.Listener()
								{

									@Override
									public void onSoftKeyboardShown(long cacheTime) {
										Log.e(LOG_TAG,"---------------------onSoftKeyboardShown--------------------- ");
										// Calls inputView.onStop when the keyboard is shown within
										// 500 ms of finishComposingCacheTime and more than 666 ms
										// after it was opened from the button. For example, shown
										// at 10300 with finish at 10000 and opened at 9000 passes
										// both tests. Resetting to 0 below means a later show
										// passes only after the time is set again.
										if(        cacheTime - finishComposingCacheTime < 500 	//点击了候选字	
												&& System.currentTimeMillis() - mMyview.clickOpenBtTime > 666 //距离软键盘弹出时间大于666毫米，排除两次绝对输入
												&& mMyview != null){
											mMyview.onStop();
										}
										
										finishComposingCacheTime = 0;
									}

									@Override
									public void onDispatchKeyEventPreIme(boolean isShowing) {
										Log.v(LOG_TAG,"---------------------onDispatchKeyEventPreIme--------------------- "+isShowing);
										if(mMyview != null){
											
											mMyview.recallDestroyed();
										}
										
									}
									
								};
					mLayout.setListener(listener);
			        
		        }
		        iMsgVal = msg.getData().getInt(CLOSEINPUTDLG);
		        if( iMsgVal == CLOSEINPUTDLGVAL )
			    {
			    	
			        // Nothing to hide if the keyboard was never opened on this screen.
			        if  (mMyview == null) {
			        	return;
			        }
			        InputMethodManager imm = (InputMethodManager) mMyview.getContext().getSystemService(INPUT_METHOD_SERVICE);
			        if (imm.isActive()) {
			        		imm.hideSoftInputFromWindow(mMyview.getApplicationWindowToken(), 0 );
			        }
			    }	
		        
		        // degree dialog
		        iMsgVal = msg.getData().getInt(DEGREE);
				if(iMsgVal==DEGREEOPEN){
					//打开dialog
					Log.v(LOG_TAG, "tvSensor getInt("+DEGREE+") == DEGREEOPEN ");
					// A new dialog is built and shown each time this value arrives, with 2 passed
					// to degreeDialog as is.
					Dialog dig = new degreeDialog(tvInput.this,2);
					if(dig != null){
						dig.show();
					}
					
				}
		}
	};

	/**
	 * When set, click and move packets are withheld, and the final lift sends code 13 instead.
	 */
	private boolean istwofingeraction = false;
	private floatPoint lastPacket1 = new floatPoint(0, 0);
	private floatPoint lastPacket2 = new floatPoint(0, 0);
	private floatPoint curPacket1 = new floatPoint(0, 0);
	private floatPoint curPacket2 = new floatPoint(0, 0);
	private int slopelow1 = 0, slopebig1 = 0,slopecount = 0;
	private int max_slope_count = (int)(3.0 * sensitivity_radio);
	private floatPoint fristPacket = new floatPoint(0, 0);
	private floatPoint endPacket = new floatPoint(0, 0);
	

	
	private int actionnumber = 0;
	
	private volatile boolean thread_run = true;
	public static Thread splashTread = null;
	
	/**
	 * Finishes whichever instance was created last, if any, and forgets it, so a second call does
	 * nothing.
	 */
	public static void quitActivity()
	{
		if (act != null)
		{
			act.finish();
		}
		act = null;
	}
	
	/**
	 * Recomputes all four thresholds from sensitivity_radio. With 1.5: double-click window 450 ms,
	 * tap time 300 ms, slope count 4 (4.5 truncated), tap distance 22.5 pixels. The poll thread's
	 * 150 × factor wait reads sensitivity_radio directly and needs no update here.
	 */
	public void updateParam(){
		seconddiffTime = (long)(300.0 * sensitivity_radio);
		sigdiffTime= (long)(200.0 * sensitivity_radio);
		max_slope_count = (int)(3.0 * sensitivity_radio);
		sig_max_dis = 15.0 * sensitivity_radio;
		
	}
	
}
