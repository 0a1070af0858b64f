package com.Torrolix.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.Torrolix.AppHost;
import com.Torrolix.IntelligentControl.activity.tvRemote;
import com.Torrolix.MultiScreen3.R;
import com.Torrolix.alertdialog.AlertDialog;
import com.Torrolix.update.DownLoadActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.UpdateServer;

/**
 * The update check from About ("check update") against the update server stand-in: the same
 * version gives the "no update" dialog, an unreachable server the "update failed" dialog, each
 * after the "checking" spinner, which goes away; so does a reply that is no well-formed XML.
 * A menu tap before the service is bound opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	private final ByteArrayOutputStream serverOut = new ByteArrayOutputStream();
	private UpdateServer server;
	private Runnable oldUrl;

	@Before
	public void setUp() throws Exception {
		// the server offers the version the app already has (1.0, code 1)
		server = new UpdateServer(System.getProperty("test.tv.host"), 0, "1.0", 1, "First release", "2014-01-01",
				new File("MultiScreen.apk"), new PrintStream(serverOut, true));
		server.start();
		oldUrl = AppHost.setting("update.baseurl", server.getBaseUrl());
	}

	@After
	public void tearDown() {
		server.stop();
		oldUrl.run();
	}

	@Test
	public void aboutCheckTellsNoUpdateThenFailure() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AppHost.waitFor("the check at start", () -> home.mThreadEnd);
		AppHost.idle(300);
		assertTrue(serverOut.toString().contains("update GET /HotelTopBox/getMultiScreen.action -> 1.0 1"));
		// nobody asked: the same version shows nothing
		assertNull(ShadowDialog.getLatestDialog());

		Dialog spinner = checkFromAbout(home);
		AppHost.waitFor("the answer", () -> ShadowDialog.getLatestDialog() != spinner);
		AlertDialog noUpdate = (AlertDialog) ShadowDialog.getLatestDialog();
		assertFalse(spinner.isShowing());
		assertEquals(home.getText(R.string.check_update), text(noUpdate, R.id.alertTitle));
		assertTrue(text(noUpdate, R.id.message).contains("1.0"));
		noUpdate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		server.stop();
		Dialog spinner2 = checkFromAbout(home);
		AppHost.waitFor("the answer", () -> ShadowDialog.getLatestDialog() != spinner2);
		AlertDialog fail = (AlertDialog) ShadowDialog.getLatestDialog();
		assertFalse(spinner2.isShowing());
		assertEquals(home.getText(R.string.updateFaile), text(fail, R.id.alertTitle));
		assertTrue(fail.isShowing());

		for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null;) {
			assertFalse(i.getComponent().getClassName().equals(DownLoadActivity.class.getName()));
		}
	}

	@Test
	public void malformedReplyEndsTheCheckAsFailed() throws Exception {
		// the server's answer to the check (the stand-in serves it as a file) breaks off inside a tag
		File reply = new File(RuntimeEnvironment.getApplication().getCacheDir(), "getMultiScreen.action");
		Files.write(reply.toPath(), "<update>\n<successful>yes</successful>\n<".getBytes("UTF-8"));
		server.offer("1.1", 2, "", "", reply);
		AppHost.setting("update.baseurl", server.getBaseUrl().replace(UpdateServer.PATH, "/apk"));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AppHost.waitFor("the check at start", () -> home.mThreadEnd);
		Dialog spinner = checkFromAbout(home);
		AppHost.waitFor("the answer", () -> ShadowDialog.getLatestDialog() != spinner);
		assertEquals(home.getText(R.string.updateFaile), text(ShadowDialog.getLatestDialog(), R.id.alertTitle));
	}

	@Test
	public void menuTapBeforeTheServiceIsBoundOpensTheScreen() throws Exception {
		AppHost.newProcess();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((GalleryFlow) home.findViewById(R.id.home_gallery)).performItemClick(null, 0, 0);
		assertEquals(tvRemote.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** About, then its "check update": returns the "checking" spinner it shows */
	private static Dialog checkFromAbout(HomeActivity home) {
		home.findViewById(R.id.home_about).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		assertEquals(home.getText(R.string.check_update), text(spinner, R.id.message));
		return spinner;
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}
