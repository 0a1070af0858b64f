/*
 * Turns an image view into a five-region direction pad that sends key codes through the
 * application's multi-screen service. onTouch drives each gesture: on down it recomputes the
 * screen-space regions with getRectMyArea and clears the press state, then forwards every event to
 * a GestureDetector. The detector's callbacks highlight the touched region (onShowPress), start a
 * repeating send (onLongPress through dealPosInfo and toSendKeyVal) or send a direction from a
 * swipe (onFling). On release, returnRawState sends one tap key when the state allows it, stops
 * any repeat and restores the normal image. The UI thread and the repeat thread share only
 * longPressState; each has its own packet and buffer.
 */
package com.Torrolix.IntelligentControl.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Torrolix.MultiScreen3.MultiScreenApplication;
import com.Torrolix.MultiScreen3.R;
import com.Torrolix.protocol.ATVRemotePacket;

import java.util.HashMap;
import java.util.Map;

public class CAreaImageView extends ImageView implements View.OnTouchListener
		, GestureDetector.OnGestureListener
		{

	private static final String LOG_TAG="CAreaImageView";

	/**
	 * Views that declare the custom tag attribute are stored here by that tag, so a later view
	 * with the same tag replaces the earlier one; views without the attribute are not stored.
	 */
	private static Map<Integer, CAreaImageView> imageMap=new HashMap<Integer, CAreaImageView>();


	public GestureDetector MyDetector=null;

	private  Rect rt_image=new Rect();
	private Point pt=new Point();

	public Rect rt_left=new Rect();
	public Rect rt_right=new Rect();
	public Rect rt_down=new Rect();
	public Rect rt_up=new Rect();
	public Rect rt_center=new Rect();

	/**
	 * True until the first getRectMyArea call, so the width and height are read only once per
	 * view.
	 */
	private boolean tag=true;

	private float w=0,h=0;

	/**
	 * Region whose key a long press is repeating, or null when no repeat is active.
	 */
	private Rect pressRt=new Rect();
	/**
	 * Region highlighted by the last onShowPress; getClickVal sends a tap only if the release
	 * lands in this same region.
	 */
	private Rect curPressRt=new Rect();

	private Paint textPaint=new Paint();

	private float scale=1.0f;

	private int colors[]=new int [3];

	private  Point pos=new Point();

	private Integer id=-1;

	private boolean tag1=true;
	/**
	 * Volatile because the repeat thread polls it while the UI thread clears it on release, cancel
	 * or down, or when the finger leaves pressRt.
	 */
	private volatile boolean longPressState=false;
	private int stateShowPress=-1;

	private ATVRemotePacket packet=new ATVRemotePacket();
	/**
	 * The buffer is sized once from the packet layout and reused for every send from the UI
	 * thread; the repeat thread has its own.
	 */
	private byte buffer[]=new byte[packet.sizeOf()];


	private LayoutInflater mInflater;
	private Bitmap mIconUp;
	private Bitmap mIconDown;
	private Bitmap mIconCenter;
	private Bitmap mIconLeft;
	private Bitmap mIconRight;
	private Bitmap mIconNormal;
	
	public CAreaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);


		setOnTouchListener(this);
		MyDetector=new GestureDetector(this);
		mInflater = LayoutInflater.from(context);
		mIconUp = BitmapFactory.decodeResource(context.getResources(), R.drawable.direct_up);
		mIconDown = BitmapFactory.decodeResource(context.getResources(), R.drawable.direct_down);
		mIconCenter = BitmapFactory.decodeResource(context.getResources(), R.drawable.direct_center);
		mIconLeft = BitmapFactory.decodeResource(context.getResources(), R.drawable.direct_left);
		mIconRight = BitmapFactory.decodeResource(context.getResources(), R.drawable.direct_right);
		mIconNormal = BitmapFactory.decodeResource(context.getResources(), R.drawable.remote_pannel);

		colors[0]=Color.BLUE;
		colors[1]=Color.RED;
		colors[2]=Color.GREEN;

		getMyAttrs(context, attrs);
		// id is an Integer, so equals compares its value with -1, the default when the attribute
		// is absent.
		if (!id.equals(-1)) {
			imageMap.put(id, this);
			Log.e(LOG_TAG, "my attr tag: " + id);
		}

	}

	private void getMyAttrs(Context context, AttributeSet attrs) {

		try {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CAreaImageView);
			// If reading fails, the exception is printed and id keeps -1, so the view is not
			// registered.
			id=ta.getInteger(R.styleable.CAreaImageView_CAreaImageView_tag, -1);

			ta.recycle();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Rect getRectMyArea() {

		// Tag 2 takes the laid-out size and tag 0 the LinearLayout parameters, where the cast
		// needs LinearLayout params; any other tag leaves w and h at 0.
		if (tag==true) {
			if(id==2){

				h=this.getHeight();
				w=this.getWidth();
			}else if(id==0){
				LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)this.getLayoutParams();
				w=params.width;
				h=params.height;
			}

			tag=false;
			Log.v(LOG_TAG, "get width height: "+w+" "+h);
		}

		// getGlobalVisibleRect fills pt with the view's screen offset, which matches the raw event
		// coordinates used by every hit test.
		boolean visible=this.getGlobalVisibleRect(rt_image,pt);

		// Regions are rebuilt only while some of the view is visible; otherwise the rectangles
		// from the last successful call stay in use.
		if(visible){

			// Split the view into a 4x4 grid: edge cells are directions, the middle is center
			rt_left.left=pt.x;
			// Example with w=h=400 and pt=(100,200): left is (100,300)-(200,500), up is
			// (200,200)-(400,300) and center is (200,300)-(400,500). The four corner squares
			// belong to no region, and Rect.contains excludes the right and bottom edges, so a
			// shared border falls in only one region.
			rt_left.top=(int) (pt.y+h*0.25);
			rt_left.right=(int) (pt.x+w*0.25);
			rt_left.bottom=(int) (pt.y+h*0.75);

			rt_right.left=(int) (pt.x+w*0.75);
			rt_right.top=(int) (pt.y+h*0.25);
			rt_right.right=(int) (pt.x+w*1);
			rt_right.bottom=(int) (pt.y+h*0.75);

			rt_up.left=(int) (pt.x+w*0.25);
			rt_up.top=pt.y;
			rt_up.right=(int) (pt.x+w*0.75);
			rt_up.bottom=(int) (pt.y+h*0.25);

			rt_down.left=(int) (pt.x+w*0.25);
			rt_down.top=(int) (pt.y+h*0.75);
			rt_down.right=(int) (pt.x+w*0.75);
			rt_down.bottom=(int) (pt.y+h*1);

			rt_center.left=(int) (pt.x+w*0.25);
			rt_center.top=(int) (pt.y+h*0.25);
			rt_center.right=(int) (pt.x+w*0.75);
			rt_center.bottom=(int) (pt.y+h*0.75);

			// Both branches return rt_image; onTouch ignores the result and relies on the region
			// fields.
			return rt_image;
		}else{
			Log.v(LOG_TAG, "getPoint: error 12345");
			return rt_image;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				Log.v(LOG_TAG, "onTouchEvent: ACTION_DOWN");

				// Regions are recomputed on every down, before the detector sees the event, so a
				// view that has moved is hit-tested where it now is.
				getRectMyArea();


				pressRt=null;
				longPressState=false;
				stateShowPress=-1;

				break;
			case MotionEvent.ACTION_UP:

				Log.v(LOG_TAG, "onTouchEvent: ACTION_UP");
				returnRawState(event);

				break;
			case MotionEvent.ACTION_MOVE:

				// During a repeat, leaving its region makes onDealPos clear pressRt, and clearing
				// longPressState here stops the repeat thread.
				if(pressRt!=null&&  !onDealPos((int) event.getRawX(), (int) event.getRawY(), pressRt)){
					longPressState=false;
				}

				Log.v(LOG_TAG, "onTouchEvent: ACTION_MOVE");
				// A move after a show press sets state 1, which still allows a tap on release, but
				// onFling can turn it into 2.
				if(stateShowPress==0){
					stateShowPress=1;
				}

			break;
			case MotionEvent.ACTION_CANCEL:

				Log.v(LOG_TAG, "onTouchEvent: ACTION_CANCEL");
				stateShowPress=-1;
				returnRawState(event);

				break;
		}

		// The switch runs before the detector, so on release returnRawState reads the state left
		// by earlier callbacks.
		MyDetector.onTouchEvent(event);

		return true;
	}

	private void returnRawState(MotionEvent event) {
		// stateShowPress: -1 idle or after a long press, 0 after onShowPress hit a region, 1 after
		// a move, 2 after a fling, 3 after a tap key was sent. A key is sent only from 0 or 1.
		if(stateShowPress==0||stateShowPress==1){
			// Example: a show press on the left region sets state 0, and a release inside left
			// returns 0x69, which is sent. A release in center returns -1 and nothing is sent. If
			// onShowPress never ran, the state is still -1 and nothing is sent.
			int KeyVal = getClickVal(event);
			if (KeyVal > 0) {
				invalidate();
				// The pressed image is held for 200 ms on the calling thread before the key goes
				// out.
				SystemClock.sleep(200);
				stateShowPress=3;

				packet.SetData((short) KeyVal);
				packet.format(buffer);
				Log.v(LOG_TAG, "onSensorChanged " + packet.printf(buffer));
				try {
					if (MultiScreenApplication.multiService.isDevConnect())
						MultiScreenApplication.multiService.sendCtrCmd(buffer);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		// Clearing this ends any repeat loop started by onLongPress.
		longPressState=false;
		setImageBitmap(mIconNormal);
		pressRt=null;

		invalidate();
	}

 	/**
 	 * Radius is 40 pixels times scale.
 	 */
 	private void drawCircle(int x,int y,Paint paint,Canvas canvas) {

		canvas.drawCircle(x, y, 40*scale, paint);
	}

	@Override
	public boolean onDown(MotionEvent e) {

		Log.v(LOG_TAG, "onDown");

		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {

		Log.v(LOG_TAG, "onFling");

		if (e1==null||e2==null) {
			return false;
		}

		// Only a gesture that moved after a show press becomes 2, so the release that follows
		// sends no tap; other states are left as they are.
		if(stateShowPress==1){
		stateShowPress=2;
		}


		// The axis comes from the larger speed and the direction from the raw start and end
		// positions. For example, velocityX=-800 and velocityY=300 with the end left of the start
		// sends 0x69, the left region's code.
		if (Math.abs(velocityX)  > Math.abs(velocityY)) {
			Log.i(LOG_TAG, "onFling  X.....");

			if (e1.getRawX() < e2.getRawX()) {
				Log.i(LOG_TAG, "onFling  X.....right");

				packet.SetData((short) 0x6a);
				packet.format(buffer);
				Log.v(LOG_TAG, "onSensorChanged " + packet.printf(buffer));
				try {
					if (MultiScreenApplication.multiService.isDevConnect())
						MultiScreenApplication.multiService.sendCtrCmd(buffer);
				} catch (RemoteException e) {
					e.printStackTrace();
				}

			} else {
				Log.i(LOG_TAG, "onFling  X.....left");


				packet.SetData((short) 0x69);
				packet.format(buffer);
				Log.v(LOG_TAG, "onSensorChanged " + packet.printf(buffer));
				try {
					if (MultiScreenApplication.multiService.isDevConnect())
						MultiScreenApplication.multiService.sendCtrCmd(buffer);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} else {
			Log.i(LOG_TAG, "onFling  Y.....");
			if (e1.getRawY() < e2.getRawY()) {
				Log.i(LOG_TAG, "onFling  Y.....down");

				packet.SetData((short) 0x6c);
				packet.format(buffer);
				Log.v(LOG_TAG, "onSensorChanged " + packet.printf(buffer));
				try {
					if (MultiScreenApplication.multiService.isDevConnect())
						MultiScreenApplication.multiService.sendCtrCmd(buffer);
				} catch (RemoteException e) {
					e.printStackTrace();
				}

			} else {
				Log.i(LOG_TAG, "onFling  Y.....up");


				packet.SetData((short) 0x67);
				packet.format(buffer);
				Log.v(LOG_TAG, "onSensorChanged " + packet.printf(buffer));
				try {
					if (MultiScreenApplication.multiService.isDevConnect())
						MultiScreenApplication.multiService.sendCtrCmd(buffer);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		int KeyVal=0,x,y;

		x=(int) e.getRawX();
		y=(int) e.getRawY();

		Log.v(LOG_TAG, "onLongPress: "+x+" "+y+" "+rt_center.toString()+" "+this.toString());

		pressRt=null;
		// A long press sends no tap key on release.
		stateShowPress=-1;
		// KeyVal is passed by value, so dealPosInfo chooses the key itself.
		if(!dealPosInfo(x, y, KeyVal)){
		}

	}

	/**
	 * Returns false only for the center region, which is highlighted but starts no repeat; a point
	 * outside every region clears pressRt and returns true.
	 */
	private boolean dealPosInfo(int x,int y,int KeyVal) {

		if(rt_left.contains(x, y)){
			Log.v(LOG_TAG, "you press tab "+id+" rt_left");
			pressRt=rt_left;
			KeyVal=0x69;
			setImageBitmap(mIconLeft);
		}else if(rt_right.contains(x, y)){
			Log.v(LOG_TAG, "you press tab "+id+" rt_right");
			pressRt=rt_right;
			KeyVal=0x6a;
			setImageBitmap(mIconRight);
		}else if(rt_down.contains(x, y)){
			Log.v(LOG_TAG, "you press tab "+id+" rt_down");
			pressRt=rt_down;
			KeyVal=0x6c;
			setImageBitmap(mIconDown);
		}else if(rt_up.contains(x, y)){
			Log.v(LOG_TAG, "you press tab "+id+" rt_up");
			pressRt=rt_up;
			KeyVal=0x67;
			setImageBitmap(mIconUp);
		}else if(rt_center.contains(x, y)){
			Log.v(LOG_TAG, "you press tab "+id+" rt_center");
			pressRt=rt_center;
			setImageBitmap(mIconCenter);
			return false;
		}
		else{
			pressRt=null;
		}

		if(pressRt!=null){
			invalidate();
			longPressState=true;
			toSendKeyVal(KeyVal);

		}

		return true;
	}

	/**
	 * Sends KeyVal at once and then every 200 ms on a new thread until longPressState turns false;
	 * the thread's own packet and buffer keep it off the UI thread's buffer. Any exception,
	 * including a failed remote call, ends the loop.
	 */
	private void toSendKeyVal(final int KeyVal) {


			Log.v(LOG_TAG, "toSendKeyVal ");

		Thread splashTread=new Thread(){
				private ATVRemotePacket keyPacket=new ATVRemotePacket();
				private byte keyBuffer[]=new byte[keyPacket.sizeOf()];

				@Override
				public void run() {
					try {
						Log.v(LOG_TAG, "1212 ");



						while(longPressState){
							Log.v(LOG_TAG, "1324 ");

							keyPacket.SetData((short) KeyVal);
							keyPacket.format(keyBuffer);
							Log.v(LOG_TAG, "onSensorChanged " + keyPacket.printf(keyBuffer));
							if (MultiScreenApplication.multiService.isDevConnect())
								MultiScreenApplication.multiService.sendCtrCmd(keyBuffer);

							SystemClock.sleep(200);

						}

					} catch (Exception e) {
						e.printStackTrace();

					}finally{
						interrupt();
					}

				}
			};

		splashTread.start();
	}

	/**
	 * Returns whether the point is inside rt, and when it is not, also clears pressRt so later
	 * moves skip the check.
	 */
	private boolean onDealPos(int x, int y,Rect rt) {

		Log.v(LOG_TAG, "onDealPos ");

		boolean rtval=false;
		if(rt.contains(x, y)){
			Log.v(LOG_TAG, "you press tab "+id+" Rect "+rt.toString());

			rtval=true;
		}else {
			pressRt=null;
			rtval=false;
		}

		return rtval;

	}


	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,	float distanceY) {
		Log.v(LOG_TAG, "onScroll");


		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

		int  x,y;

		x=(int) e.getRawX();
		y=(int) e.getRawY();


		Log.v(LOG_TAG, "onShowPress: "+x+" "+y+" "+rt_center.toString()+" "+this.toString());

		curPressRt=null;
		if(rt_left.contains(x, y)){
			setImageBitmap(mIconLeft);
			curPressRt=rt_left;
		}else if(rt_right.contains(x, y)){
			setImageBitmap(mIconRight);
			curPressRt=rt_right;
		}else if(rt_down.contains(x, y)){
			setImageBitmap(mIconDown);
			curPressRt=rt_down;
		}else if(rt_up.contains(x, y)){
			setImageBitmap(mIconUp);
			curPressRt=rt_up;
		}else if(rt_center.contains(x, y)){
			setImageBitmap(mIconCenter);
			curPressRt=rt_center;
		}

		if(curPressRt!=null&&stateShowPress==-1){
			stateShowPress=0;
		}

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		Log.v(LOG_TAG, "onSingleTapUp");

		return true;
	}

	private void Print(Rect rt){
		Log.v(LOG_TAG, "Print getRec: "+rt.left+" "+rt.top+" "+rt.right+" "+rt.bottom);
	}

	/**
	 * Maps the release point to a key with the same region order as dealPosInfo, plus 0x1c for
	 * center; returns -1 when the point misses every region or lands in a region other than
	 * curPressRt.
	 */
	private int getClickVal(MotionEvent event){
		Log.v(LOG_TAG, "getClickVal");
		int KeyVal=0,x,y;
		Rect pt=null;

		x=(int) event.getRawX();
		y=(int) event.getRawY();

		if(rt_left.contains(x, y)){
			Log.v(LOG_TAG, "you press tab "+id+" rt_left");
			pt=rt_left;
			KeyVal=0x69;
		}else if(rt_right.contains(x, y)){
			Log.v(LOG_TAG, "you press tab "+id+" rt_right");
			pt=rt_right;
			KeyVal=0x6a;
		}else if(rt_down.contains(x, y)){
			Log.v(LOG_TAG, "you press tab "+id+" rt_down");
			pt=rt_down;
			KeyVal=0x6c;
		}else if(rt_up.contains(x, y)){
			Log.v(LOG_TAG, "you press tab "+id+" rt_up");
			pt=rt_up;
			KeyVal=0x67;
		}else if(rt_center.contains(x, y)){
			Log.v(LOG_TAG, "you press tab "+id+" rt_center");
			pt=rt_center;
			KeyVal=0x1c;
		}

		// Rect.equals compares coordinates, which differ between the five regions.
		if(pt!=null&&curPressRt.equals(pt)){

		}else {
			KeyVal=-1;
		}

		return KeyVal;
	}


}
