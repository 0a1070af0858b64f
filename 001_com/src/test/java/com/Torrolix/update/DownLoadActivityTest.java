/*
 * Tests the update path against an UpdateServer on test.tv.host. setUp writes a 150000-byte APK to
 * the cache dir, offers it as version 1.1 code 2, points the "update.baseurl" setting at the
 * server (tearDown restores it through the returned Runnable) and reports Wi-Fi as up. Each test
 * accepts DownLoadActivity's dialogs with BUTTON_NEGATIVE and waits until
 * ShadowDialog.getLatestDialog is no longer the progress dialog; started and bringUp pick the
 * wanted intent out of those an activity started. Checks cover the saved file, prefs, the delete
 * and install intents, server failures and network loss.
 */
package com.Torrolix.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.Torrolix.AppHost;
import com.Torrolix.BesTV.data.MySharedPreferences;
import com.Torrolix.Home.HomeActivity;
import com.Torrolix.MultiScreen3.MainActivity;
import com.Torrolix.MultiScreen3.R;
import com.Torrolix.alertdialog.AlertDialog;
import com.Torrolix.service.MultiService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.UpdateServer;

/**
 * Download and install of an update against the update server stand-in, from Home's check at
 * start: the offered version, the download with its progress, the saved file and prefs, the
 * install offer, and the clean-up at the next start; then a download that the server answers
 * with an error, one it doesn't answer, one offered for install at once where the service isn't
 * installed, and one that loses the network.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadActivityTest {
	/**
	 * Used for the APK's byte count, the expected size text and the server's rate.
	 */
	private static final int SIZE = 150000;
	private final ByteArrayOutputStream serverOut = new ByteArrayOutputStream();
	private Application app;
	private UpdateServer server;
	private File apk;
	private File saved;
	private Runnable oldUrl;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		apk = new File(app.getCacheDir(), "MultiScreen-1.1.apk");
		byte[] bytes = new byte[SIZE];
		// The fixed seed gives the same bytes on every run; the saved file is compared with them
		// byte for byte.
		new Random(7).nextBytes(bytes);
		Files.write(apk.toPath(), bytes);
		// newer than the app (1.0, code 1)
		server = new UpdateServer(System.getProperty("test.tv.host"), 0, "1.1", 2, "New remote keys", "2014-05-06",
				apk, new PrintStream(serverOut, true));
		server.start();
		// setting returns a Runnable that puts the old base URL back, run in tearDown.
		oldUrl = AppHost.setting("update.baseurl", server.getBaseUrl());
		Environment.getExternalStorageDirectory().mkdirs();
		// The download must land under this name in external storage, not under the offered
		// version's name.
		saved = new File(Environment.getExternalStorageDirectory(), "MultiScreenV3.0.apk");
		// The network starts up so the download can begin.
		network(true);
	}

	@After
	public void tearDown() {
		server.stop();
		oldUrl.run();
	}

	@Test
	public void newerVersionIsDownloadedOfferedForInstallAndClearedAfterIt() throws Exception {
		// Only this test installs the service, since its install flow removes the service first;
		// withoutTheService... relies on it being absent.
		ServiceController<MultiService> service = AppHost.installService();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.idle(3500);
		HomeActivity home = AppHost.<HomeActivity>next(main).get();
		// Home may start other activities, so bringUp picks DownLoadActivity out of them.
		DownLoadActivity down = bringUp(home, DownLoadActivity.class);
		// The server's log shows that Home's check was answered with version 1.1, code 2.
		assertTrue(serverOut.toString().contains("update GET /HotelTopBox/getMultiScreen.action -> 1.1 2"));
		AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
		String offer = text(info, R.id.message);
		// The offer must name the version, the notes, the date and the APK's size as getSizeStr
		// formats it.
		for (String s : new String[] { "1.1", "New remote keys", "2014-05-06", down.getSizeStr(SIZE) }) {
			assertTrue(offer, offer.contains(s));
		}

		// In these dialogs BUTTON_NEGATIVE is the one that goes ahead: here it starts the
		// download.
		info.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The completion dialog replaces the progress one; the progress text must then read full
		// size over full size.
		AppHost.waitFor("the download", () -> ShadowDialog.getLatestDialog() != progress);
		assertEquals(down.getSizeStr(SIZE) + "/" + down.getSizeStr(SIZE), text(progress, R.id.down_textView));
		assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(saved.toPath()));
		assertTrue(MySharedPreferences.GetIsDownload(app));
		assertEquals("2", MySharedPreferences.GetAppinfo(app).getVersionCode());

		// install: the service goes first (the user confirms, the platform says so), then the APK
		AlertDialog complete = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getText(R.string.DownLoadFinsh), text(complete, R.id.alertTitle));
		complete.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The service's uninstall is asked first within 1 second; the package is then removed in
		// the shadow package manager and PACKAGE_REMOVED sent, after which the install VIEW must
		// follow within 15 seconds.
		Intent delete = started(down, i -> Intent.ACTION_DELETE.equals(i.getAction()), 1);
		assertEquals("package:com.Torrolix.service", delete.getDataString());
		shadowOf(app.getPackageManager()).removePackage("com.Torrolix.service");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.Torrolix.service")));
		Intent install = started(down, i -> Intent.ACTION_VIEW.equals(i.getAction()), 15);
		assertEquals(Uri.fromFile(saved), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());

		// the user installs 1.1 (and the service again); its first start clears the download
		PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		self.versionCode = 2;
		self.versionName = "1.1";
		service.destroy();
		service = AppHost.installService();
		Robolectric.buildActivity(MainActivity.class).setup();
		AppHost.idle(3500);
		assertFalse(saved.exists());
		assertFalse(MySharedPreferences.GetIsDownload(app));
		service.destroy();
	}

	@Test
	public void httpErrorShowsUpdateFailed() throws Exception {
		// The offer now points at an absent file, so the server answers 404 and the updateFaile
		// dialog appears; its button finishes DownLoadActivity.
		server.offer("1.1", 2, "New remote keys", "2014-05-06", new File(apk.getParentFile(), "missing.apk"));
		DownLoadActivity down = bringUp(Robolectric.buildActivity(HomeActivity.class).setup().get(), DownLoadActivity.class);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		AppHost.waitFor("the answer", () -> ShadowDialog.getLatestDialog() != progress);
		AlertDialog fail = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getText(R.string.updateFaile), text(fail, R.id.alertTitle));
		assertTrue(serverOut.toString().contains("update GET /apk/missing.apk -> 404"));
		fail.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(down.isFinishing());
	}

	@Test
	public void unreachableServerShowsUpdateFailed() throws Exception {
		bringUp(Robolectric.buildActivity(HomeActivity.class).setup().get(), DownLoadActivity.class);
		// Stopped after the offer is shown but before it is accepted, so only the download's
		// connection fails.
		server.stop();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		AppHost.waitFor("the answer", () -> ShadowDialog.getLatestDialog() != progress);
		assertEquals(app.getText(R.string.updateFaile), text(ShadowDialog.getLatestDialog(), R.id.alertTitle));
	}

	@Test
	public void withoutTheServiceTheDownloadIsOfferedForInstallAtOnce() throws Exception {
		DownLoadActivity down = bringUp(Robolectric.buildActivity(HomeActivity.class).setup().get(), DownLoadActivity.class);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		AppHost.waitFor("the download", () -> ShadowDialog.getLatestDialog() != progress);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// With no service package there is no delete step, and the install VIEW must come within 1
		// second.
		Intent install = started(down, i -> Intent.ACTION_VIEW.equals(i.getAction()), 1);
		assertEquals(Uri.fromFile(saved), install.getData());
	}

	@Test
	public void networkLossStopsTheDownloadAndConfirmStartsItAgain() throws Exception {
		// The test needs the download still running after the first progress text appears, when
		// the network is cut.
		server.setRate(SIZE);
		bringUp(Robolectric.buildActivity(HomeActivity.class).setup().get(), DownLoadActivity.class);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		AppHost.waitFor("some progress", () -> text(progress, R.id.down_textView).length() > 0);

		// Losing the network must hide the progress dialog and show a no-network dialog; after the
		// network returns, its button restarts the download, which must complete with the full
		// file.
		network(false);
		AppHost.idle(300);
		AlertDialog noNet = (AlertDialog) ShadowDialog.getLatestDialog();
		assertFalse(progress.isShowing());
		assertTrue(noNet.isShowing());

		network(true);
		AppHost.idle(300);
		noNet.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		AppHost.waitFor("the download", () -> ShadowDialog.getLatestDialog() != again);
		assertEquals(app.getText(R.string.DownLoadFinsh), text(ShadowDialog.getLatestDialog(), R.id.alertTitle));
		assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(saved.toPath()));
		assertTrue(MySharedPreferences.GetIsDownload(app));
	}

	/** The device's network comes or goes: Wi-Fi, announced with the sticky broadcast the platform sends. */
	private void network(boolean up) {
		// Down is an active NetworkInfo of null; up is a connected Wi-Fi info whose type name is
		// set by reflection, since newInstance takes no name.
		NetworkInfo wifi = null;
		if (up) {
			wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
					0, true, NetworkInfo.State.CONNECTED);
			ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		}
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
		// Sticky, so receivers registered later still get the latest state; EXTRA_NO_CONNECTIVITY
		// is true only when the network is down.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !up));
	}

	/** Brings up the activity of class c that from started (Home may start others too), as the platform would. */
	private static <T extends Activity> T bringUp(Activity from, Class<T> c) throws InterruptedException {
		// Intents without a component are skipped; the match is on the target's class name.
		Intent i = started(from, s -> s.getComponent() != null && s.getComponent().getClassName().equals(c.getName()), 10);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The first intent that from starts matching what, waiting up to seconds. */
	private static Intent started(Activity from, Predicate<Intent> what, int seconds) throws InterruptedException {
		// The do-while checks the queue at least once even for zero seconds; intents that don't
		// match are taken off the queue and not seen by later calls.
		long end = System.currentTimeMillis() + seconds * 1000L;
		do {
			for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
				if (what.test(i)) {
					return i;
				}
			}
			// Idling lets background work and posted messages run before the queue is checked
			// again.
			AppHost.idle(100);
		} while (System.currentTimeMillis() < end);
		// Reached only when no matching intent came before the deadline.
		throw new AssertionError("no such activity started");
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}
