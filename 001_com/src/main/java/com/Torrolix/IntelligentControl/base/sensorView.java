/*
 * Draws a background stretched over the whole surface with a ball bitmap on top, and redraws it on
 * its own thread about every 20 ms while the surface exists. Sensor readings move the ball two
 * pixels per unit of the first two values and clamp it so the ball stays fully inside the surface.
 * Separately, static state records touches from outside the view: notifyTouchPoint stores up to
 * three pointer positions, and notifyLongPress keeps long-press points in a five-slot cache.
 * surfaceCreated must run before sensor events matter, because the clamp limits start at zero and
 * pin the ball to the corner until then.
 */
package com.Torrolix.IntelligentControl.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.Torrolix.IntelligentControl.activity.floatPoint;
import com.Torrolix.MultiScreen3.R;

public class sensorView extends SurfaceView implements
                SurfaceHolder.Callback,Runnable,SensorEventListener {
	private static final String LOG_TAG = "sensorView";
	private Activity m_context = null;
	Paint mPaint = null;
	Paint mTextPaint = null;
	SurfaceHolder mSurfaceHolder = null;
	boolean mRunning = false;
	Canvas mCanvas = null;
	boolean mIsRunning = false;
	/**
	 * Minimum length of one frame in milliseconds; run busy-waits until more than this has passed
	 * since the frame started.
	 */
	public static final int TIME_IN_FRAME = 20;
	
	private SensorManager mSensorMgr = null;
	Sensor mSensor = null;
	
	int mScreenWidth = 0;
	int mScreenHeight = 0;
	/**
	 * Largest left and top positions that keep the whole ball on the surface, set in
	 * surfaceCreated.
	 */
	private int mScreenBallWidth = 0;
	private int mScreenBallHeight = 0;
	
	private float mPosX=200;
	private float mPosY=0;
	private float mGX=0;
	private float mGY=0;
	private float mGZ=0;
	
	private final static int cacheSize = 5;
	private static floatPoint curPacket1 = new floatPoint(0, 0);
	private static floatPoint curPacket2 = new floatPoint(0, 0);
	private static floatPoint curPacket3 = new floatPoint(0, 0);
	/**
	 * Static touch-point bitmap size, set by the constructor; until a view is built both are 0, so
	 * notifyTouchPoint applies no offset.
	 */
	static int touch_width=0;
	static int touch_height=0;
	public static boolean canDrawTag = false;
	public static boolean fixDrawTag = false;
	/**
	 * Every entry must be non-null before notifyLongPress runs, and a slot whose x is -1 counts as
	 * empty.
	 */
	public static Point[] cacheDrawPoint = new Point[cacheSize];
	static int x = 0;
	static int y = 0;
	private static int replaceIndex = 0;
	private Bitmap mainBg;
	private Bitmap mbitmapBg,mbitmapBall;
	private Bitmap touch_point=null;
    private Rect rect = new Rect();
    /**
     * Works only while canDrawTag is set and fixDrawTag is clear. Slots are scanned in order, and
     * the scan stops at the first empty slot, so only the slots before it are distance-checked.
     * For example, (300,300) against a cached (350,350) gives dx = dy = -50 and a distance of
     * about 70.7, which is under 100, so the point is dropped.
     */
    public static void notifyLongPress(Point pos){
    	if(canDrawTag && !fixDrawTag){
			for (int k = 0; k < cacheDrawPoint.length; k++) {
				x = cacheDrawPoint[k].x - pos.x;
				y = cacheDrawPoint[k].y - pos.y;
				if(Math.sqrt((double) (x * x + y * y)) < 100d)
					return;
				if((cacheDrawPoint[k].x == pos.x) && (cacheDrawPoint[k].y == pos.y))
					return;
				if(pos.x < 0 || pos.y < 0)
					return;
				if(cacheDrawPoint[k].x == -1){
					cacheDrawPoint[k] = pos;
					return;
				}
			}
			// All five slots are full and none is near, so slots are overwritten round-robin:
			// replaceIndex cycles 0..4.
			cacheDrawPoint[replaceIndex] = pos;
			replaceIndex++;
			if(replaceIndex == cacheDrawPoint.length){
				replaceIndex = 0;
			}
		}
    }
    /**
     * Subtracting half the touch bitmap size gives the top-left corner that centres that bitmap on
     * the finger. For example, a raw x of 500 with a 60-pixel-wide bitmap gives 470.
     */
    public static void notifyTouchPoint(MotionEvent event){
		int pointerCount = event.getPointerCount();
		if(pointerCount == 1 || pointerCount == 2 || pointerCount == 3){
			// One pointer uses raw screen coordinates, while two or three use coordinates local to
			// the event's view. Four or more pointers change nothing, and positions stored for
			// earlier pointers keep their old values.
			if(pointerCount == 1){
				curPacket1.x = event.getRawX() - touch_width/2;
				curPacket1.y = event.getRawY() - touch_height/2;
			}else if(pointerCount == 2){
				curPacket1.x = event.getX(0) - touch_width/2;
				curPacket1.y = event.getY(0) - touch_height/2;
				curPacket2.x = event.getX(1) - touch_width/2;
				curPacket2.y = event.getY(1) - touch_height/2;
			}else if(pointerCount == 3){
				curPacket1.x = event.getX(0) - touch_width/2;
				curPacket1.y = event.getY(0) - touch_height/2;
				curPacket2.x = event.getX(1) - touch_width/2;
				curPacket2.y = event.getY(1) - touch_height/2;
				curPacket3.x = event.getX(2) - touch_width/2;
				curPacket3.y = event.getY(2) - touch_height/2;
			}
		}
    }
	public sensorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.v(LOG_TAG, "sensorView(Context context, AttributeSet attrs) ");
		// The cast fails unless the view is inflated inside an Activity.
		m_context = (Activity) context;
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		
		mCanvas = new Canvas();
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		
		mbitmapBall = BitmapFactory.decodeResource(getResources(), R.drawable.ball);
		mbitmapBg = BitmapFactory.decodeResource(getResources(), R.drawable.sensor_context_bg);
		touch_point = BitmapFactory.decodeResource(getResources(),
				R.drawable.touchpoint);
		touch_width = touch_point.getWidth();
		touch_height = touch_point.getHeight();
	}
	
	private final SurfaceHolder.Callback mSurfaceCallback =  new SurfaceHolder.Callback(){

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			sensorView.this.surfaceChanged(holder, format, width, height);
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			sensorView.this.surfaceCreated(holder);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			sensorView.this.surfaceDestroyed(holder);
		}
		
	};

	private void Draw() {
		if (mCanvas != null) {
			// A null source rectangle takes the whole bitmap, and rect covers the whole surface,
			// so the background is stretched to fit.
			mCanvas.drawBitmap(mbitmapBg,null,rect,mPaint);
			mCanvas.drawBitmap(mbitmapBall, mPosX, mPosY, mPaint);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.v(LOG_TAG, "surfaceCreated(SurfaceHolder holder)");
		// The flag must be set before the thread starts, or run's loop would exit at once.
		mIsRunning = true;
		new Thread(this).start();
		
		mScreenWidth = this.getWidth();
		mScreenHeight = this.getHeight();
		
		rect.left = 0;
		rect.top = 0;
		rect.bottom = mScreenHeight;
		rect.right = mScreenWidth;
		
		// For example, a 1080-pixel-wide surface and an 80-pixel ball give a largest left position
		// of 1000.
		mScreenBallWidth = mScreenWidth - mbitmapBall.getWidth();
		mScreenBallHeight = mScreenHeight - mbitmapBall.getHeight();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The drawing loop sees this flag and ends after its current frame.
		mIsRunning = false;
	}

	@Override
	public void run() {
		long startTime = 0;
		long endTime = 0;
		int diffTime = 0;

		try {
			while (mIsRunning) {
				startTime = System.currentTimeMillis();
				// lockCanvas can return null, for example while the surface is gone. Draw then
				// skips drawing, and unlocking is done only for a non-null canvas.
				synchronized (mSurfaceHolder) {
					mCanvas = mSurfaceHolder.lockCanvas();
					Draw();
					if (mCanvas != null && mSurfaceHolder != null) {
						mSurfaceHolder.unlockCanvasAndPost(mCanvas);
					}
				}
				endTime = System.currentTimeMillis();
				diffTime = (int) (endTime - startTime);
				// wait out the rest of the frame time
				while (diffTime <= TIME_IN_FRAME) {
					diffTime = (int) (System.currentTimeMillis() - startTime);
					Thread.yield();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		mGX = event.values[0];
		mGY = event.values[1];
		mGZ = event.values[2];
		// The first value moves the ball left and the second moves it down, at two pixels per
		// unit. For example, values[0] = 1.5 takes mPosX from 200 to 197.
		mPosX -= mGX *2;
		mPosY += mGY *2;
		 if (mPosX < 0) {
	            mPosX = 0;
	        } else if (mPosX > mScreenBallWidth) {
	            mPosX = mScreenBallWidth;
	        }

	        if (mPosY < 0) {
	            mPosY = 0;
	        } else if (mPosY > mScreenBallHeight) {
	            mPosY = mScreenBallHeight;
	        }
	}
	
	public void onSensorChanged(int sensor, float[] values) {
		// This overload negates the readings first, so the same values move the ball the opposite
		// way from the event-based handler.
		mGX = -values[0];
		mGY = -values[1];
		mGZ = -values[2];
		mPosX -= mGX *2;
		mPosY += mGY *2;
		 if (mPosX < 0) {
	            mPosX = 0;
	        } else if (mPosX > mScreenBallWidth) {
	            mPosX = mScreenBallWidth;
	        }

	        if (mPosY < 0) {
	            mPosY = 0;
	        } else if (mPosY > mScreenBallHeight) {
	            mPosY = mScreenBallHeight;
	        }
	}
}
