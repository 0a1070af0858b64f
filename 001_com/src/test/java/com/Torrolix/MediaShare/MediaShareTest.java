package com.Torrolix.MediaShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import com.Torrolix.AppHost;
import com.Torrolix.HostMediaStore;
import com.Torrolix.PlatformActivity;
import com.Torrolix.Home.HomeActivity;
import com.Torrolix.MultiScreen3.MultiScreenApplication;
import com.Torrolix.MultiScreen3.NoConnectActivity;
import com.Torrolix.MultiScreen3.R;
import com.Torrolix.service.MultiService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.TvStandIn;

/**
 * Media sharing from the phone to the TV, from MediaShareActivity as Home starts it, through the
 * bound service to the TV stand-in. The host places files on external storage and lists them in
 * its MediaStore.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { PlatformActivity.class, PlatformActivity.RealActivityGroup.class, PlatformActivity.RealTabActivity.class,
		PlatformActivity.RealTabHost.class, PlatformActivity.RealTabSpec.class })
public class MediaShareTest {
	private static final String TV = System.getProperty("test.tv.host");
	/** One folder for the whole run: WriteXml keeps the external storage path it first saw. */
	private static Path ext;
	// Handed to the MediaStore shadow as the bitmap for every thumbnail. Rows are compared to it
	// by identity, so == THUMB shows a thumbnail fetched from the MediaStore rather than some
	// other image.
	private static final Bitmap THUMB = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
	private final ByteArrayOutputStream tvOut = new ByteArrayOutputStream();
	private TvStandIn tv;
	private ServiceController<MultiService> service;
	private File camera;

	@Before
	public void setUp() throws Exception {
		tv = new TvStandIn(TV, "StandInTV", "tvuser001", 120000, new PrintStream(tvOut, true));
		tv.start();
		// Installed before any screen opens, so the screens that bind to it find it.
		service = AppHost.installService();
		if (ext == null)
			ext = Files.createTempDirectory("sdcard");
		// Set again on every setUp so that Environment.getExternalStorageDirectory, which
		// sharedFile and the scan use, names this one folder.
		ShadowEnvironment.setExternalStorageDirectory(ext);
		// Registered under the "media" authority, so the app's MediaStore queries reach these
		// rows.
		HostMediaStore media = Robolectric.setupContentProvider(HostMediaStore.class, "media");
		camera = new File(ext.toFile(), "DCIM/Camera");
		for (int i = 0; i < 3; i++)
			media.add("images", AppHost.file(camera, "pic" + i + ".jpg", 1000 + i), 11 + i, "image/jpeg", 0);
		media.add("audio", AppHost.file(ext.toFile(), "Music/song.mp3", 3000), 21, "audio/mpeg", 180000);
		// Its last argument, 90000, is what the video bar first shows as 01:30 in
		// pushesAVideoAndDrivesTheBar, before the TV reports its own length.
		media.add("video", AppHost.file(ext.toFile(), "Movies/clip.mp4", 4000), 31, "video/mp4", 90000);
		ShadowMediaStore.setStubBitmapForThumbnails(THUMB);
		// With a saved TV, Home reconnects at start instead of opening the device search.
		AppHost.savedTv(TV);
	}

	/** Folders the user chose in an earlier run. */
	private static void chosen(String photo, String music, String video) {
		// Each kind keeps its folders as names ending in a comma, the same form DirListActivity
		// writes ("Camera,"). An empty string means no folder has been chosen for that kind.
		RuntimeEnvironment.getApplication().getSharedPreferences("PhotoDir", 0).edit().putString("sh_dir", photo).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("MusicDir", 0).edit().putString("sh_dir", music).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("VideoDir", 0).edit().putString("sh_dir", video).commit();
	}

	@After
	public void tearDown() {
		service.destroy();
		tv.stop();
	}

	@AfterClass
	public static void removeStorage() throws Exception {
		try (Stream<Path> all = Files.walk(ext)) {
			// Reverse order puts every child before its folder, because File.delete removes a
			// folder only once it is empty.
			all.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		}
	}

	private String tvPrinted() {
		return tvOut.toString();
	}

	private void tvPrints(String what) throws InterruptedException {
		try {
			// Polls the printout until what appears anywhere in it. A string with newlines matches
			// only when those lines were printed one after another.
			AppHost.waitFor(what, () -> tvPrinted().contains(what));
		} catch (AssertionError e) {
			// Rethrown with the whole printout, so a failure shows what the TV did receive.
			throw new AssertionError("the TV did not print " + what + " in\n" + tvPrinted());
		}
	}

	/** The app from its start to Home, which reconnects to the TV; then media share as Home opens it. */
	private ActivityController<MediaShareActivity> open() throws Exception {
		HomeActivity home = AppHost.start();
		// MediaShareActivity is built only after the link is up, because it announces itself to
		// the TV as it opens.
		AppHost.waitFor("the TV connected", AppHost::connected);
		ActivityController<MediaShareActivity> ms = Robolectric.buildActivity(MediaShareActivity.class,
				new Intent(home, MediaShareActivity.class)).setup();
		// The lists are read only once the application's isScanDir flag is set, so no test reads
		// rows before the scan has filled them.
		AppHost.waitFor("the scan", () -> ((MultiScreenApplication) ms.get().getApplication()).isScanDir);
		// The TV has to receive MEDIASHARE before any test pushes a file.
		tvPrints("recv MEDIASHARE");
		return ms;
	}

	private static View row(Activity a, int list, int i) {
		// Runs the main looper's pending work first, because getChildAt returns only rows the
		// ListView has already laid out.
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListView) a.findViewById(list)).getChildAt(i);
	}

	private static void tap(Activity a, int list, int i) {
		ListView l = (ListView) a.findViewById(list);
		// Passes the position as the row id as well, the same way DeviceTest taps its list.
		l.performItemClick(row(a, list, i), i, i);
	}

	private static int background(View v) {
		// Gives the resource id the background was inflated from, so it can be compared with
		// R.drawable constants.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static String url(File f, String tag) {
		// The part of a pushed URL the TV prints. For pic1 with "&MP" it is ":8085" + the path
		// ending DCIM/Camera/pic1.jpg + "&MP".
		return ":8085" + f.getAbsolutePath() + tag;
	}

	/** The scan, the folder chosen in DirListActivity and kept, the shared file written. */
	@Test
	public void scansAndChoosesAFolder() throws Exception {
		MediaShareActivity a = open().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.set_photo_dir_btn).getVisibility());
		a.findViewById(R.id.set_photo_dir_btn).performClick();
		// The request is peeked before next() so the same intent can be handed back with
		// receiveResult below.
		Intent started = shadowOf((Activity) a).peekNextStartedActivityForResult().intent;
		DirListActivity dirs = AppHost.<DirListActivity>next(a).get();
		// DCIM/Camera is the only folder holding images, so the photo chooser lists exactly one
		// row.
		assertEquals(1, ((ListView) dirs.findViewById(R.id.lv_dir_list)).getCount());
		assertEquals("Camera", ((TextView) row(dirs, R.id.lv_dir_list, 0).findViewById(R.id.tv_dir_name)).getText());
		tap(dirs, R.id.lv_dir_list, 0);
		dirs.findViewById(R.id.btn_confirm).performClick();
		assertTrue(dirs.isFinishing());
		// The choice is already stored when the chooser finishes, before its result reaches the
		// media screen.
		assertEquals("Camera,", a.getSharedPreferences("PhotoDir", 0).getString("sh_dir", ""));

		// Robolectric does not return a finished screen's result on its own, so the result is
		// delivered by hand.
		shadowOf((Activity) a).receiveResult(started, shadowOf(dirs).getResultCode(), shadowOf(dirs).getResultIntent());
		assertEquals(3, ((ListView) a.findViewById(R.id.photo_list)).getCount());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.set_photo_dir_btn).getVisibility());
		String xml = sharedFile();
		for (int i = 0; i < 3; i++)
			assertTrue(xml, xml.contains("<image><name>pic" + i + "</name><size>" + (1000 + i) + "</size><path>"
					+ new File(camera, "pic" + i + ".jpg") + "</path><mimeType>image/jpeg</mimeType>"));
	}

	/** The three tabs of a real TabHost, their rows and thumbnails; the shared file keeps all three kinds. */
	@Test
	public void browsesTheThreeTabs() throws Exception {
		// All three kinds have folders already, so the scan fills every tab without the chooser.
		chosen("Camera,", "Music,", "Movies,");
		MediaShareActivity a = open().get();
		TabHost tabs = a.getTabHost();
		assertEquals("photo", tabs.getCurrentTabTag());
		assertEquals(View.VISIBLE, a.findViewById(R.id.photo_lay).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.music_lay).getVisibility());
		assertEquals("pic1", ((TextView) row(a, R.id.photo_list, 1).findViewById(R.id.file_name)).getText());
		// Thumbnails arrive after the row is drawn, so the check polls instead of asserting once.
		AppHost.waitFor("a photo thumbnail", () -> thumb(row(a, R.id.photo_list, 1)) == THUMB);

		a.findViewById(R.id.radio_music).performClick();
		assertEquals("music", tabs.getCurrentTabTag());
		assertEquals(View.GONE, a.findViewById(R.id.photo_lay).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.music_lay).getVisibility());
		View song = row(a, R.id.music_list, 0);
		assertEquals("song", ((TextView) song.findViewById(R.id.file_name)).getText());
		AppHost.idle(500);
		// After half a second the song row has an image, but it is not the MediaStore stub.
		assertTrue(thumb(song) != null && thumb(song) != THUMB);

		a.findViewById(R.id.radio_video).performClick();
		assertEquals("video", tabs.getCurrentTabTag());
		assertEquals(View.VISIBLE, a.findViewById(R.id.video_lay).getVisibility());
		AppHost.waitFor("a video thumbnail", () -> thumb(row(a, R.id.video_list, 0)) == THUMB);
		String xml = sharedFile();
		// Splitting on "<image>" gives one more piece than there are matches; three photos give 4
		// pieces, so 3.
		assertEquals(3, xml.split("<image>").length - 1);
		assertTrue(xml, xml.contains("<audio><name>song</name><size>3000</size>"));
		assertTrue(xml, xml.contains("<video><name>clip</name><size>4000</size>"));
	}

	/** The file other phones fetch, without its indentation. */
	private static String sharedFile() throws Exception {
		// The regex removes whitespace between a closing ">" and the next "<". An element written
		// over several indented lines then matches the single-line strings the tests look for.
		return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
				"multisreen/sharefile.xml").toPath()), "UTF-8").replaceAll(">\\s+<", "><");
	}

	private static Bitmap thumb(View row) {
		// Assumes the row's image is a BitmapDrawable; any other drawable throws
		// ClassCastException, which fails the test even from inside waitFor.
		return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.file_thumb)).getDrawable()).getBitmap();
	}

	/** One photo pushed and fetched by the TV; the photo bar's buttons; back ends sharing. */
	@Test
	public void pushesAPhotoAndDrivesItsBar() throws Exception {
		chosen("Camera,", "", "");
		MediaShareActivity a = open().get();
		row(a, R.id.photo_list, 1).findViewById(R.id.tv_share_btn).performClick();
		// A single push of pic1 carries its size, 1001, and "next=0", which appears when nothing
		// is queued after it.
		tvPrints("recv PLAYFILE size=1001 next=0");
		assertTrue(tvPrinted(), tvPrinted().contains(url(new File(camera, "pic1.jpg"), "&MP")));
		tvPrints("fetched 1001 bytes");
		tvPrints("sent PLAYSTATE state=1");
		assertEquals(R.drawable.file_item_bg_p, background(row(a, R.id.photo_list, 1)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.photo_control).getVisibility());
		for (int b : new int[] { R.id.photo_left_rotation, R.id.photo_right_rotation, R.id.photo_zoomin, R.id.photo_zoomout })
			a.findViewById(b).performClick();
		// One string, so the four packets must arrive consecutively and in the order the buttons
		// were clicked above.
		tvPrints("recv ACCHAR code=401\nrecv ACCHAR code=400\nrecv ACCHAR code=398\nrecv ACCHAR code=399");
		a.findViewById(R.id.photo_one_quit).performClick();
		tvPrints("recv STOP");
		tvPrints("sent PLAYSTATE state=2");
		// Gives the TV's stop report time to reach the screen before the bar and highlight are
		// checked.
		AppHost.idle(300);
		assertEquals(View.GONE, a.findViewById(R.id.photo_control).getVisibility());
		assertEquals(R.drawable.file_item_selector, background(row(a, R.id.photo_list, 1)));

		// onKeyDown is called directly, not dispatched, so the activity's own back handling runs.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tvPrints("recv EXIT");
		assertTrue(a.isFinishing());
		assertEquals(HomeActivity.class.getName(), shadowOf((Activity) a).getNextStartedActivity().getComponent().getClassName());
	}

	/** A video pushed; the TV's state reports drive the music/video bar, whose buttons send their packets. */
	@Test
	public void pushesAVideoAndDrivesTheBar() throws Exception {
		chosen("", "", "Movies,");
		MediaShareActivity a = open().get();
		a.findViewById(R.id.radio_video).performClick();
		row(a, R.id.video_list, 0).findViewById(R.id.tv_share_btn).performClick();
		tvPrints("recv PLAYFILE size=4000 next=0");
		assertTrue(tvPrinted().contains(url(new File(ext.toFile(), "Movies/clip.mp4"), "&MV")));
		tvPrints("fetched 4000 bytes");
		assertEquals(View.VISIBLE, a.findViewById(R.id.mv_control).getVisibility());
		TextView length = (TextView) a.findViewById(R.id.video_times);
		// The first length shown comes from the MediaStore's 90000 for the clip.
		assertEquals("01:30", length.getText());
		// the TV reports playing, 2 minutes long; the bar shows that and moves on
		AppHost.waitFor("the reported length", () -> "02:00".equals(length.getText().toString()));
		AppHost.idle(1500);
		// Progress and the seek position below are in the same unit, milliseconds. After 1500 ms
		// of playing, the bar has to be at 1000 or more.
		assertTrue(((SeekBar) a.findViewById(R.id.video_seekBar)).getProgress() >= 1000);
		View play = a.findViewById(R.id.video_play);
		assertEquals(R.drawable.share_pause_selector, background(play));

		play.performClick();
		// Tapping the pause button sends a key to the TV, which answers with state 3; only then
		// does the button switch to the play image.
		tvPrints("recv KEY code=66");
		tvPrints("sent PLAYSTATE state=3");
		AppHost.waitFor("the play button", () -> background(play) == R.drawable.share_play_selector);
		a.findViewById(R.id.video_vol_add).performClick();
		a.findViewById(R.id.video_vol_reduce).performClick();
		tvPrints("recv ACCHAR code=115\nrecv ACCHAR code=114");
		SeekBar seek = (SeekBar) a.findViewById(R.id.video_seekBar);
		seek.setProgress(45000);
		// setProgress alone sends nothing. The listener's onStopTrackingTouch is called by hand,
		// as releasing the thumb would, and that is what sends SEEK with the bar's position.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		tvPrints("recv SEEK pos=45000");
		a.findViewById(R.id.mv_multi_quit).performClick();
		tvPrints("recv STOP");
		assertEquals(View.GONE, a.findViewById(R.id.mv_control).getVisibility());

		// The home button, like back, sends EXIT before opening Home.
		a.findViewById(R.id.home_btn).performClick();
		tvPrints("recv EXIT");
		assertEquals(HomeActivity.class.getName(), shadowOf((Activity) a).getNextStartedActivity().getComponent().getClassName());
	}

	/** A long press, all picked then one dropped; the queue advances on the TV's reports. */
	@Test
	public void sharesSeveralPhotosInTurn() throws Exception {
		chosen("Camera,", "", "");
		MediaShareActivity a = open().get();
		ListView list = (ListView) a.findViewById(R.id.photo_list);
		// The long press goes straight to the listener, because performing one on a Robolectric
		// ListView would not reach it.
		list.getOnItemLongClickListener().onItemLongClick(list, row(a, R.id.photo_list, 0), 0, 0);
		assertEquals(View.VISIBLE, row(a, R.id.photo_list, 0).findViewById(R.id.tv_share_checkbox).getVisibility());
		a.findViewById(R.id.all_tv_btn).performClick();
		// After all are ticked, pic1 is unticked, so the queue is pic0 then pic2.
		row(a, R.id.photo_list, 1).findViewById(R.id.tv_share_checkbox).performClick();
		a.findViewById(R.id.multi_tv_btn).performClick();
		tvPrints("fetched 1002 bytes");
		String tv = tvPrinted();
		int first = tv.indexOf("recv PLAYFILE size=1000 next=1");
		int last = tv.indexOf("recv PLAYFILE size=1002 next=0");
		// first > 0 holds because MEDIASHARE and earlier lines come before any PLAYFILE. next=1 on
		// pic0 and next=0 on pic2 show pic2 ended the queue, and pic1 is never sent.
		assertTrue(tv, first > 0 && last > first && !tv.contains("size=1001"));
		assertTrue(tv.contains(url(new File(camera, "pic2.jpg"), "&MP")));
		tvPrints("fetched 1000 bytes");
		assertEquals(View.VISIBLE, a.findViewById(R.id.photo_next).getVisibility());
		// Once the queue has reached pic2, its row (position 2) keeps the playing highlight.
		assertEquals(R.drawable.file_item_bg_p, background(row(a, R.id.photo_list, 2)));
	}

	/** A row opens the phone's own viewer; its share button pushes the file and the list shows it on return. */
	@Test
	public void playsLocallyThenShares() throws Exception {
		chosen("Camera,", "Music,", "Movies,");
		ActivityController<MediaShareActivity> ms = open();
		MediaShareActivity a = ms.get();
		// Each entry holds: the tab's radio button, its list, the viewer class a tap opens, the
		// viewer's share button, the file name, the URL tag, and the bar expected after returning.
		Object[][] kinds = { { R.id.radio_photo, R.id.photo_list, PhotoActivity.class, R.id.share_photo, "pic0.jpg", "&MP", R.id.photo_control },
				{ R.id.radio_music, R.id.music_list, MusicActivity.class, R.id.share_music, "song.mp3", "&MA", R.id.mv_control },
				{ R.id.radio_video, R.id.video_list, VideoActivity.class, R.id.share_video, "clip.mp4", "&MV", R.id.mv_control } };
		for (Object[] k : kinds) {
			a.findViewById((Integer) k[0]).performClick();
			tap(a, (Integer) k[1], 0);
			// The controller does not pause or stop the screen when a viewer starts, so the test
			// moves it through those states as a real launch would.
			ms.pause().stop();
			Activity viewer = AppHost.next(a).get();
			assertEquals(k[2], viewer.getClass());
			viewer.findViewById((Integer) k[3]).performClick();
			assertTrue(viewer.isFinishing());
			// The pushed URL ends with the file name followed by the kind's tag, for example
			// "pic0.jpg&MP".
			tvPrints(k[4] + (String) k[5]);
			// Restarting and resuming makes the screen show the bar and highlight for the share
			// made from the viewer.
			ms.restart().resume();
			assertEquals(View.VISIBLE, a.findViewById((Integer) k[6]).getVisibility());
			assertEquals(R.drawable.file_item_bg_p, background(row(a, (Integer) k[1], 0)));
		}
		// The clip is the last of the three pushes, so waiting for its 4000 bytes covers the photo
		// and the song, whose fetches are then checked directly.
		tvPrints("fetched 4000 bytes");
		assertTrue(tvPrinted().contains("fetched 1000 bytes") && tvPrinted().contains("fetched 3000 bytes"));
	}

	/** A lost link hides the bar and the highlight; a row's TV button then opens the no-connection screen. */
	@Test
	public void aLostLinkResetsTheScreen() throws Exception {
		chosen("Camera,", "", "");
		MediaShareActivity a = open().get();
		row(a, R.id.photo_list, 0).findViewById(R.id.tv_share_btn).performClick();
		tvPrints("sent PLAYSTATE state=1");
		tv.stop();
		AppHost.waitFor("the bar hidden", () -> a.findViewById(R.id.photo_control).getVisibility() == View.GONE);
		assertEquals(R.drawable.file_item_selector, background(row(a, R.id.photo_list, 0)));
		row(a, R.id.photo_list, 0).findViewById(R.id.tv_share_btn).performClick();
		// With no link, a row's TV button opens the no-connection screen instead of sending.
		assertEquals(NoConnectActivity.class.getName(), shadowOf((Activity) a).getNextStartedActivity().getComponent().getClassName());
	}

	/** The folder chooser shows the kept choice ticked and will not keep none. */
	@Test
	public void theChooserKeepsAChoice() throws Exception {
		chosen("Camera,", "", "");
		MediaShareActivity a = open().get();
		a.findViewById(R.id.share_dir_setting).performClick();
		DirListActivity dirs = AppHost.<DirListActivity>next(a).get();
		// The kept "Camera," shows as a ticked row when the chooser opens.
		assertTrue(((CheckBox) row(dirs, R.id.lv_dir_list, 0).findViewById(R.id.cb_item_check)).isChecked());
		// Tapping the only ticked row leaves nothing chosen. Confirm is then refused with a toast,
		// the chooser stays open and the stored choice is unchanged.
		tap(dirs, R.id.lv_dir_list, 0);
		dirs.findViewById(R.id.btn_confirm).performClick();
		assertFalse(dirs.isFinishing());
		assertEquals(a.getString(R.string.add_dir_prompt), ShadowToast.getTextOfLatestToast());
		assertEquals("Camera,", a.getSharedPreferences("PhotoDir", 0).getString("sh_dir", ""));
	}

	/** A viewer of the phone's own file or, with net, of another phone's URL, as a row's tap opens it. */
	private static <T extends Activity> ActivityController<T> viewer(Class<T> kind, boolean net, String path) {
		// The same extras a row tap supplies; name and size are fixed, because these tests check
		// only playback.
		Intent i = new Intent().putExtra("net_play", net).putExtra("path", path).putExtra("name", "clip").putExtra("size", 4000);
		return Robolectric.buildActivity(kind, i).setup();
	}

	/** A video keeps its place when turned; a different video opened after it starts at its beginning. */
	@Test
	public void anotherVideoStartsAtItsBeginning() throws Exception {
		ActivityController<VideoActivity> first = viewer(VideoActivity.class, false, "/sdcard/Movies/a.mp4");
		((VideoView) first.get().findViewById(R.id.video_view)).seekTo(30000);
		// recreate destroys and rebuilds the activity as a rotation would; the video must come
		// back at 30000.
		first.recreate();
		assertEquals(30000, ((VideoView) first.get().findViewById(R.id.video_view)).getCurrentPosition());
		first.pause().stop().destroy();
		VideoActivity second = viewer(VideoActivity.class, false, "/sdcard/Movies/b.mp4").get();
		// The first viewer is fully destroyed before the second opens, so the second must not
		// inherit its position.
		assertEquals(0, ((VideoView) second.findViewById(R.id.video_view)).getCurrentPosition());
	}

	/** A stream that fails, or a viewer closed while it buffers, stops waiting for the buffer. */
	@Test
	public void aBufferingViewerStopsWaitingOnErrorOrClose() throws Exception {
		for (Class<? extends Activity> kind : Arrays.asList(MusicActivity.class, VideoActivity.class)) {
			ActivityController<? extends Activity> c = viewer(kind, true, "http://127.0.0.2:8085/mnt/sdcard/a.mp4");
			Activity a = c.get();
			VideoView v = (VideoView) a.findViewById(kind == MusicActivity.class ? R.id.music_view : R.id.video_view);
			// The pending playback Runnable and the handler that posts it are private fields, so
			// they are read by reflection.
			Runnable play = ReflectionHelpers.getField(a, "play");
			Handler h = ReflectionHelpers.getField(a, "myHandler");
			// Preparing the stream posts play, the wait for the buffer, onto the handler.
			shadowOf(v).getOnPreparedListener().onPrepared(null);
			assertTrue(h.hasCallbacks(play));
			// An error must remove the posted play. Preparing again and then closing the viewer
			// must leave nothing posted either.
			shadowOf(v).getOnErrorListener().onError(null, 1, 0);
			assertFalse(kind.getSimpleName(), h.hasCallbacks(play));
			shadowOf(v).getOnPreparedListener().onPrepared(null);
			c.pause().stop().destroy();
			assertFalse(kind.getSimpleName(), h.hasCallbacks(play));
		}
	}

	/** A shared file cut short by an earlier failed write is read as far as it goes and written whole again. */
	@Test
	public void aCutShortSharedFileIsWrittenAgain() throws Exception {
		// WriteXml keeps the file's path statically, so this test writes the same file the app
		// does.
		File shared = new File(WriteXml.filePath);
		HashMap<String, Object> b = new HashMap<String, Object>();
		b.put("file_name", "b");
		b.put("file_len", "2");
		b.put("file_path", "/b");
		b.put("file_mimeType", "x/y");
		List<HashMap<String, Object>> chosen = new ArrayList<HashMap<String, Object>>(Arrays.asList(b));
		List<Consumer<List<HashMap<String, Object>>>> creators = Arrays.asList(WriteXml::XmlphotoFileCreator,
				WriteXml::XmlAudioFileCreator, WriteXml::XmlVideoFileCreator);
		for (Consumer<List<HashMap<String, Object>>> creator : creators) {
			shared.getParentFile().mkdirs();
			// Leaves a file cut off in the middle of a tag, as a write that failed partway would.
			Files.write(shared.toPath(), "<sharefile><image><name>a</name><".getBytes("UTF-8"));
			// Runs on a daemon thread joined for five seconds, so an update that hangs fails the
			// test instead of holding up the run or the JVM's exit.
			Thread update = new Thread(() -> creator.accept(chosen));
			update.setDaemon(true);
			update.start();
			update.join(5000);
			assertFalse("the update hangs", update.isAlive());
			String xml = new String(Files.readAllBytes(shared.toPath()), "UTF-8").trim();
			// The rewritten file has to contain the new entry and end with the closing root tag.
			assertTrue(xml, xml.contains("<name>b</name>") && xml.endsWith("</sharefile>"));
		}
	}
}
