/*
 * Runs the app's launch path under Robolectric against a TvStandIn on the host named by the
 * test.tv.host property, with MultiService installed through AppHost before each test and both
 * torn down after it. startsToHome follows MainActivity to HomeActivity, picks the TV from
 * DeviceActivity's list, waits for the TV to print the login, then drives the about and quit
 * dialogs. The other tests check that a missing service package leads to an install intent for a
 * bundled APK, and that a paused and resumed splash still opens Home.
 */
package com.Torrolix.MultiScreen3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.Torrolix.AppHost;
import com.Torrolix.Home.GalleryFlow;
import com.Torrolix.Home.HomeActivity;
import com.Torrolix.service.MultiService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.TvStandIn;

/**
 * The program's start, and README's start command: MainActivity under Robolectric, with the TV
 * stand-in on this machine; the splash passes to Home, which lists the TV; a tap connects. Each
 * screen reached is saved as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {
	/**
	 * The TV's printed log lands here, and tests poll its text for lines such as "recv LOGIN"; the
	 * PrintStream autoflushes so each line is visible at once.
	 */
	private final ByteArrayOutputStream tvOut = new ByteArrayOutputStream();
	private TvStandIn tv;
	private ServiceController<MultiService> service;

	@Before
	public void setUp() throws Exception {
		tv = new TvStandIn(System.getProperty("test.tv.host"), "StandInTV", "tvuser001", 60000, new PrintStream(tvOut, true));
		tv.start();
		// Installed before any activity is built, because startsToHome waits for MainActivity to
		// bind it; tearDown destroys it before stopping the TV.
		service = AppHost.installService();
	}

	@After
	public void tearDown() {
		service.destroy();
		tv.stop();
	}

	@Test
	public void startsToHome() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		AppHost.screenshot(main.get(), "main");
		// The binding arrives asynchronously, so the static field is polled; the following idle
		// gives the splash time to start Home before AppHost.next looks for it.
		AppHost.waitFor("the service bound", () -> MultiScreenApplication.multiService != null);
		AppHost.idle(3000);
		ActivityController<HomeActivity> home = AppHost.next(main.get());
		HomeActivity h = home.get();
		AppHost.screenshot(h, "home");

		GalleryFlow menu = (GalleryFlow) h.findViewById(R.id.home_gallery);
		assertEquals(5, menu.getAdapter().getCount());

		// no TV saved yet: Home searches and lists the stand-in; the user taps it
		DeviceActivity list = AppHost.<DeviceActivity>next(h).get();
		// A ListView has no child views until it is laid out, so without this idle getChildAt(0)
		// below would be null.
		AppHost.idle(100);
		AppHost.screenshot(list, "devices");
		ListView rows = (ListView) list.findViewById(R.id.tv_list);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// The link counts as made only once the TV has printed a received LOGIN; AppHost.connected
		// then checks the app's side.
		AppHost.waitFor("a connected Home", () -> tvOut.toString().contains("recv LOGIN"));
		assertTrue(AppHost.connected());
		AppHost.screenshot(h, "home-connected");

		h.findViewById(R.id.home_about).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		// The about dialog's message must mention the version "1.0".
		assertTrue(((TextView) about.findViewById(R.id.message)).getText().toString().contains("1.0"));
		about.dismiss();

		// Back opens a quit dialog, and its button1 must finish Home, drop the link and leave
		// exactly one unbound service connection on the application's shadow.
		h.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		quit.findViewById(R.id.button1).performClick();
		assertTrue(h.isFinishing());
		assertFalse(AppHost.connected());
		AppHost.waitFor("the TV sees the link close", () -> tvOut.toString().contains("phone disconnected"));
		assertNotNull(shadowOf(h.getApplication()).getUnboundServiceConnections());
		assertEquals(1, shadowOf(h.getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	public void installsTheBundledServiceWhenItIsMissing() throws Exception {
		// With the service package gone, MainActivity must start an ACTION_VIEW of APK type whose
		// path opens as a zip holding a manifest and the MultiService class.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.Torrolix.service");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		try (ZipFile zip = new ZipFile(apk)) {
			assertNotNull(zip.getEntry("AndroidManifest.xml"));
			assertNotNull(zip.getEntry("com/Torrolix/service/MultiService.class"));
		}
	}

	@Test
	public void theSplashLeftAndReturnedToStillPassesToHome() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		AppHost.idle(1000);
		// The splash is left after one second and brought back; 3500 ms later it must still have
		// started Home.
		main.pause().stop();
		main.restart().resume();
		AppHost.idle(3500);
		// getNextStartedActivity returns null when nothing was started, hence the null check
		// inside the assertion.
		Intent home = shadowOf(main.get()).getNextStartedActivity();
		assertTrue("Home opened", home != null && home.getComponent().getClassName().equals(HomeActivity.class.getName()));
	}
}
