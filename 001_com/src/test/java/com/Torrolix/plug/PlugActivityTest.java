package com.Torrolix.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Torrolix.AppHost;
import com.Torrolix.HostMediaStore;
import com.Torrolix.MultiScreen3.MultiScreenApplication;
import com.Torrolix.MultiScreen3.R;
import com.Torrolix.service.MultiService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.TvStandIn;

/**
 * Sharing from another app: a gallery's "Share" with a video, a photo and a song opens
 * PlugActivity while the app is not running; it reconnects to the saved TV, plays the first file
 * there (the TV stand-in prints it and fetches it from the phone's server), lists the rest, and
 * its bar and quit dialog drive the TV.
 */
@RunWith(RobolectricTestRunner.class)
public class PlugActivityTest {
	private static final String TV = System.getProperty("test.tv.host");
	/**
	 * A fresh root per test, removed afterwards; it also serves as external storage, so shared
	 * files live under it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final ByteArrayOutputStream tvOut = new ByteArrayOutputStream();
	private TvStandIn tv;
	private ServiceController<MultiService> service;
	private HostMediaStore media;

	@Before
	public void setUp() throws Exception {
		tv = new TvStandIn(TV, "StandInTV", "tvuser001", 60000, new PrintStream(tvOut, true));
		tv.start();
		service = AppHost.installService();
		AppHost.savedTv(TV);
		ShadowEnvironment.setExternalStorageDirectory(tmp.getRoot().toPath());
		media = Robolectric.setupContentProvider(HostMediaStore.class, "media");
	}

	@After
	public void tearDown() throws Exception {
		// Guarded because the field stays null in a test that never connected; the link is closed
		// before the service it runs in is destroyed.
		if (MultiScreenApplication.multiService != null)
			MultiScreenApplication.multiService.closeDevConnect();
		service.destroy();
		tv.stop();
	}

	/**
	 * AppHost.file writes a file of the given byte count; those counts come back in the TV's
	 * "PLAYFILE size=" lines.
	 */
	private File file(String name, int size) throws Exception {
		return AppHost.file(tmp.getRoot(), name, size);
	}

	/** The photo put in the media store and sent to the app as a file URI. */
	private Intent onePhotoSent(File photo) throws Exception {
		// Registered as image id 1, but the intent carries a file URI, so the activity has to
		// resolve a path rather than a media id.
		media.add("images", photo, 1, "image/png", 0);
		return new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
	}

	/**
	 * Re-read on each poll, since the TV writes to the buffer from its own side while the test
	 * waits.
	 */
	private String tvPrinted() {
		return tvOut.toString();
	}

	@Test
	public void sharesAnotherAppsFilesToTheTv() throws Exception {
		// Sizes 4000, 100 and 3000 differ so each PLAYFILE line shows which file was sent.
		File video = file("d.mp4", 4000), photo = file("a.jpg", 100), song = file("c.ogg", 3000);
		// Ids 3, 1 and 2 match the content URIs below; the song goes as a file URI, so both kinds
		// of URI are resolved in one share.
		media.add("video", video, 3, "video/mp4", 0);
		media.add("images", photo, 1, "image/jpeg", 0);
		media.add("audio", song, 2, "audio/ogg", 0);
		ArrayList<Uri> streams = new ArrayList<Uri>(Arrays.asList(
				Uri.parse("content://media/external/video/media/3"),
				Uri.parse("content://media/external/images/media/1"), Uri.fromFile(song)));
		Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
				.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
		// Nothing connected the app beforehand (no AppHost.start), so the activity itself must
		// link to the saved TV.
		ActivityController<PlugActivity> c = Robolectric.buildActivity(PlugActivity.class, send).setup();
		PlugActivity plug = c.get();

		// The first file is played with next=1 while files follow it; the last one goes with
		// next=0, as with the song below and the single photo.
		AppHost.waitFor("TV plays the video", () -> tvPrinted().contains("recv PLAYFILE size=4000 next=1")
				&& tvPrinted().contains(video.getAbsolutePath() + "&MV"));
		assertTrue(tvPrinted(), tvPrinted().contains("recv MEDIASHARE"));
		// The TV then pulls the whole 4000 bytes from the phone's server.
		AppHost.waitFor("TV fetched it from the phone", () -> tvPrinted().contains("fetched 4000 bytes"));
		ListView list = (ListView) plug.findViewById(R.id.plug_listview);
		assertEquals(3, list.getAdapter().getCount());
		// Rows exist only after layout, so this idle comes before getChildAt(2).
		AppHost.idle(200);
		assertEquals("c.ogg", ((TextView) list.getChildAt(2).findViewById(R.id.plug_item_name)).getText().toString());
		View bar = plug.findViewById(R.id.plug_video_control);
		assertEquals(View.VISIBLE, bar.getVisibility());
		TextView length = (TextView) bar.findViewById(R.id.video_times);
		// The bar's time text changes only once the TV reports its position, so it is polled
		// instead of read once.
		AppHost.waitFor("the bar shows the TV's position", () -> "01:00".equals(length.getText().toString()));

		// next: the photo, which the TV's PLAYSTATE moves on to the song, the last
		bar.findViewById(R.id.video_next).performClick();
		// Both lines are awaited together because the photo and then the song are sent one after
		// the other.
		AppHost.waitFor("TV gets the photo, then the song", () -> tvPrinted().contains(photo.getAbsolutePath() + "&MP")
				&& tvPrinted().contains("recv PLAYFILE size=3000 next=0"));
		assertTrue(tvPrinted(), tvPrinted().contains(song.getAbsolutePath() + "&MA"));
		bar.findViewById(R.id.video_play).performClick();
		AppHost.waitFor("TV pauses", () -> tvPrinted().contains("recv KEY code=66"));

		// Confirming the quit dialog must finish the activity, make the TV print EXIT and a
		// disconnect, and leave one unbound service connection.
		plug.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(100);
		assertTrue(plug.isFinishing());
		AppHost.waitFor("TV told to exit, link closed", () -> tvPrinted().contains("recv EXIT")
				&& tvPrinted().contains("phone disconnected"));
		assertEquals(1, shadowOf(plug.getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	public void sharesOnePhotoFromAFile() throws Exception {
		File photo = file("a.png", 100);
		Intent send = onePhotoSent(photo);
		PlugActivity plug = Robolectric.buildActivity(PlugActivity.class, send).setup().get();

		AppHost.waitFor("TV shows the photo", () -> tvPrinted().contains("recv PLAYFILE size=100 next=0")
				&& tvPrinted().contains(photo.getAbsolutePath() + "&MP"));
		// A photo uses the plug_music_control bar; its next control stays GONE because the photo
		// is the only file.
		View bar = plug.findViewById(R.id.plug_music_control);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.GONE, bar.findViewById(R.id.photo_next_ll).getVisibility());
		// Left rotation must reach the TV as ACCHAR code=401.
		bar.findViewById(R.id.photo_left_rotation).performClick();
		AppHost.waitFor("TV turns it", () -> tvPrinted().contains("recv ACCHAR code=401"));
	}

	@Test
	public void aShareItListsNothingPlaysNothingWhileLinked() throws Exception {
		// Here the app is already linked before the share arrives.
		AppHost.start();
		AppHost.waitFor("linked to the TV", AppHost::connected);
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/*")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file("notes.txt", 10)));
		PlugActivity plug = Robolectric.buildActivity(PlugActivity.class, send).setup().get();
		// The two-second idle gives any wrong PLAYFILE time to appear before its absence is
		// asserted.
		AppHost.idle(2000);
		assertEquals(0, ((ListView) plug.findViewById(R.id.plug_listview)).getAdapter().getCount());
		assertFalse(tvPrinted(), tvPrinted().contains("recv PLAYFILE"));
	}

	/** Another app's files, served as a provider with no file path column serves them. */
	public static class AppFiles extends HostMediaStore {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
			c.addRow(new Object[] { uri.getLastPathSegment(), 10 });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}
	}

	@Test
	public void aShareListsWhatItCanPlayPastWhatItCannot() throws Exception {
		File photo = file("a.jpg", 100);
		media.add("images", photo, 1, "image/jpeg", 0);
		Robolectric.setupContentProvider(AppFiles.class, "other.app.files");
		// Four streams: a .txt, a .png absent from the media store, a jpeg from AppFiles and the
		// stored photo; only the stored photo may be listed.
		ArrayList<Uri> streams = new ArrayList<Uri>(Arrays.asList(Uri.fromFile(file("notes.txt", 10)),
				Uri.fromFile(file("b.png", 10)), Uri.parse("content://other.app.files/c.jpg"), Uri.fromFile(photo)));
		Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
				.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
		PlugActivity plug = Robolectric.buildActivity(PlugActivity.class, send).setup().get();
		assertEquals(1, ((ListView) plug.findViewById(R.id.plug_listview)).getAdapter().getCount());
		AppHost.waitFor("TV shows the photo", () -> tvPrinted().contains("recv PLAYFILE size=100 next=0"));
	}

	@Test
	public void aTurnedScreenListsTheShareOnce() throws Exception {
		ActivityController<PlugActivity> c = Robolectric.buildActivity(PlugActivity.class, onePhotoSent(file("a.png", 100))).setup();
		// Recreation rebuilds the activity from the same intent, and the list must still hold one
		// entry rather than two.
		c.recreate();
		assertEquals(1, ((ListView) c.get().findViewById(R.id.plug_listview)).getAdapter().getCount());
	}
}
