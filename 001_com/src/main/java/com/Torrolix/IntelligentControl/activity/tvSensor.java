/*
 * Turns the phone into a motion and touch pad for a connected screen. Accelerometer readings,
 * scaled by a stored sensitivity factor, are packed into sensor packets. One-, two- or
 * three-finger touches are mapped to a 1920x1080 grid, filled in with interpolated points and
 * packed into touch packets. Both kinds go through MultiScreenApplication.multiService.sendCtrCmd
 * while the device reports connected; a touch send with no connection opens NoConnectActivity
 * instead. The two paths share the static byte buffer, and the touch path keeps previous positions
 * plus a timestamp per finger count, which a lift or cancel resets to zero so the next touch
 * starts fresh.
 */
package com.Torrolix.IntelligentControl.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.Torrolix.Home.HomeActivity;
import com.Torrolix.IntelligentControl.base.ShPfDB;
import com.Torrolix.IntelligentControl.base.sensorView;
import com.Torrolix.IntelligentControl.ui.BottomRelativeLayout;
import com.Torrolix.IntelligentControl.ui.degreeDialog;
import com.Torrolix.MultiScreen3.MultiScreenApplication;
import com.Torrolix.MultiScreen3.NoConnectActivity;
import com.Torrolix.MultiScreen3.R;
import com.Torrolix.protocol.ASonsorPacket;
import com.Torrolix.protocol.touchEventPacket;

import util.log.CLog;

public class tvSensor extends Activity implements SensorListener,
		View.OnTouchListener, GestureDetector.OnGestureListener {

	private static final String LOG_TAG = "tvSensor";
	private BottomRelativeLayout mBottom = null;
	private SensorManager sm = null;
	private LinearLayout ll = null;
	/**
	 * Multiplies every accelerometer axis before it is cut to a short; stays 1.0 unless onCreate
	 * finds a stored value.
	 */
	public float sensitivity_radio = 1.0f;
	/**
	 * Held while the sensor path builds its packet into buffer.
	 */
	public Object lock_obj = new Object();

	/**
	 * Static and shared: the sensor path swaps in a sensor-sized array and onTouch allocates a
	 * touch-sized one at the start of every touch, so each path sizes it for its own packet before
	 * formatting.
	 */
	private static byte[] buffer = null;
	/**
	 * Most recently created instance, finished by quitActivity.
	 */
	private static Activity act = null;
	private PopupWindow mPopup = null;

	private sensorView mAnimView = null;
	private SurfaceHolder surfaceholder;

	private floatPoint p1 = new floatPoint();
	private floatPoint p2 = new floatPoint();
	private floatPoint p3 = new floatPoint();
	private Point t1 = new Point();
	private Point t2 = new Point();
	private Point t3 = new Point();
	/**
	 * Last sent finger positions in screen pixels, the start point of the next interpolation; the
	 * curPacket fields hold the newest positions.
	 */
	private floatPoint lastPacket1 = new floatPoint(0, 0);
	private floatPoint lastPacket2 = new floatPoint(0, 0);
	private floatPoint lastPacket3 = new floatPoint(0, 0);
	private floatPoint curPacket1 = new floatPoint(0, 0);
	private floatPoint curPacket2 = new floatPoint(0, 0);
	private floatPoint curPacket3 = new floatPoint(0, 0);
	/**
	 * Output of CTools.Interpolation for fingers one to three; the entries are created once in
	 * onCreate and overwritten on every move.
	 */
	private floatPoint[] arr1 = new floatPoint[36];
	private floatPoint[] arr2 = new floatPoint[36];
	private floatPoint[] arr3 = new floatPoint[36];

	private Rect rt = null;
	private touchEventPacket muti = null;
	/**
	 * Time of the last handled event for two, one and three fingers; zero means the next event
	 * with that finger count starts a new stroke.
	 */
	private long twoCacheTime = 0;
	private long sigCacheTime = 0;
	private long threeCacheTime = 0;
	private long lastUpTime = 0;
	/**
	 * Number of interpolation steps requested, recomputed on every move.
	 */
	private int sendcount = 50;
	private Thread splashTread = null;
	private boolean longPressTag = false;
	private boolean thread_run = false;
	private int displayHeight = 0;
	private int displayWidth = 0;
	/**
	 * Long-press limits: more than 2000 ms since the previous single-finger event while moving
	 * less than 10 pixels.
	 */
	private int LONGPRESSTIME = 2000;
	private int LONGPRESSDIS = 10;

	private boolean isBottomShow = false;
	
	private MultiScreenApplication mulApp = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 始终点亮屏幕
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.tvsensor);
		act = this;

		// 加速度重力传感器
		sm = (SensorManager) getSystemService(SENSOR_SERVICE);
		// 触屏界面
		ll = (LinearLayout) findViewById(R.id.sensorbody_frame);
		ll.setOnTouchListener(this);
		ll.setFocusableInTouchMode(true);

		// //读取轻感灵敏度
		ShPfDB mDB = new ShPfDB(tvSensor.this);
		// Sensitivity is stored as text; when found it replaces the 1.0 default.
		String val = mDB.dbRead("com.Torrolix.IntelligentControl",
				"tvSensor_sensitivity");
		if (val != null) {
			sensitivity_radio = Float.parseFloat(val);
		}

		mAnimView = (sensorView) findViewById(R.id.sensorview);
		this.surfaceholder = mAnimView.getHolder();
		// Surface lifecycle callbacks go to the sensor view itself.
		surfaceholder.addCallback(mAnimView);

		// /若没发送打开服务指令,在此处发送
		// 当前为第一次发送,需发送服务打开指令,5－轻感
		if (!((MultiScreenApplication) this.getApplication()).sendServer[5]) {
			HomeActivity.mediaCtr
					.sendService(6);
		}
		
		// sendServer[5] is set only once the device reports connected, so until then every
		// onCreate sends the open-service request again.
		try {
			 if (MultiScreenApplication.multiService.isDevConnect()) {
				 ((MultiScreenApplication) this.getApplication()).sendServer[5] = true;
			} 
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		tvSensor.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayHeight = dm.heightPixels; // 得到高度
		displayWidth = dm.widthPixels; // 得到宽度
		rt = null;
		// Full-screen rectangle with a left edge of 0, so the offset subtraction in
		// CoordinateConvert leaves x unchanged.
		rt = new Rect(0, 0, displayWidth, displayHeight);
		buffer = null;
		touchEventPacket tp = new touchEventPacket((short) 1, (short) 1,
				(short) 1);
		// Initial buffer sized for a touch packet.
		buffer = new byte[tp.sizeOf()];
		for (int loop = 0; loop < arr1.length; loop++) {
			arr1[loop] = new floatPoint();
			arr2[loop] = new floatPoint();
			arr3[loop] = new floatPoint();
		}
	}

	/**
	 * Resets the bottom bar for R.id.tab3 and marks it hidden, matching the menu-key toggle in
	 * dispatchKeyEvent.
	 */
	public void onStart() {
		System.gc();
		mBottom = (BottomRelativeLayout) findViewById(R.id.main_bottomlayout);
		mBottom.recallInit(R.id.tab3);
		isBottomShow = false;
		super.onStart();
	}

	protected void onResume() {
		super.onResume();
		// Readings start here on resume at game rate and stop in onStop, so they keep arriving
		// while the activity is paused but not yet stopped.
		sm.registerListener(this, SensorManager.SENSOR_ACCELEROMETER,
				SensorManager.SENSOR_DELAY_GAME);
	}

	protected void onStop() {
		sm.unregisterListener(this);
		super.onStop();
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		// Every reading goes to the on-screen view first; only accelerometer readings are sent on.
		synchronized (this) {
			mAnimView.onSensorChanged(sensor, values);
			if (sensor == SensorManager.SENSOR_ORIENTATION) {
			} else if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
				synchronized (lock_obj) {
					// Each axis is scaled and truncated to a short: with sensitivity 2.0 a reading
					// of 9.81 becomes 19.
					ASonsorPacket msensorP = new ASonsorPacket(
							(short) 1,
							(short) (values[0] * sensitivity_radio),
							(short) (values[1] * sensitivity_radio),
							(short) (values[2] * sensitivity_radio));
					buffer = new byte[msensorP.sizeOf()];
					msensorP.format(buffer);
				}
				// Sent only while the device reports connected; otherwise the reading is dropped
				// without opening NoConnectActivity.
				try {
					if (MultiScreenApplication.multiService.isDevConnect()) {
						MultiScreenApplication.multiService.sendCtrCmd(buffer);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Scales a screen point proportionally to the 1920x1080 grid after subtracting rt.left from
	 * in.x in place, so the caller's point is changed. On a 720x1280 screen, (360, 640) becomes
	 * (960, 540).
	 */
	private Point CoordinateConvert(floatPoint in)
	{
		Point out = new Point();
		in.x = in.x - rt.left;
		out.x = (int) ((in.x * 1920.000) / (float) displayWidth);
		out.y = (int) ((in.y * 1080.000) / (float) displayHeight);
		return out;
	}
	
	/**
	 * Last single-finger movement in pixels, reused by both long-press checks.
	 */
	static float x = 0;
	static float y = 0;
	static String TAG = "MainActivity";
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The view sees every event before the finger-count filter below.
		sensorView.notifyTouchPoint(event);
		// Any touch closes an open popup.
		if (mPopup != null && mPopup.isShowing()) {
			mPopup.dismiss();
			mPopup = null;
		}
		long time = System.currentTimeMillis();
		int pointerCount = event.getPointerCount();
		// Events with more than three pointers send nothing but are still consumed by the return
		// below.
		if (pointerCount == 1 || pointerCount == 2 || pointerCount == 3) {
			touchEventPacket tp = new touchEventPacket((short) 1, (short) 1,
					(short) 1);
			// Reallocated at touch size each time because onSensorChanged may have replaced the
			// shared buffer with a sensor-sized array.
			buffer = new byte[tp.sizeOf()];
			try {
				// Masking drops the pointer index bits so secondary-finger down and up events
				// reach their cases.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_POINTER_DOWN:
				// Down events have no body and fall through into the move handling, where the
				// first-point branches pick them up.
				case MotionEvent.ACTION_DOWN: {
				}
				case MotionEvent.ACTION_MOVE: {
					if (pointerCount == 1) {
						// Set on every single-finger event and cleared by two or three fingers or
						// a lift, so only an unbroken one-finger hold can report a long press.
						longPressTag = true;
						// A down event or a zero sigCacheTime starts a stroke: the point is sent
						// as is, with no interpolation.
						if (event.getAction() == MotionEvent.ACTION_DOWN
								|| sigCacheTime == 0
								|| event.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
							CLog.iLog(TAG,
									"pointerCount == 1 ACTION_****_DOWN sigCacheTime == 0");
							// A single finger uses raw screen coordinates, while two and three
							// fingers use view-relative getX/getY: the full-screen pad makes them one.
							curPacket1.x = event.getRawX();
							curPacket1.y = event.getRawY();
							CLog.eLog(TAG, "x " + event.getRawX() + " y " + event.getRawY());
							p1.x = event.getRawX();
							p1.y = event.getRawY();
							t1 = CoordinateConvert(p1);
							muti = new touchEventPacket(
									(short) 1,
									(short) t1.x, (short) t1.y);
							muti.format(buffer);
							try {
								// Without a connection, each send attempt opens NoConnectActivity
								// instead.
								if (MultiScreenApplication.multiService.isDevConnect()) {
									MultiScreenApplication.multiService.sendCtrCmd(buffer);
								} else {
									Intent intent = new Intent(this,
											NoConnectActivity.class);
									startActivity(intent);
								}
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						} else  {// 8ms 工作频率
							// 接下来的指令,应对上一次的事件进行插值
							CLog.iLog(TAG, "pointerCount == 1 "
									+ "ACTION_MOVE_**** ");
							// One step per 8 ms since the last event, with 0 or more than 10
							// replaced by 8: a 40 ms gap gives 5, a 4 ms gap gives 0 and so 8, a
							// 120 ms gap gives 15 and so 8.
							sendcount = (int) ((time - sigCacheTime) / 8);
							if (sendcount == 0)
								sendcount = 8;
							if (sendcount > 10)
								sendcount = 8;
							
							curPacket1.x = event.getRawX();
							curPacket1.y = event.getRawY();
							// Only the first i entries of arr1 are sent, where i is the count
							// Interpolation returns for the stroke from lastPacket1 to curPacket1.
							int i = CTools.Interpolation(lastPacket1,curPacket1, arr1, sendcount);
							CLog.vLog(TAG,"ACTION_MOVE  sendcount " + sendcount + " " + (time - sigCacheTime) + " i " + i);
							
							for (int k = 0; k < i; k++) {
								t1 = CoordinateConvert(arr1[k]);
								muti = new touchEventPacket(
										(short) 1,
										(short) t1.x,
										(short) t1.y
										);
								muti.format(buffer);
								Log.v("tvSensor", "touch_radio: " + muti.printf(buffer));
								try {
									if (MultiScreenApplication.multiService.isDevConnect()) {
										MultiScreenApplication.multiService.sendCtrCmd(buffer);
									} else {
										Intent intent = new Intent(this,
												NoConnectActivity.class);
										startActivity(intent);
									}
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
							x = curPacket1.x - lastPacket1.x;
							y = curPacket1.y - lastPacket1.y;
							// Mid-stroke long press: over 2000 ms since the previous single-finger
							// event and under 10 pixels of movement since then.
							if ((time - sigCacheTime) > (LONGPRESSTIME)
									&& Math.sqrt(x * x + y * y) < LONGPRESSDIS
									&& longPressTag) {
								sensorView.notifyLongPress(new Point((int) curPacket1.x,(int) curPacket1.y));
							}
						}
						// The current point becomes the start of the next interpolation, and the
						// time becomes the base of the next sendcount gap.
						lastPacket1.x = curPacket1.x;
						lastPacket1.y = curPacket1.y;
						sigCacheTime = time;
					}
					if (pointerCount == 2) {
						longPressTag = false;
						// 8ms 工作频率
						if (event.getAction() == MotionEvent.ACTION_POINTER_DOWN
								|| twoCacheTime == 0) {
							// The first two-finger event only records both positions and the time
							// and sends nothing; its break leaves the switch before the
							// three-finger check.
							CLog.vLog(TAG,
									"pointerCount == 2 ACTION_POINTER_DOWN mutiCacheTime == 0");
							lastPacket1.x = event.getX(0);
							lastPacket1.y = event.getY(0);
							lastPacket2.x = event.getX(1);
							lastPacket2.y = event.getY(1);
							twoCacheTime = time;
							break;
						}
						// 接下来的指令,应对上一次的事件进行插值
						CLog.vLog(TAG, "pointerCount == 2 ACTION_MOVE ");
						sendcount = (int) ((time - twoCacheTime) / 8);
						if (sendcount == 0)
							sendcount = 8;
						if (sendcount > 10)
							sendcount = 8;
						
						curPacket1.x = event.getX(0);
						curPacket1.y = event.getY(0);
						curPacket2.x = event.getX(1);
						curPacket2.y = event.getY(1);
						int i = CTools.Interpolation(lastPacket1, curPacket1,arr1, sendcount);// 以最少的点对齐每个点
						int j = CTools.Interpolation(lastPacket2, curPacket2,arr2, sendcount);
						// Both fingers send the same number of packets, the smaller count, so each
						// packet pairs positions from the same step.
						int h = Math.min(i, j);
						CLog.vLog(TAG,"ACTION_MOVE  sendcount " + sendcount + " " + (time - twoCacheTime) + " h "+ h);
						for (int k = 0; k < h; k++) {
							t1 = CoordinateConvert(arr1[k]);
							t2 = CoordinateConvert(arr2[k]);
							// Two-point packet: the first finger's grid x and y, then the
							// second's.
							muti = new touchEventPacket(
									(short) t1.x,
									(short) t1.y,
									(short) t2.x,
									(short) t2.y
									);
							muti.format(buffer);
							try {
								if (MultiScreenApplication.multiService.isDevConnect()) {
									MultiScreenApplication.multiService.sendCtrCmd(buffer);
								} else {
									Intent intent = new Intent(this,
											NoConnectActivity.class);
									startActivity(intent);
								}
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
						lastPacket1.x = curPacket1.x;
						lastPacket1.y = curPacket1.y;
						lastPacket2.x = curPacket2.x;
						lastPacket2.y = curPacket2.y;
						twoCacheTime = time;
					}
					if (pointerCount == 3) {
						longPressTag = false;
						// 8ms 工作频率
						if (event.getAction() == MotionEvent.ACTION_POINTER_DOWN
								|| threeCacheTime == 0) {
							CLog.vLog(TAG,
									"pointerCount == 3 ACTION_POINTER_DOWN mutiCacheTime == 0");
							lastPacket1.x = event.getX(0);
							lastPacket1.y = event.getY(0);
							lastPacket2.x = event.getX(1);
							lastPacket2.y = event.getY(1);
							lastPacket3.x = event.getX(2);
							lastPacket3.y = event.getY(2);
							threeCacheTime = time;
							break;
						}
						// 接下来的指令,应对上一次的事件进行插值
						CLog.vLog(TAG, "pointerCount == 2 ACTION_MOVE ");
						sendcount = (int) ((time - threeCacheTime) / 8);
						if (sendcount == 0)
							sendcount = 8;
						if (sendcount > 10)
							sendcount = 8;
						
						curPacket1.x = event.getX(0);
						curPacket1.y = event.getY(0);
						curPacket2.x = event.getX(1);
						curPacket2.y = event.getY(1);
						curPacket3.x = event.getX(2);
						curPacket3.y = event.getY(2);
						int i = CTools.Interpolation(lastPacket1, curPacket1,arr1, sendcount);// 以最少的点对齐每个点
						int j = CTools.Interpolation(lastPacket2, curPacket2,arr2, sendcount);
						int n = CTools.Interpolation(lastPacket3, curPacket3,arr3, sendcount);
						// h is the smallest of the three counts, so each packet holds positions
						// from the same step for all three fingers.
						int h = Math.min(Math.min(i, j), Math.min(n, j));
						CLog.vLog(TAG,
								"ACTION_MOVE  sendcount " + sendcount + " "
										+ (time - threeCacheTime) + " h " + h);
						for (int k = 0; k < h; k++) {
							t1 = CoordinateConvert(arr1[k]);
							t2 = CoordinateConvert(arr2[k]);
							t3 = CoordinateConvert(arr3[k]);
							muti = new touchEventPacket(
									(short) t1.x,
									(short) t1.y,
									(short) t2.x,
									(short) t2.y,
									(short) t3.x,
									(short) t3.y
							);
							muti.format(buffer);
							try {
								if (MultiScreenApplication.multiService.isDevConnect()) {
									MultiScreenApplication.multiService.sendCtrCmd(buffer);
								} else {
									Intent intent = new Intent(this,
											NoConnectActivity.class);
									startActivity(intent);
								}
							} catch (RemoteException e) {
								e.printStackTrace();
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
				}
					// Ends the down and move handling.
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_CANCEL: {
					// Repeats the long-press test with the last single-finger positions, then
					// clears the flag and all three timestamps so the next touch starts a new
					// stroke.
					x = curPacket1.x - lastPacket1.x;
					y = curPacket1.y - lastPacket1.y;
					if ((time - sigCacheTime) > (LONGPRESSTIME)
							&& Math.sqrt(x * x + y * y) < LONGPRESSDIS
							&& longPressTag) {
						sensorView.notifyLongPress(new Point((int) curPacket1.x,
								(int) curPacket1.y));
					}
					longPressTag = false;
					sigCacheTime = 0;
					twoCacheTime = 0;
					threeCacheTime = 0;
					// A packet with first value 4 and zero coordinates goes out on every lift,
					// cancel or outside event, including when only one of several fingers lifts.
					muti = new touchEventPacket((short) 4,
							(short) 0, (short) 0);
					muti.format(buffer);
					// This send has no local try; a RemoteException here reaches the outer catch.
					if (MultiScreenApplication.multiService.isDevConnect()) {
						MultiScreenApplication.multiService.sendCtrCmd(buffer);
					} else {
						Intent intent = new Intent(this, NoConnectActivity.class);
						startActivity(intent);
					}
				}
					break;
				default:
					break;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// Always consumed, so the view keeps receiving the rest of each gesture.
		return true;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch (event.getKeyCode()) {
			// Back on key down goes to HomeActivity and finishes this activity and the tvInput and
			// tvRemoteVAF activities through their static quitActivity methods; returning true
			// skips the default back handling.
			case KeyEvent.KEYCODE_BACK:
				Intent intent = new Intent(this, HomeActivity.class);
				startActivity(intent);
				tvInput.quitActivity();
				tvRemoteVAF.quitActivity();
				tvSensor.quitActivity();
				System.gc();
				return true;
			case KeyEvent.KEYCODE_MENU:
				// The menu key toggles the bottom bar, with isBottomShow tracking its visibility.
				if (!isBottomShow) {
					mBottom.setVisibility(View.VISIBLE);
					isBottomShow = true;
				} else {
					mBottom.setVisibility(View.GONE);
					isBottomShow = false;
				}
				return true;
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Finishes the instance recorded in onCreate, if any, and clears the reference so a repeated
	 * call does nothing.
	 */
	public static void quitActivity() {
		if (act != null)
			act.finish();
		act = null;
	}
	
	public static final String DEGREE = "DEGREE";
	public static final int DEGREEVAL = 1;
	public static final int DEGREEOPEN = 3378; // 人为拼装的对话框需要打开传递消息
	
	/**
	 * Messages whose data holds DEGREE equal to DEGREEOPEN open a degreeDialog with DEGREEVAL; any
	 * other message is only logged.
	 */
	public final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Log.v(LOG_TAG, "tvSensor getInt(DEGREE) == DEGREEOPEN " + msg);
			if (msg.getData().getInt(DEGREE) == DEGREEOPEN) {
				Log.v(LOG_TAG, "tvSensor getInt(DEGREE) == DEGREEOPEN ");
				Dialog dig = new degreeDialog(tvSensor.this, DEGREEVAL);
				if (dig != null) {
					dig.show();
				}
			}
		}
	};

	private double radio1 = 1.0;
	
	private double radio2 = 1.0;
	
}
