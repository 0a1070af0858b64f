/*
 * Turns touches and clicks on a bottom tab bar into activity switches, or into a message to the
 * current activity. Each hosting activity calls recallInit with its own tab id, which marks that
 * tab's chosen icon and shows or hides the sensitivity-setting button. The first touch on the
 * layout then finds the tab images through the activity, attaches the shared click listener and
 * records the tabs' on-screen rectangles. Later touches are matched against those rectangles in
 * raw screen coordinates, and a release over a tab starts the activity held in intents.
 * curDownImgIndex and lastWindowIndex are static, so the current and previous tab carry across
 * activity instances.
 */
package com.Torrolix.IntelligentControl.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Torrolix.MultiScreen3.R;

public class BottomRelativeLayout extends RelativeLayout implements
		GestureDetector.OnGestureListener, View.OnTouchListener {
	private static final String LOG_TAG = "BottomRelativeLayout";
	private Activity context = null;
	/**
	 * Stays false until the first onTouch has done the lazy view lookup; toSetSelectState does
	 * nothing while it is false.
	 */
	private boolean init_tag = false;

	private ImageView moveImg = null;
	private ImageView tab1Img = null;
	private ImageView tab2Img = null;
	private ImageView tab3Img = null;
	private ImageView tab4Img = null;
	private ImageButton sensorSet;

	private Bitmap mIconSeletor;
	private Bitmap mIconTab1Down;
	private Bitmap mIconTab2Down;
	private Bitmap mIconTab3Down;
	private Bitmap mIconTab1Up;
	private Bitmap mIconTab2Up;
	private Bitmap mIconTab3Up;
	private Bitmap mIconTab1Ch;
	private Bitmap mIconTab2Ch;
	private Bitmap mIconTab3Ch;
	private Bitmap mIconTab4Ch;
	private RelativeLayout subLayout3;
	private RelativeLayout subLayout1;
	private RelativeLayout subLayout2;
	private RelativeLayout subLayout4;
	private View onDownView = null;
	/**
	 * View id of the selected tab, or 0 for none. It is shared by every instance, so it survives
	 * moving between activities.
	 */
	private static int curDownImgIndex = 0;
	/**
	 * Set to the previous curDownImgIndex on every toJumpOtherActivity call, even when the same
	 * tab is chosen again.
	 */
	public static int lastWindowIndex = 0;

	private Intent[] intents = null;
	private int numberIntent = 4;

	RelativeLayout.LayoutParams rl = null;
	ImageView first = null;

	/**
	 * Screen-pixel bounds filled by initImagePos; they stay empty before that, so contains is
	 * false for every point.
	 */
	public Rect rt_1 = new Rect();
	public Rect rt_2 = new Rect();
	public Rect rt_3 = new Rect();
	public Rect sensor_setting = new Rect();

	/**
	 * The context must be an Activity. intents[1..3] belong to tab1..tab3, intents[0] to the voice
	 * tab (tv_voice).
	 */
	public BottomRelativeLayout(Context cnt, AttributeSet attrs) {
		super(cnt, attrs);
		// The layout listens to its own touches, which lets onTouch see presses anywhere on the
		// bar.
		this.setOnTouchListener(this);
		context = (Activity) cnt;
		// initRes reads resources through context, so context must be assigned first.
		initRes();
		intents = new Intent[numberIntent];
		for (int i = 0; i < numberIntent; i++) {
			intents[i] = new Intent();

			if (i == 1)
				intents[i].setClass(context, com.Torrolix.IntelligentControl.activity.tvRemote.class);
			else if (i == 2)
				intents[i].setClass(context, com.Torrolix.IntelligentControl.activity.tvInput.class);
			else if (i == 3)
				intents[i].setClass(context, com.Torrolix.IntelligentControl.activity.tvSensor.class);
			else
				intents[i].setClass(context, com.Torrolix.IntelligentControl.activity.tvRemoteVAF.class);
		}
	}

	private void freeBitmap(Bitmap bm) {
		// Recycles only a bitmap that exists and is not already recycled, so calling it twice is
		// harmless.
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}
	}

	/**
	 * num is the view id of the current tab, or 0 for none. The sensitivity setting button is shown
	 * for tab2 and tab3. The tab is looked up through the activity, so it must already be in the
	 * activity's layout.
	 */
	public void recallInit(int num) {
		rl = null;
		// A fresh centred layout params and a selecter-tagged image are built on every call,
		// replacing the earlier ones.
		rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.addRule(CENTER_IN_PARENT,TRUE);

		first = null;
		first = new ImageView(context);
		first.setTag("selecter");
		first.setImageResource(R.drawable.selecter);
		subLayout1 = null;
		subLayout2 = null;
		subLayout3 = null;
		subLayout4 = null;
		// The sub-layouts are searched for inside this layout, unlike the tab images, which are
		// found through the activity; subLayout4 is never assigned.
		subLayout1 = (RelativeLayout) this.findViewById(R.id.bottom_layout1);
		subLayout2 = (RelativeLayout) this.findViewById(R.id.bottom_layout2);
		subLayout3 = (RelativeLayout) this.findViewById(R.id.bottom_layout3);
		sensorSet = (ImageButton) this.findViewById(R.id.sensor_setting);
		// Both the setting button and the voice button use the shared listener, which routes by
		// view id.
		sensorSet.setOnClickListener(onClickListener);
		this.findViewById(R.id.tv_voice).setOnClickListener(onClickListener);
		curDownImgIndex = num;
		if (curDownImgIndex != 0) {
			ImageView temp = null;
			// If the activity has no view with this id, no icon changes and the setting button
			// keeps its current visibility.
			temp = (ImageView) context.findViewById(curDownImgIndex);
			if (temp != null) {
				switch (curDownImgIndex) {
				case R.id.tab1:
					sensorSet.setVisibility(View.GONE);
					temp.setImageBitmap(mIconTab1Ch);
					temp.invalidate();
					break;
				case R.id.tab2:
					sensorSet.setVisibility(View.VISIBLE);
					temp.setImageBitmap(mIconTab2Ch);
					temp.invalidate();
					break;
				case R.id.tab3:
					sensorSet.setVisibility(View.VISIBLE);
					temp.setImageBitmap(mIconTab3Ch);
					temp.invalidate();
					break;
				// The voice tab only swaps its icon and leaves the setting button as it was.
				case R.id.tv_voice:
					temp.setImageBitmap(mIconTab4Ch);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Must run after layout has happened, or the widths and heights are 0 and the rectangles come
	 * out empty. For example, tab1 at screen (0,1700) with size 270x140 gives rt_1 =
	 * (0,1700)-(270,1840).
	 */
	public void initImagePos() {
		int[] pos_x = new int[2];
		tab1Img.getLocationOnScreen(pos_x);
		rt_1.left = pos_x[0];
		rt_1.top = pos_x[1];
		rt_1.right = pos_x[0] + tab1Img.getWidth();
		rt_1.bottom = pos_x[1] + tab1Img.getHeight();

		int[] pos_y = new int[2];
		tab2Img.getLocationOnScreen(pos_y);
		rt_2.left = pos_y[0];
		rt_2.top = pos_y[1];
		rt_2.right = pos_y[0] + tab2Img.getWidth();
		rt_2.bottom = pos_y[1] + tab2Img.getHeight();

		int[] pos_z = new int[2];
		tab3Img.getLocationOnScreen(pos_z);
		rt_3.left = pos_z[0];
		rt_3.top = pos_z[1];
		rt_3.right = pos_z[0] + tab3Img.getWidth();
		rt_3.bottom = pos_z[1] + tab3Img.getHeight();

		int[] pos_w = new int[3];
		// The sensor_setting rectangle is taken from the view with the sensor_setting id.
		tab4Img.getLocationOnScreen(pos_w);
		sensor_setting.left = pos_w[0];
		sensor_setting.top = pos_w[1];
		sensor_setting.right = pos_w[0] + tab4Img.getWidth();
		sensor_setting.bottom = pos_w[1] + tab4Img.getHeight();

	}

	/**
	 * @param x
	 *            像素坐标x
	 * @param y
	 *            像素坐标y
	 * @return tab序号
	 */
	private int dealPosInfo(int x, int y) {
		// Tabs are tested in order tab1, tab2, tab3, so the first one wins where they overlap.
		// sensor_setting is not tested here, and any point outside the three gives -1.
		if (rt_1.contains(x, y))
			return R.id.tab1;
		else if (rt_2.contains(x, y))
			return R.id.tab2;
		else if (rt_3.contains(x, y))
			return R.id.tab3;
		else
			return -1;
	}

	/**
	 * @param x
	 *            像素坐标x
	 * @param y
	 *            像素坐标y
	 * @return tab序号 代表的 view对象（不是imageView）
	 */
	private View dealPosView(int x, int y) {
		// Defaults to the bar itself when no rectangle contains the point, but a hit on the
		// setting rectangle returns the setting button.
		View view = this;
		if (rt_1.contains(x, y))
			view = subLayout1;
		else if (rt_2.contains(x, y))
			view = subLayout2;
		else if (rt_3.contains(x, y))
			view = subLayout3;
		else if (sensor_setting.contains(x, y))
			return sensorSet;
		return view;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		boolean down_flag = false;
		// onDownView is set only by onTouch, so nothing happens here before the first touch. Once
		// it is set, true is returned whether or not a tab was hit.
		if (e != null && onDownView != null) {
			Log.e(LOG_TAG, "onDown: " + e.getAction() + " " + onDownView.getId());
			int tabId = dealPosInfo((int) e.getRawX(), (int) e.getRawY());
			switch (tabId) {
			case R.id.tab1:
				toJumpOtherActivity(R.id.tab1);
				break;
			case R.id.tab2:
				toJumpOtherActivity(R.id.tab2);
				break;
			case R.id.tab3:
				toJumpOtherActivity(R.id.tab3);
				break;
			case R.id.sensor_setting:
				toJumpOtherActivity(R.id.sensor_setting);
				break;
			default:
				break;
			}
			down_flag = true;
		}
		return down_flag;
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

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.e(LOG_TAG, "onTouch: " + event.getAction() + " " + v.getId());
		// The lookup waits for the first touch so that the activity's views exist and have screen
		// positions. Until then the tab images have no click listener.
		if (!init_tag) {
			tab1Img = (ImageView) context.findViewById(R.id.tab1);
			tab2Img = (ImageView) context.findViewById(R.id.tab2);
			tab3Img = (ImageView) context.findViewById(R.id.tab3);
			tab4Img = (ImageView)context.findViewById(R.id.sensor_setting);
			tab1Img.setOnClickListener(onClickListener);
			tab2Img.setOnClickListener(onClickListener);
			tab3Img.setOnClickListener(onClickListener);
			tab4Img.setOnClickListener(onClickListener);
			initImagePos();
			init_tag = true;
		}
		// Recomputed on every event, so it always reflects the latest pointer position.
		onDownView = dealPosView((int) event.getRawX(), (int) event.getRawY());
		// Masking removes the pointer index, so a second finger lifting also counts as a release.
		// Down and move events only update onDownView.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			int tabId = dealPosInfo((int) event.getRawX(), (int) event.getRawY());
			switch (tabId) {
			case R.id.tab1:
				toJumpOtherActivity(R.id.tab1);
				break;
			case R.id.tab2:
				toJumpOtherActivity(R.id.tab2);
				break;
			case R.id.tab3:
				toJumpOtherActivity(R.id.tab3);
				break;
			default:
				break;
			}
			break;
		}
		// Always true, so the bar keeps getting the rest of each gesture.
		return true;
	}

	// 初始化资源
	private void initRes() {
		mIconSeletor = BitmapFactory.decodeResource(context.getResources(),R.drawable.selecter);
		mIconTab1Down = BitmapFactory.decodeResource(context.getResources(),R.drawable.tv_remote_1);
		mIconTab2Down = BitmapFactory.decodeResource(context.getResources(),R.drawable.tv_input_1);
		mIconTab3Down = BitmapFactory.decodeResource(context.getResources(),R.drawable.tv_sensor_1);
		mIconTab1Up = BitmapFactory.decodeResource(context.getResources(),R.drawable.tv_remote_0);
		mIconTab2Up = BitmapFactory.decodeResource(context.getResources(),R.drawable.tv_input_0);
		mIconTab3Up = BitmapFactory.decodeResource(context.getResources(),R.drawable.tv_sensor_0);
		mIconTab1Ch = BitmapFactory.decodeResource(context.getResources(),R.drawable.tv_remote_2);
		mIconTab2Ch = BitmapFactory.decodeResource(context.getResources(),R.drawable.tv_input_2);
		mIconTab3Ch = BitmapFactory.decodeResource(context.getResources(),R.drawable.tv_sensor_2);
		mIconTab4Ch = BitmapFactory.decodeResource(context.getResources(),R.drawable.tv_vaf_2);
	}

	/**
	 * Restarts the activity for the current tab, with no state change and no transition. Voice,
	 * setting or no tab does nothing.
	 */
	public void toJumpActivity() {
		switch (curDownImgIndex) {
		case R.id.tab1:
			context.startActivity(intents[1]);
			break;
		case R.id.tab2:
			context.startActivity(intents[2]);
			break;
		case R.id.tab3:
			context.startActivity(intents[3]);
			break;
		default:
			break;
		}
	}

	// 根据图片索引跳转到其它Activity
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.e(LOG_TAG, "onClickListener v id: " + v.getId());
			toJumpOtherActivity(v.getId());
			}
	};
	private void toJumpOtherActivity(int viewId) {
		Log.d(LOG_TAG, "toJumpOtherActivity=======================");
		// curDownImgIndex ends up equal to viewId either way, including for the voice and setting
		// ids.
		lastWindowIndex = curDownImgIndex;
		if(curDownImgIndex == viewId)
			Log.d(LOG_TAG, "curDownImgIndex == index");
		else
			curDownImgIndex = viewId;
		switch (viewId) {
		case R.id.tab1:
			context.startActivity(intents[1]);
			break;
		case R.id.tab2:
			context.startActivity(intents[2]);
			break;
		case R.id.tab3:
			context.startActivity(intents[3]);
			break;
		case R.id.tv_voice:
			context.startActivity(intents[0]);
			break;
			case R.id.sensor_setting:
				// tvInput (tab2) and tvSensor (tab3) each open their own sensitivity dialog.
				boolean mouse = context instanceof com.Torrolix.IntelligentControl.activity.tvInput;
				android.os.Handler handler = mouse ? ((com.Torrolix.IntelligentControl.activity.tvInput) context).handler
						: ((com.Torrolix.IntelligentControl.activity.tvSensor) context).handler;
				Message msg = handler.obtainMessage();
				Log.d(LOG_TAG, "toJumpOtherActivity======sensor_setting=========" + msg);
				Bundle b = new Bundle(); // 存放数据
				b.putInt("DEGREE", mouse ? com.Torrolix.IntelligentControl.activity.tvInput.DEGREEOPEN
						: com.Torrolix.IntelligentControl.activity.tvSensor.DEGREEOPEN);
				msg.setData(b);
				handler.sendMessage(msg);
				break;
		default:
			break;
		}
		// The slide transition is requested on every call, even when the id matched no case and
		// nothing was started.
		context.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}

	/**
	 * Restores the old tab's normal icon, then gives the new tab its pressed icon and records it
	 * as current.
	 */
	private void toSetSelectState(int index) {
		if (!init_tag)
			return;
		switch (curDownImgIndex) {
		case R.id.tab1:
			tab1Img.setImageBitmap(mIconTab1Up);
			break;
		case R.id.tab2:
			tab2Img.setImageBitmap(mIconTab2Up);
			break;
		case R.id.tab3:
			tab3Img.setImageBitmap(mIconTab3Up);
			break;
		default:
			break;
		}
		switch (index) {
		case R.id.tab1:
			tab1Img.setImageBitmap(mIconTab1Down);
			tab1Img.invalidate();
			break;
		case R.id.tab2:
			tab2Img.setImageBitmap(mIconTab2Down);
			tab2Img.invalidate();
			break;
		case R.id.tab3:
			tab3Img.setImageBitmap(mIconTab3Down);
			tab3Img.invalidate();
			break;
		default:
			break;
		}
		curDownImgIndex = index;
	}
}
