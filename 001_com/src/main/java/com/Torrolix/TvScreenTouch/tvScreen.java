/*
 * Plays a live video stream in a landscape SurfaceView and lets gesture-driven code zoom and pan
 * the picture through static state and a static Handler. onCreate builds the stream address from
 * the connected service and loads the video library. onStart opens the media and launches
 * gestureAns. Other code posts Bundle flags to handler, which calls changeSurfaceView to scale or
 * shift the surface. Both changeSurfaceView methods keep pt1, pt2 and coordinatesPoint as the
 * on-screen rectangle and centre of the picture, and copy that rectangle into gestureAns.rt.
 */
package com.Torrolix.TvScreenTouch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.Torrolix.MultiScreen3.MultiScreenApplication;
import com.Torrolix.MultiScreen3.R;

import org.videolan.vlc.EventManager;
import org.videolan.vlc.LibVLC;
import org.videolan.vlc.LibVlcException;
import org.videolan.vlc.WeakHandler;

/**
 * The activity publishes itself in act and keeps its geometry in public static fields, so only one
 * live instance is expected at a time.
 */
public class tvScreen extends Activity {
	private final static String LOG_TAG = "tvScreen";

	private static final int SHOW_DIALOG = 5;

	private LibVLC mLibVLC;
	private SurfaceView mSurface;
	private SurfaceHolder mSurfaceHolder;

	/**
	 * Video size in pixels, stored by setSurfaceSize and read by every resize path.
	 */
	private int mVideoWidth;
	private int mVideoHeight;

	private static final int SURFACE_BEST_FIT = 0;
	private static final int SURFACE_FIT_HORIZONTAL = 1;
	private static final int SURFACE_FIT_VERTICAL = 2;
	private static final int SURFACE_FILL = 3;// 填满满

	private static final int SURFACE_16_9 = 4;// 16:9
	private static final int SURFACE_4_3 = 5;// 4：3
	private static final int SURFACE_ORIGINAL = 6;// 1：1

	/**
	 * Used as a mHandler message code, so it shares its value with SURFACE_FILL; mCurrentSize
	 * decides the fit mode.
	 */
	private static final int SURFACE_SIZE = SURFACE_FILL;

	private RelativeLayout framelayout = null;
	private boolean loadingTag = false;
	private RelativeLayout SurfaceLayout = null;

	/**
	 * One shared Intent, retargeted to gestureAns on each onStart.
	 */
	private static Intent intent = new Intent();

	// 当前活动对象
	public static Activity act = null;

	// 播放状态
	public static boolean palyState = false;

	/**
	 * Zoom factor read by the REDRAWRATIO branch of handler; it must be set before that message is
	 * sent.
	 */
	public static float ratio = 0;
	/**
	 * Square root of the zoomed area over the base area, so it is a linear scale factor;
	 * changeSurfaceView(float) recomputes it.
	 */
	public static float allRatio = 1;
	/**
	 * Screen area divided by base surface area, set by calcSreenRect.
	 */
	public static float defRatio = 1;

	/**
	 * Pan request in pixels, read by the REDRAWOFFET branch of handler.
	 */
	public static int offet_x = 0;
	public static int offet_y = 0;

	/**
	 * Running total of accepted pan shifts, used as the surface's left and top margins; a zoom
	 * resets it to zero.
	 */
	public static int all_offet_x = 0;
	public static int all_offet_y = 0;

	public static boolean calcTag = true;

	/**
	 * Base on-screen size of the surface before zoom, which also serves as the smallest size a
	 * zoom may produce.
	 */
	public static int dw = 0, dh = 0;
	/**
	 * Top-left (pt1) and bottom-right (pt2) corners of the visible picture in screen coordinates.
	 */
	public static Point pt1 = new Point(0, 0);
	public static Point pt2 = new Point(0, 0);
	public static Point coordinatesPoint = new Point(0, 0);// need move point

	public static boolean isNeedMoveCoordinates = true;

	/** 处理活动之间 数据传递 */

	public static final String REOPEN = "REOPEN";
	public static final String RECLOSE = "RECLOSE";
	public static final String REDRAWRATIO = "REDRAWRATIO";
	public static final String REDRAWOFFET = "REDRAWOFFET";

	/**
	 * Each flag is 1, while Bundle.getInt returns 0 for a missing key, so a message triggers the
	 * first branch whose key it carries.
	 */
	public static final int REOPENVAL = 1;
	public static final int RECLOSEVAL = 1;
	public static final int REDRAWRATIOVAL = 1;
	public static final int REDRAWOFFETVAL = 1;

	/**
	 * Created on the class-loading thread and dispatches to the current act instance, so the
	 * caller sets the static parameters first and then sends a Bundle holding one flag.
	 */
	public static final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// REOPEN calls onStart directly, which reopens the media and starts gestureAns again;
			// RECLOSE only logs.
			if (msg.getData().getInt(REOPEN) == REOPENVAL) {
				Log.v(LOG_TAG, "getInt(REOPEN) == REOPENVAL");
				((tvScreen) act).onStart();
			} else if (msg.getData().getInt(RECLOSE) == RECLOSEVAL) {
				Log.v(LOG_TAG, "getInt(RECLOSE) == RECLOSEVAL");
			} else if (msg.getData().getInt(REDRAWRATIO) == REDRAWRATIOVAL) {
				Log.e(LOG_TAG, "getInt(REDRAWRATIO) == REDRAWRATIOVAL");
				((tvScreen) act).changeSurfaceView(ratio);
			} else if (msg.getData().getInt(REDRAWOFFET) == REDRAWOFFETVAL) {
				Log.e(LOG_TAG, "getInt(REDRAWOFFET) == REDRAWOFFETVAL");

				((tvScreen) act).changeSurfaceView(offet_x, offet_y);

			}
		}

	};

	// 播放地址
	String mMediaUrl = "";

	private boolean mShowDlg = false;
	/**
	 * Starts as best fit; changeSurfaceSize switches on this value.
	 */
	private int mCurrentSize = SURFACE_BEST_FIT;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_screen);

		act = this;

		try {
			// multiService is a remote interface, hence the RemoteException; when no device is
			// connected, mMediaUrl keeps its initial value.
			if (((MultiScreenApplication) this.getApplication()).multiService
					.isDevConnect()) {
				mMediaUrl += ((MultiScreenApplication) this.getApplication())
						.multiService.getConnSvrIP();
				mMediaUrl += ":8554/720x400.live";
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Loaded before the surface callback is added, so surfaceChanged can already find mLibVLC
		// set.
		initLibVLC();

		mSurface = (SurfaceView) findViewById(R.id.player_surface);
		mSurfaceHolder = mSurface.getHolder();
		mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);

		mSurfaceHolder.addCallback(mSurfaceCallback);
		mSurface.setKeepScreenOn(true);

		// Locked to landscape, which changeSurfaceSize and initSurfaceView measure against.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		mSurface.setZOrderOnTop(true);
	}

	/** 初始化 LibVLC **/
	private void initLibVLC() {
		try {
			// Only the 0 result creates mLibVLC; the other results leave it null, so playback and
			// surface calls skip it and the user only sees a dialog.
			switch (LibVLC.loadLibrary()) {
			case 1:
				dialogBox("");

				break;
			case 2:
				// mIsDownload is static, so once a download has been requested, a later instance
				// broadcasts again and shows the dialog without asking.
				if (mIsDownload) {
					/**
					 * 下载插件
					 */
					Intent it = new Intent(
							"com.Torrolix.MultiScreen.download.vlclib");
					this.sendBroadcast(it);
					mHandler.sendEmptyMessage(SHOW_DIALOG);
				} else {
					/**
					 * 提示下载
					 */
					AlertDialog.Builder dlg = new AlertDialog.Builder(this);
					dlg.setMessage("");
					dlg.setPositiveButton("",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									/**
									 * 下载插件
									 */
									Intent it = new Intent(
											"com.Torrolix.MultiScreen.download.vlclib");
									sendBroadcast(it);
									mIsDownload = true;
									mHandler.sendEmptyMessage(SHOW_DIALOG);
								}
							});
					dlg.setNegativeButton("",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});
					dlg.create().show();
				}
				break;
			case 3:
				dialogBox("");
				break;
			case 0:
				Log.d("", "LibVLC.getInstance()");
				// IOMX is enabled before getInstance, then mEventHandler is registered for player
				// events, and onDestroy removes it.
				LibVLC.useIOMX(this);
				mLibVLC = LibVLC.getInstance();
				EventManager em = EventManager.getInstance();
				em.addHandler(mEventHandler);
				break;
			}
		} catch (LibVlcException e) {
			e.printStackTrace();
		}
	}

	private static boolean mIsDownload = false;

	/**
	 * Shows a one-button dialog whose button finishes the activity; used for load failures and
	 * playback errors.
	 */
	private void dialogBox(String s) {
		AlertDialog.Builder d = new AlertDialog.Builder(this);
		d.setMessage(s);
		d.setPositiveButton("",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		d.create().show();
	}

	/**
	 * Bound to the main thread at construction, so posting here moves dialog and resize work onto
	 * the UI thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				dialogBox("");
				break;
			case SURFACE_SIZE:
				changeSurfaceSize();
				break;
			}
		}
	};

	/**
	 * Static nested class, so it holds no implicit reference to the activity and reaches it only
	 * through getOwner.
	 */
	private static class VideoPlayerEventHandler extends
			WeakHandler<tvScreen> {
		public VideoPlayerEventHandler(tvScreen owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			// A null owner means no activity is left, so the event is dropped.
			tvScreen activity = getOwner();
			if (activity == null)
				return;

			switch (msg.getData().getInt("event")) {
			case 260:
				Log.i("", "MediaPlayerPlaying");
				break;
			case 261:
				Log.i("", "MediaPlayerPaused");
				break;
			case 262:
				Log.i("", "MediaPlayerStopped");
				break;
			case 265:
				Log.i("", "MediaPlayerEndReached");
				break;
			case 274:
				Log.i("", "MediaPlayerVout");
				break;
			case 266:
				Log.i("", "MediaPlayerEncounteredError");
				// Only the error branch acts; the dialog's button closes the activity.
				activity.dialogBox("");

				break;
			default:
				Log.e("", "Event not handled");
				break;
			}

		}
	}

	/**
	 * Player events are routed here by the EventManager registration in initLibVLC.
	 */
	private final Handler mEventHandler = new VideoPlayerEventHandler(this);

	private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceChanged(SurfaceHolder surfaceholder, int format,
				int width, int height) {
			Log.d("",
					"surfaceChanged() mLibVLC = " + (mLibVLC != null));
			// The surface is attached with its current size each time it changes, and detached
			// when destroyed, so the player never draws into a released surface.
			if (mLibVLC != null) {
				mLibVLC.attachSurface(surfaceholder.getSurface(), tvScreen.this,
						width, height);
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.d("",
					"surfaceDestroyed(): mLibVLC = "
							+ (mLibVLC != null));
			if (mLibVLC != null) {
				mLibVLC.detachSurface();
			}
		}
	};

	@Override
	public void onStart() {
		Log.e(LOG_TAG, "onStart: "+toString());

		super.onStart();

		// Without a loaded library nothing plays and gestureAns is not started.
		if (mLibVLC != null) {
			mLibVLC.readMedia(mMediaUrl, false);

			Log.d("",
					"start url: " + mMediaUrl);
			palyState = true;
			// 调用 gestureAns 启动
			SystemClock.sleep(500);
			// The 500 ms pause before this blocks the UI thread, giving playback a head start
			// before gestureAns opens on top.
			intent.setClass(this, gestureAns.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onStop() {
		Log.d("",
				"" + (mLibVLC != null));
		// Playback stops whenever the activity leaves the screen, and palyState tells other code
		// that it stopped.
		if (mLibVLC != null) {
			mLibVLC.stop();
		}

		palyState = false;

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d("",
				"onDestroy(): mLibVLC = " + (mLibVLC != null));

		if (mLibVLC != null) {
			mLibVLC.stop();
		}

		// Unregistered so the EventManager no longer sends events to this instance.
		EventManager em = EventManager.getInstance();
		em.removeHandler(mEventHandler);

		// Cleared so the static field does not hold on to the destroyed activity.
		act = null;

		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reposts a resize with the stored video size, so the layout is recomputed for the new
		// screen.
		setSurfaceSize(mVideoWidth, mVideoHeight);

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The size is stored first and the layout work is posted to mHandler, so any thread may call
	 * this.
	 */
	public void setSurfaceSize(int width, int height) {
		mVideoHeight = height;
		mVideoWidth = width;
		Message msg = mHandler.obtainMessage(SURFACE_SIZE);
		mHandler.sendMessage(msg);
	}

	private void changeSurfaceSize() {
		int _dw = getWindowManager().getDefaultDisplay().getWidth();
		int _dh = getWindowManager().getDefaultDisplay().getHeight();

		// ar is the video aspect and dar the display aspect; each fit mode shrinks one side of the
		// display size.
		double ar = (double) mVideoWidth / (double) mVideoHeight;
		double dar = (double) _dw / (double) _dh;

		switch (mCurrentSize) {
		case SURFACE_16_9:
			ar = (double) 16 / (double) 9;
			if (dar < ar)
				_dh = (int) ((double) _dw / ar);
			else
				_dw = (int) ((double) _dh * ar);
			break;
		case SURFACE_4_3:
			ar = (double) 4 / (double) 3;
			if (dar < ar)
				_dh = (int) ((double) _dw / ar);
			else
				_dw = (int) ((double) _dh * ar);
			break;
		case SURFACE_ORIGINAL:
			_dh = mVideoHeight;
			_dw = mVideoWidth;
			break;
		case SURFACE_FIT_HORIZONTAL:
			_dh = (int) ((double) _dw / ar);
			break;
		case SURFACE_FIT_VERTICAL:
			_dw = (int) ((double) _dh * ar);
			break;
		// Example: a 1280x720 display (dar about 1.78) and 720x400 video (ar 1.8) give dar < ar,
		// so the height becomes 1280 / 1.8 = 711 and the width stays 1280.
		case SURFACE_BEST_FIT:
			if (dar < ar)
				_dh = (int) ((double) _dw / ar);
			else
				_dw = (int) ((double) _dh * ar);
			break;
		case SURFACE_FILL:
			break;
		}

		// The buffer stays at the video resolution while the layout params set the on-screen size,
		// so the picture is scaled.
		mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mSurface
				.getLayoutParams();

		lp.width = _dw;
		lp.height = _dh;

		mSurface.setLayoutParams(lp);
		mSurface.invalidate();

		// The result becomes the base size that zoom clamps to and that dw0 and dh0 centre
		// against.
		dw = lp.width;
		dh = lp.height;

		// 计算可显示总窗口的坐标 ，为锁定视频
		dw0 = getWindowManager().getDefaultDisplay().getWidth();
		dh0 = getWindowManager().getDefaultDisplay().getHeight();

		Log.e(LOG_TAG, "changeSurfaceSize  dw " + dw + ""
				+ dh + "" + dw0 + "" + dh0);
	}

	/**
	 * Zooms the current layout size by r around the screen centre; a non-positive r keeps the
	 * size, and any result smaller than the base snaps back to dw by dh.
	 */
	public void changeSurfaceView(float r) {
		mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mSurface
				.getLayoutParams();

		Log.e(LOG_TAG,
				"changeSurfaceView1: " + "allRatio "
						+ allRatio + " ratio " + r + " lp.width " + lp.width
						+ " lp.height " + lp.height);

		/**
		 * 只考留放大 ， 如果放大到小于原图则强行回到原始图
		 */
		if (r > 0) {
			// Each zoom multiplies the current layout size, so factors add up: 1.5 and then 2 give
			// three times the base.
			lp.width = (int) (lp.width * r);
			lp.height = (int) (lp.height * r);
		}
		// If either side is too small, both are reset, which keeps the base aspect.
		if ((lp.width < dw) || (lp.height < dh)) {
			lp.width = dw;
			lp.height = dh;
		}

		// 回原点
		coordinatesPoint.x = (int) (dw0 / 2.0);
		coordinatesPoint.y = (int) (dh0 / 2.0);
		// view 偏移值
		all_offet_x = 0;
		all_offet_y = 0;

		// A zoom recentres the picture and drops any earlier pan, so the margins return to zero.
		lp.setMargins(0, 0, 0, 0);

		mSurface.setLayoutParams(lp);
		mSurface.invalidate();

		lp = (FrameLayout.LayoutParams) mSurface.getLayoutParams();

		// 确定一个缩小因为 ，方便换算坐标
		int S0 = (lp.width) * (lp.height);
		// Example: base 1280x720 zoomed to 1920x1080 gives sqrt(2073600 / 921600) = 1.5.
		allRatio = (float) Math.sqrt(S0 * 1.0 / (dw * dh));

		Log.e(LOG_TAG,
				"changeSurfaceView2: " + "allRatio " + allRatio
						+ " ratio " + r + " | " + coordinatesPoint.x + "  "
						+ coordinatesPoint.y + " |  defRatio " + defRatio);

		// With a 1280x720 screen and a 1920x1080 picture, this gives pt1 = (-320, -180) and pt2 =
		// (1600, 900).
		pt1.x = coordinatesPoint.x - lp.width / 2;
		pt1.y = coordinatesPoint.y - lp.height / 2;

		pt2.x = coordinatesPoint.x + lp.width / 2;
		pt2.y = coordinatesPoint.y + lp.height / 2;

		// gestureAns gets a new Rect, so it always reads the latest picture bounds.
		gestureAns.rt = null;
		gestureAns.rt = new Rect(pt1.x, pt1.y, pt2.x,
				pt2.y);
	}

	/**
	 * Pans the zoomed picture by the request and keeps the screen covered; a side that would move
	 * inside the screen is snapped to the screen edge.
	 */
	public void changeSurfaceView(int off_x, int off_y) {
		/**
		 * 按请求偏移视频框；若目标位置使某一边进入屏幕内，则将该边与屏幕边缘对齐
		 */

		int dw = pt2.x - pt1.x;
		// These locals hide the static dw and dh and are only logged.
		int dh = pt2.y - pt1.y;

		Log.e(LOG_TAG, "frist pt: " + pt1.x + " "
				+ pt1.y + "  " + pt2.x + "  " + pt2.y + ""
				+ dw + "" + dh);

		// 目标矩形

		int aim_x, aim_y, aim_x1, aim_y1;

		aim_x = pt1.x + off_x;
		aim_y = pt1.y + off_y;
		aim_x1 = pt2.x + off_x;
		aim_y1 = pt2.y + off_y;

		Log.e(LOG_TAG,
				"aim point: " + aim_x + " " + aim_y + "  "
						+ aim_x1 + "  " + aim_y1);

		// 合理性验证

		boolean b1 = true, b2 = true, b3 = true, b4 = true;

		// b1 and b3 stay true while the left edge is at or beyond the screen's left side and the
		// right edge at or beyond its right side; b2 and b4 do the same vertically.
		if (aim_x > 0)
			b1 = false;
		if (aim_y > 0)
			b2 = false;
		if (aim_x1 < dw0)
			b3 = false;
		if (aim_y1 < dh0)
			b4 = false;

		// 请求移动是否有效
		int _off_x = 0, _off_y = 0;

		// If both horizontal edges would come inside, the request is refused; the return also
		// skips the vertical step, so nothing moves.
		if ((b1 && b3)) {
			_off_x = off_x;
		} else if (!(b1) && !(b3)) {
			Log.e(LOG_TAG, "error: "
					+ "(off_x1 == 0)||(off_x2 == 0)");
			return;
		} else {
			// 只有一边凸出来 ，将该边位置与屏幕完全契合

			if (!b1) {
				// Example: pt1.x = -320, pt2.x = 1600, dw0 = 1280 and off_x = 400 put the left
				// edge at 80, so the shift becomes 320 and the left edge lands on 0.
				_off_x = -pt1.x;
			} else if (!b3) {
				_off_x = -pt2.x + dw0;
			}
		}

		// Same rule as the horizontal step, using pt1.y, pt2.y and dh0.
		if ((b2 && b4)) {
			_off_y = off_y;
		} else if (!(b4) && !(b2)) {
			Log.e(LOG_TAG, "error: "
					+ "(off_y2 == 0)&&(off_y1 == 0)");
			return;
		} else {
			if (!b2) {
				_off_y = -pt1.y;
			} else if (!b4) {
				_off_y = -pt2.y + dh0;
			}
		}

		// 记录一下偏移距离 ,方便还原

		all_offet_x += _off_x;
		// The totals are absolute margins measured from the centred zoom layout, so pt1, pt2 and
		// the centre move by the same accepted shift.
		all_offet_y += _off_y;

		pt1.x += _off_x;
		pt1.y += _off_y;

		pt2.x += _off_x;
		pt2.y += _off_y;

		// 新中心点
		coordinatesPoint.x += _off_x;
		coordinatesPoint.y += _off_y;

		Log.e(LOG_TAG,
				"old offet:  " + off_x + " " + off_y + " new offet: "
						+ _off_x + "  " + _off_y);

		mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mSurface
				.getLayoutParams();

		// Only left and top margins move the view; the right and bottom margins stay 0.
		lp.setMargins(all_offet_x, all_offet_y, 0, 0);

		mSurface.setLayoutParams(lp);
		mSurface.invalidate();

		gestureAns.rt = null;
		gestureAns.rt = new Rect(pt1.x, pt1.y, pt2.x, pt2.y);

	}

	/**
	 * Builds a 4:3 box scaled to fit the display and centred with margins, and replaces the
	 * children of framelayout with a new layout holding a fresh SurfaceView.
	 */
	private void initSurfaceView() {

		// 计算合适窗口大小
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 得到当前屏幕的 高和宽
		int displayHeight = dm.heightPixels;
		int displayWidth = dm.widthPixels;

		// 实现自适应播放窗口，双向适应 取最小

		double radio1, radio2;

		// In portrait the 640 and 480 bases swap, and the smaller of the two ratios is kept so
		// both sides fit.
		if (displayHeight > displayWidth) {
			radio1 = (double) displayWidth / 480;
			radio2 = (double) displayHeight / 640;
		} else {
			radio1 = (double) displayWidth / 640;
			radio2 = (double) displayHeight / 480;
		}

		if (radio1 > radio2) {
			radio1 = radio2;
		}

		double wide = radio1 * 640;
		double height = radio1 * 480;

		// view 位置
		pt1.x = (int) ((displayWidth - wide) / 2.0);
		// Example: on a 1280x720 landscape display the ratios are 2 and 1.5, so the box is 960x720
		// with pt1 = (160, 0).
		pt1.y = (int) ((displayHeight - height) / 2.0);

		pt2.x = (int) (pt1.x + wide);
		pt2.y = (int) (pt1.y + height);

		framelayout.setBackgroundColor(Color.GRAY);

		RelativeLayout.LayoutParams r = new RelativeLayout.LayoutParams(
				(int) wide, (int) height);

		r.setMargins(pt1.x, pt1.y, 0, 0);

		SurfaceLayout = new RelativeLayout(this);// 初始化本层布局
		SurfaceLayout.setLayoutParams(r);

		SurfaceLayout.setBackgroundColor(Color.TRANSPARENT);

		if (framelayout != null) {
			// 清除之前的Surfaceview
			framelayout.removeAllViews();

			// 加入背景视频层view
			framelayout.addView(SurfaceLayout);
			framelayout.invalidate();
			// 重新建立SurfaceView
			mSurface = new SurfaceView(this);
			// The new SurfaceView gets an id in code, so it has no id from the tv_screen layout.
			mSurface.setId(144470); // 标识
			// 在Relative实例下建立一个SurfaceView的参数
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			mSurface.setLayoutParams(params);
			mSurface.requestFocus();

			SurfaceLayout.addView(mSurface);

			mSurface.setZOrderOnTop(true);

			mSurface.setBackgroundColor(Color.TRANSPARENT); // 视频层背景透明

			mSurfaceHolder = mSurface.getHolder();
		}
	}

	// 全屏坐标范围

	public static int dw0 = 0;
	/**
	 * Full screen size, used as the bounds for panning and as the centre for zoom.
	 */
	public static int dh0 = 0;

	// 计算 窗口大小
	public void calcSreenRect() {

		// If the base size is below 320x240, it is read from the surface's layout params and the
		// screen size is read again.
		if (dw < 320 || dh < 240) {
			ViewGroup.LayoutParams lp = mSurface.getLayoutParams();

			dw = lp.width;
			dh = lp.height;

			// 计算可显示总窗口的坐标 ，为锁定视频
			dw0 = getWindowManager().getDefaultDisplay().getWidth();
			dh0 = getWindowManager().getDefaultDisplay().getHeight();
		}

		// Centres the base rectangle on the screen, e.g. 1280x711 on a 1280x720 screen gives pt1 =
		// (0, 4).
		pt1.x = (int) ((dw0 - dw) / 2.0);
		pt1.y = (int) ((dh0 - dh) / 2.0);
		pt2.x = pt1.x + dw;

		pt2.y = pt1.y + dh;

		// 记录中心点
		coordinatesPoint.x = (int) ((pt2.x + pt1.x) / 2.0);
		coordinatesPoint.y = (int) ((pt2.y + pt1.y) / 2.0);

		// With those numbers, defRatio = 921600 / 910080, about 1.013.
		defRatio = (float) (dw0 * dh0 * 1.0 / (dw * dh));

	}
}
