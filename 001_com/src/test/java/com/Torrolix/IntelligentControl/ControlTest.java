package com.Torrolix.IntelligentControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;

import com.Torrolix.AppHost;
import com.Torrolix.Home.GalleryFlow;
import com.Torrolix.Home.HomeActivity;
import com.Torrolix.IntelligentControl.activity.tvInput;
import com.Torrolix.IntelligentControl.activity.tvRemote;
import com.Torrolix.IntelligentControl.activity.tvRemoteVAF;
import com.Torrolix.IntelligentControl.activity.tvSensor;
import com.Torrolix.IntelligentControl.ui.CAreaImageView;
import com.Torrolix.MultiScreen3.R;
import com.Torrolix.service.MultiService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import standin.TvStandIn;

/**
 * The remote-control screens from Home, connected to the TV stand-in: a user's touches, keys,
 * sensor samples and typed text, and the packets the stand-in prints for them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ControlTest.DeviceClock.class)
public class ControlTest {
	private final ByteArrayOutputStream tvOut = new ByteArrayOutputStream();
	private TvStandIn tv;
	private ServiceController<MultiService> service;

	/** A device's clock: a thread other than the main one that sleeps waits that long, as the app's threads expect. */
	@Implements(value = SystemClock.class, isInAndroidSdk = false)
	public static class DeviceClock extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long ms) {
			if (Looper.myLooper() == Looper.getMainLooper())
				ShadowPausedSystemClock.sleep(ms);
			else
				try {
					Thread.sleep(ms);
				} catch (InterruptedException e) {
				}
		}
	}

	@Before
	public void setUp() throws Exception {
		tv = new TvStandIn(System.getProperty("test.tv.host"), "StandInTV", "tvuser001", 60000, new PrintStream(tvOut, true));
		tv.start();
		service = AppHost.installService();
		AppHost.savedTv(System.getProperty("test.tv.host"));
	}

	@After
	public void tearDown() {
		service.destroy();
		tv.stop();
	}

	/** The app from its start to Home, connected to the TV. */
	public static HomeActivity home(ByteArrayOutputStream tvOut) throws Exception {
		HomeActivity home = AppHost.start();
		AppHost.waitFor("the TV connected", () -> tvOut.toString().contains("LOGINACK"));
		return home;
	}

	/** Home's menu entry, clicked, and the screen it starts. */
	public static <T extends Activity> T menu(HomeActivity home, int position) throws Exception {
		((GalleryFlow) home.findViewById(R.id.home_gallery)).performItemClick(null, position, position);
		return AppHost.<T>next(home).get();
	}

	/** A finger event at window points x0,y0[,x1,y1...], delivered and recycled as the input system does. */
	public static void touch(Activity a, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
			pc[i].pressure = 1;
		}
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
		a.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A finger put down at fx,fy of v's size, held ms, lifted. */
	public static void tap(Activity a, View v, float fx, float fy, long ms) throws Exception {
		int[] p = new int[2];
		v.getLocationInWindow(p);
		float x = p[0] + v.getWidth() * fx, y = p[1] + v.getHeight() * fy;
		touch(a, MotionEvent.ACTION_DOWN, x, y);
		AppHost.idle(ms);
		touch(a, MotionEvent.ACTION_UP, x, y);
		AppHost.idle(100);
	}

	public static void tap(Activity a, View v) throws Exception {
		tap(a, v, 0.5f, 0.5f, 0);
	}

	private void expect(String line) throws Exception {
		AppHost.waitFor(line, () -> tvOut.toString().contains(line));
	}

	private int count(String line) {
		return tvOut.toString().split(java.util.regex.Pattern.quote(line), -1).length - 1;
	}

	private static View find(View v, Class<?> c) {
		if (c.isInstance(v))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), c);
			if (f != null)
				return f;
		}
		return null;
	}

	private tvInput mousePad() throws Exception {
		tvRemote r = menu(home(tvOut), 0);
		tap(r, r.findViewById(R.id.tab2));
		return AppHost.<tvInput>next(r).get();
	}

	@Test
	public void remoteKeysAndPad() throws Exception {
		tvRemote r = menu(home(tvOut), 0);
		tap(r, r.findViewById(R.id.tv_volume_inc));
		expect("recv ACCHAR code=115");
		View pad = find(r.getWindow().getDecorView(), CAreaImageView.class);
		tap(r, pad, 0.5f, 0.1f, 150);
		expect("recv ACCHAR code=103");
		tap(r, pad, 0.5f, 0.5f, 150);
		expect("recv ACCHAR code=28");
		// a long press on the centre sends no OK when lifted
		tap(r, pad, 0.5f, 0.5f, 4000);
		tap(r, pad, 0.5f, 0.1f, 150);
		AppHost.waitFor("the second up", () -> count("recv ACCHAR code=103") == 2);
		assertEquals(1, count("recv ACCHAR code=28"));
	}

	/** A finger held on the D-pad's right arrow past the long-press time repeats its key, every time. */
	@Test
	public void dpadLongPressRepeats() throws Exception {
		tvRemote r = menu(home(tvOut), 0);
		View pad = find(r.getWindow().getDecorView(), CAreaImageView.class);
		for (int i = 0; i < 20; i++) {
			int before = count("recv ACCHAR code=106");
			tap(r, pad, 0.9f, 0.5f, 4000); // held about 400 ms in the device's time
			AppHost.waitFor("the key", () -> count("recv ACCHAR code=106") > before);
			Thread.sleep(300);
			assertTrue("press " + i + " repeated", count("recv ACCHAR code=106") - before > 1);
		}
	}

	@Test
	public void mouseMovesAndClicks() throws Exception {
		tvInput m = mousePad();
		touch(m, MotionEvent.ACTION_DOWN, 100, 150);
		touch(m, MotionEvent.ACTION_MOVE, 130, 110);
		touch(m, MotionEvent.ACTION_UP, 130, 110);
		expect("recv MOUSEEVENT action=0 x=34 y=-45 w=0");
		Thread.sleep(400); // the user's pauses
		// a tap whose finger slips a little clicks where it went down
		touch(m, MotionEvent.ACTION_DOWN, 100, 150);
		touch(m, MotionEvent.ACTION_UP, 104, 152);
		expect("recv MOUSEEVENT action=11 x=100 y=150 w=0");
		Thread.sleep(400);
		for (int i = 0; i < 2; i++) {
			touch(m, MotionEvent.ACTION_DOWN, 100, 150);
			touch(m, MotionEvent.ACTION_UP, 100, 150);
		}
		AppHost.waitFor("a double click", () -> count("recv MOUSEEVENT action=6 x=0 y=0 w=0") == 2);
		Thread.sleep(400);
		assertEquals(1, count("recv MOUSEEVENT action=11"));
	}

	/**
	 * A touch that cancels a pending tap, itself a tap lifted too late for a double click (over
	 * 300 ms after the first), leaves later taps clicking. The pause before it sweeps the window.
	 */
	@Test
	public void tapsClickAfterACancelledTap() throws Exception {
		tvInput m = mousePad();
		for (int wait = 110; wait <= 145; wait += 5) {
			touch(m, MotionEvent.ACTION_DOWN, 100, 150);
			touch(m, MotionEvent.ACTION_UP, 100, 150);
			Thread.sleep(wait);
			touch(m, MotionEvent.ACTION_DOWN, 100, 150);
			Thread.sleep(305 - wait);
			touch(m, MotionEvent.ACTION_UP, 100, 150);
			Thread.sleep(400);
		}
		touch(m, MotionEvent.ACTION_DOWN, 200, 250);
		touch(m, MotionEvent.ACTION_UP, 200, 250);
		expect("recv MOUSEEVENT action=11 x=200 y=250 w=0");
	}

	/** The pad's tap thread ends with its screen, however the screen ends. */
	@Test
	public void mouseTapThreadEndsWithTheScreen() throws Exception {
		tvRemote r = menu(home(tvOut), 0);
		tap(r, r.findViewById(R.id.tab2));
		AppHost.<tvInput>next(r).pause().stop().destroy();
		tvInput.splashTread.join(1000);
		assertFalse(tvInput.splashTread.isAlive());
	}

	/** The keyboard: once shown, it binds to the view it was shown for. */
	public static InputConnection[] keyboard(Activity a, int view, EditorInfo ei) {
		InputConnection[] ic = new InputConnection[1];
		shadowOf((InputMethodManager) a.getSystemService(Activity.INPUT_METHOD_SERVICE))
				.setSoftInputVisibilityHandler(shown -> ic[0] = a.findViewById(view).onCreateInputConnection(ei));
		return ic;
	}

	@Test
	public void typesText() throws Exception {
		tvInput m = mousePad();
		EditorInfo ei = new EditorInfo();
		InputConnection[] ic = keyboard(m, R.id.Myview, ei);
		tap(m, m.findViewById(R.id.keybroad));
		assertEquals(InputType.TYPE_CLASS_TEXT, ei.inputType & InputType.TYPE_MASK_CLASS);
		expect("recv OPENINPUT");
		ic[0].commitText("hello", 1);
		expect("recv INPUT text=hello");
		ic[0].sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		expect("recv KEY code=28");
	}

	@Test
	public void mouseSensitivity() throws Exception {
		tvInput m = mousePad();
		tap(m, m.findViewById(R.id.sensor_setting));
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		((SeekBar) d.findViewById(R.id.seek)).setProgress(15); // 2.0
		d.findViewById(R.id.seek_ok).performClick();
		assertEquals("2.0", m.getSharedPreferences("com.Torrolix.IntelligentControl", 0).getString("tvInput_sensitivity", null));
		touch(m, MotionEvent.ACTION_DOWN, 100, 150);
		touch(m, MotionEvent.ACTION_MOVE, 110, 150);
		touch(m, MotionEvent.ACTION_UP, 110, 150);
		expect("recv MOUSEEVENT action=0 x=22 y=0 w=0");
	}

	private tvSensor sensorPad() throws Exception {
		tvInput m = mousePad();
		tap(m, m.findViewById(R.id.tab3));
		return AppHost.<tvSensor>next(m).get();
	}

	@Test
	public void sensorSamples() throws Exception {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Activity.SENSOR_SERVICE);
		ShadowSensorManager host = shadowOf(sm);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		host.addSensor(acc);
		sensorPad();
		host.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 1.5f, -2f, 9.8f }).build());
		// the platform hands the old listener the values turned to the screen's axes
		expect("recv SONSOR type=1 x=-1 y=2 z=-9");
	}

	@Test
	public void multiTouch() throws Exception {
		tvSensor s = sensorPad();
		// 320x470 screen to the TV's 1920x1080
		touch(s, MotionEvent.ACTION_DOWN, 80, 100);
		expect("recv SINGLETOUCH n=1 x1=480 y1=229 ");
		touch(s, MotionEvent.ACTION_MOVE, 160, 200);
		expect("recv SINGLETOUCH n=1 x1=960 y1=459 ");
		// two fingers map as one does: the pad fills the screen
		touch(s, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 160, 200, 240, 200);
		touch(s, MotionEvent.ACTION_MOVE, 160, 300, 240, 300);
		expect("recv MULTITOUCH n=2 x1=960 y1=689 x2=1440 y2=689 ");
		touch(s, MotionEvent.ACTION_POINTER_UP | 1 << 8, 160, 300, 240, 300);
		touch(s, MotionEvent.ACTION_UP, 160, 300);
		expect("recv SINGLETOUCH n=4 x1=0 y1=0 ");
	}

	@Test
	public void voice() throws Exception {
		tvRemote r = menu(home(tvOut), 0);
		View mic = r.findViewById(R.id.tv_yyimage);
		tap(r, r.findViewById(R.id.tv_yy));
		assertEquals(R.drawable.yy_on_icon, shadowOf(mic.getBackground()).getCreatedFromResId());
		AppHost.idle(2000);
		assertEquals(R.drawable.yy_off_icon, shadowOf(mic.getBackground()).getCreatedFromResId());
		// the bottom bar's voice tab
		tap(r, r.findViewById(R.id.tv_voice));
		tvRemoteVAF v = AppHost.<tvRemoteVAF>next(r).get();
		View anim = v.findViewById(R.id.animate_view);
		tap(v, v.findViewById(R.id.tv_inputkey));
		AppHost.idle(1000);
		assertTrue(((AnimationDrawable) anim.getBackground()).isRunning());
		AppHost.idle(1000);
		assertEquals(R.drawable.donghua_off_bg, shadowOf(anim.getBackground()).getCreatedFromResId());
	}
}
