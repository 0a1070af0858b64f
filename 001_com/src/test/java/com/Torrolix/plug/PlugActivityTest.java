package com.Torrolix.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Torrolix.AppHost;
import com.Torrolix.MultiScreen3.MultiScreenApplication;
import com.Torrolix.MultiScreen3.R;
import com.Torrolix.service.MultiService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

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
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final ByteArrayOutputStream tvOut = new ByteArrayOutputStream();
	private TvStandIn tv;
	private ServiceController<MultiService> service;

	/**
	 * The phone's MediaStore as a provider answers it: the rows put in, the columns asked for (a
	 * column it does not have is an error, as in SQL), by id or by _data = ?.
	 */
	public static class MediaStoreProvider extends ContentProvider {
		static final String[] COLUMNS = { "_id", "_data", "mime_type", "_size", "title", "_display_name",
				"duration", "artist", "album", "year" };
		static final List<Object[]> ROWS = new ArrayList<Object[]>();

		static void put(long id, String kind, File f, String mime) {
			String name = f.getName();
			ROWS.add(new Object[] { id, f.getAbsolutePath(), mime, String.valueOf(f.length()),
					name.substring(0, name.indexOf('.')), name, 0, null, null, null, kind });
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			String[] cols = projection == null ? COLUMNS : projection;
			int[] at = new int[cols.length];
			for (int i = 0; i < cols.length; i++) {
				at[i] = Arrays.asList(COLUMNS).indexOf(cols[i]);
				if (at[i] < 0)
					throw new IllegalArgumentException("no such column: " + cols[i]);
			}
			List<String> seg = uri.getPathSegments();
			MatrixCursor c = new MatrixCursor(cols);
			for (Object[] r : ROWS) {
				boolean kind = r[10].equals(seg.get(1));
				boolean byId = seg.size() == 4 && seg.get(3).equals(String.valueOf(r[0]));
				boolean byPath = seg.size() == 3 && "_data=?".equals(selection) && r[1].equals(args[0]);
				if (kind && (byId || byPath)) {
					Object[] out = new Object[cols.length];
					for (int i = 0; i < cols.length; i++)
						out[i] = r[at[i]];
					c.addRow(out);
				}
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		// the app's static state as a new process has it
		MultiScreenApplication.multiService = null;
		MultiScreenApplication.m_homeHandler = null;
		MultiScreenApplication.m_plugHandler = null;
		MultiScreenApplication.m_isShareFlag = false;
		Field shared = PlugActivity.class.getDeclaredField("mShareFilePathList");
		shared.setAccessible(true);
		((List<?>) shared.get(null)).clear();
		tv = new TvStandIn(TV, "StandInTV", "tvuser001", 60000, new PrintStream(tvOut, true));
		tv.start();
		service = AppHost.installService();
		RuntimeEnvironment.getApplication().getSharedPreferences("connIP", 0).edit()
				.putString("connect_ip", TV).commit();
		MediaStoreProvider.ROWS.clear();
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	@After
	public void tearDown() throws Exception {
		if (MultiScreenApplication.multiService != null)
			MultiScreenApplication.multiService.closeDevConnect();
		service.destroy();
		tv.stop();
	}

	private File file(String name, int size) throws Exception {
		File f = tmp.newFile(name);
		Files.write(f.toPath(), new byte[size]);
		return f;
	}

	private String tvPrinted() {
		return tvOut.toString();
	}

	@Test
	public void sharesAnotherAppsFilesToTheTv() throws Exception {
		File video = file("d.mp4", 4000), photo = file("a.jpg", 100), song = file("c.ogg", 3000);
		MediaStoreProvider.put(3, "video", video, "video/mp4");
		MediaStoreProvider.put(1, "images", photo, "image/jpeg");
		MediaStoreProvider.put(2, "audio", song, "audio/ogg");
		ArrayList<Uri> streams = new ArrayList<Uri>(Arrays.asList(
				Uri.parse("content://media/external/video/media/3"),
				Uri.parse("content://media/external/images/media/1"), Uri.fromFile(song)));
		Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
				.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
		ActivityController<PlugActivity> c = Robolectric.buildActivity(PlugActivity.class, send).setup();
		PlugActivity plug = c.get();

		AppHost.waitFor("TV plays the video", () -> tvPrinted().contains("recv PLAYFILE size=4000 next=1")
				&& tvPrinted().contains(video.getAbsolutePath() + "&MV"));
		assertTrue(tvPrinted(), tvPrinted().contains("recv MEDIASHARE"));
		AppHost.waitFor("TV fetched it from the phone", () -> tvPrinted().contains("fetched 4000 bytes"));
		ListView list = (ListView) plug.findViewById(R.id.plug_listview);
		assertEquals(3, list.getAdapter().getCount());
		AppHost.idle(200);
		assertEquals("c.ogg", ((TextView) list.getChildAt(2).findViewById(R.id.plug_item_name)).getText().toString());
		View bar = plug.findViewById(R.id.plug_video_control);
		assertEquals(View.VISIBLE, bar.getVisibility());
		TextView length = (TextView) bar.findViewById(R.id.video_times);
		AppHost.waitFor("the bar shows the TV's position", () -> "01:00".equals(length.getText().toString()));

		// next: the photo, which the TV's PLAYSTATE moves on to the song, the last
		bar.findViewById(R.id.video_next).performClick();
		AppHost.waitFor("TV gets the photo, then the song", () -> tvPrinted().contains(photo.getAbsolutePath() + "&MP")
				&& tvPrinted().contains("recv PLAYFILE size=3000 next=0"));
		assertTrue(tvPrinted(), tvPrinted().contains(song.getAbsolutePath() + "&MA"));
		bar.findViewById(R.id.video_play).performClick();
		AppHost.waitFor("TV pauses", () -> tvPrinted().contains("recv KEY code=66"));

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
		MediaStoreProvider.put(1, "images", photo, "image/png");
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
		PlugActivity plug = Robolectric.buildActivity(PlugActivity.class, send).setup().get();

		AppHost.waitFor("TV shows the photo", () -> tvPrinted().contains("recv PLAYFILE size=100 next=0")
				&& tvPrinted().contains(photo.getAbsolutePath() + "&MP"));
		View bar = plug.findViewById(R.id.plug_music_control);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.GONE, bar.findViewById(R.id.photo_next_ll).getVisibility());
		bar.findViewById(R.id.photo_left_rotation).performClick();
		AppHost.waitFor("TV turns it", () -> tvPrinted().contains("recv ACCHAR code=401"));
	}
}
