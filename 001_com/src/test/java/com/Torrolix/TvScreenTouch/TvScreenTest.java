/*
 * Tests the TV picture screen reached from Home's menu against a TvStandIn whose address is saved
 * as the app's TV. ControlTest.home and ControlTest.menu open tvScreen from menu entry 3,
 * gestureAns then takes the touches, and each expected command is awaited in the TV's printed
 * output. ControlTest's DeviceClock shadow is applied to the run.
 */
package com.Torrolix.TvScreenTouch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.inputmethod.EditorInfo;

import com.Torrolix.AppHost;
import com.Torrolix.IntelligentControl.ControlTest;
import com.Torrolix.MultiScreen3.R;
import com.Torrolix.service.MultiService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import standin.TvStandIn;

/** The TV's picture from Home's menu, and touches on it sent to the TV stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ControlTest.DeviceClock.class)
public class TvScreenTest {
	/**
	 * Read once and used three ways: for the TvStandIn, as the saved TV, and as the prefix of the
	 * expected stream URL.
	 */
	private static final String TV = System.getProperty("test.tv.host");
	private final ByteArrayOutputStream tvOut = new ByteArrayOutputStream();
	private TvStandIn tv;
	private ServiceController<MultiService> service;

	@Before
	public void setUp() throws Exception {
		tv = new TvStandIn(TV, "StandInTV", "tvuser001", 60000, new PrintStream(tvOut, true));
		tv.start();
		service = AppHost.installService();
		AppHost.savedTv(TV);
	}

	@After
	public void tearDown() {
		service.destroy();
		tv.stop();
	}

	/**
	 * Waits until the TV has printed the line; the trailing spaces in the expected lines stop
	 * "y1=540" from matching a longer number.
	 */
	private void expect(String line) throws Exception {
		AppHost.waitFor(line, () -> tvOut.toString().contains(line));
	}

	@Test
	public void playsAndTouchesThePicture() throws Exception {
		tvScreen s = ControlTest.menu(ControlTest.home(tvOut), 3);
		assertEquals(TV + ":8554/720x400.live", s.mMediaUrl);
		// the platform makes the picture's surface at the size the screen lays it out at
		SurfaceView surface = (SurfaceView) s.findViewById(R.id.player_surface);
		// Robolectric's fake holder reports no size on its own, so surfaceChanged is emitted with
		// the view's laid-out width and height.
		shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBX_8888, surface.getWidth(), surface.getHeight());
		AppHost.idle(100);
		gestureAns g = AppHost.<gestureAns>next(s).get();
		int[] at = new int[2];
		surface.getLocationOnScreen(at);
		// A touch at the surface's centre in screen coordinates must arrive at the TV as x1=960
		// y1=540.
		ControlTest.touch(g, MotionEvent.ACTION_DOWN, at[0] + surface.getWidth() / 2f, at[1] + surface.getHeight() / 2f);
		expect("recv SINGLETOUCH n=1 x1=960 y1=540 "); // the picture's centre is the TV's
		// Pointer index 1 goes in the action's index bits (shift 8); the x values 80 and 160 reach
		// the TV as 480 and 960 in the MULTITOUCH below.
		ControlTest.touch(g, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 80, 100, 160, 100);
		ControlTest.touch(g, MotionEvent.ACTION_MOVE, 80, 200, 160, 200);
		expect("recv MULTITOUCH n=2 x1=480 y1=459 x2=960 y2=459 ");
		ControlTest.touch(g, MotionEvent.ACTION_POINTER_UP | 1 << 8, 80, 200, 160, 200);
		ControlTest.touch(g, MotionEvent.ACTION_UP, 80, 200);
		expect("recv SINGLETOUCH n=4 x1=0 y1=0 ");
		// its keyboard button opens text input on the TV
		ControlTest.keyboard(g, R.id.inputview, new EditorInfo());
		// The input view gets an input connection first; tapping the keyboard button must then
		// send OPENINPUT.
		ControlTest.tap(g, g.findViewById(R.id.tv_screen_keybroad));
		expect("recv OPENINPUT");
	}
}
