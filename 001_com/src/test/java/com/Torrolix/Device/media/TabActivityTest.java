package com.Torrolix.Device.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.Torrolix.AppHost;
import com.Torrolix.Home.GalleryFlow;
import com.Torrolix.Home.HomeActivity;
import com.Torrolix.MediaShare.PhotoActivity;
import com.Torrolix.MultiScreen3.MultiScreenApplication;
import com.Torrolix.MultiScreen3.R;
import com.Torrolix.service.MultiService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.RandomAccessFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.ShareDeviceStandIn;
import standin.TvStandIn;

/**
 * Device media: another phone's shared files (the share device stand-in on 127.0.0.2) listed,
 * pushed to the TV (the TV stand-in prints what it gets) and played on this phone, from Home's
 * menu entry on.
 */
@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {
	private static final String TV = System.getProperty("test.tv.host");
	private static final String SHARE = "http://127.0.0.2:8085";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Parent of the extra phones' folders in the three-device test.
	 */
	@Rule
	public TemporaryFolder others = new TemporaryFolder();
	/**
	 * The PrintStream over this buffer flushes on each line, so waitFor polling tvPrinted sees
	 * packets at once.
	 */
	private final ByteArrayOutputStream tvOut = new ByteArrayOutputStream();
	private final ByteArrayOutputStream shareOut = new ByteArrayOutputStream();
	private TvStandIn tv;
	private ShareDeviceStandIn share;
	private ServiceController<MultiService> service;

	@Before
	public void setUp() throws Exception {
		// Sizes matter: two images, one song and one video give findDevices' default counts 2, 1,
		// 1. Later checks expect 3000 for c.mp3 and 200 for b.jpg.
		File media = tmp.getRoot();
		AppHost.file(media, "DCIM/a.jpg", 100);
		AppHost.file(media, "DCIM/b.jpg", 200);
		AppHost.file(media, "Music/c.mp3", 3000);
		AppHost.file(media, "Movies/d.mp4", 4000);
		share = new ShareDeviceStandIn("127.0.0.2", media, "Phone2", new PrintStream(shareOut, true));
		share.start();
		tv = new TvStandIn(TV, "StandInTV", "tvuser001", 60000, new PrintStream(tvOut, true));
		tv.start();
		service = AppHost.installService();
		AppHost.savedTv(TV);
	}

	@After
	public void tearDown() throws Exception {
		// multiService can still be null if a test failed before the app connected.
		if (MultiScreenApplication.multiService != null)
			MultiScreenApplication.multiService.closeDevConnect();
		service.destroy();
		tv.stop();
		share.stop();
		AppHost.newProcess();
	}

	/**
	 * Returns all output so far, and checks use contains, so a packet stays matched after later
	 * ones arrive.
	 */
	private String tvPrinted() {
		return tvOut.toString();
	}

	/** Starts the app, lets Home reconnect to the saved TV, and opens device media from Home's menu. */
	private ActivityController<TabActivity> openDeviceMedia() throws Exception {
		HomeActivity home = AppHost.start();
		AppHost.waitFor("connected to the TV", AppHost::connected);
		GalleryFlow menu = (GalleryFlow) home.findViewById(R.id.home_gallery);
		// Position 4 of Home's gallery is the device-media entry.
		menu.performItemClick(null, 4, 4);
		return AppHost.next(home);
	}

	/** Find devices, tick the share device, confirm: the tabs fill from its sharefile.xml. */
	private TabActivity findDevices(ActivityController<TabActivity> c) throws Exception {
		return findDevices(c, 2, 1, 1);
	}

	/**
	 * The wait ends only when all three lists reach exactly these sizes. A test that adds files
	 * must pass the new counts, or it times out.
	 */
	private TabActivity findDevices(ActivityController<TabActivity> c, int images, int songs, int videos) throws Exception {
		TabActivity tab = c.get();
		tab.findViewById(R.id.device_share_setting).performClick();
		Dialog devices = ShadowDialog.getLatestDialog();
		ListView list = (ListView) devices.findViewById(R.id.list_device);
		// Only one share device is running, so the dialog must list exactly one row.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Phone2", ((TextView) row.findViewById(R.id.name_device)).getText().toString());
		// Ticking the row alone loads nothing; the confirm button below starts the fetch.
		list.performItemClick(row, 0, 0);
		devices.findViewById(R.id.button1).performClick();
		AppHost.waitFor("the tabs filled", () -> ImageFragment.mShareFilePathList.size() == images
				&& AudioFragment.mShareFilePathList.size() == songs && VideoFragment.mShareFilePathList.size() == videos);
		// Lets the lists lay out their rows before tests read them with row().
		AppHost.idle(300);
		return tab;
	}

	/**
	 * getChildAt counts visible children, so position equals the list position only while the list
	 * is not scrolled.
	 */
	private static View row(TabActivity tab, int list, int position) throws Exception {
		AppHost.idle(200);
		return ((ListView) tab.findViewById(list)).getChildAt(position);
	}

	@Test
	public void listsAShareDevicesFiles() throws Exception {
		TabActivity tab = findDevices(openDeviceMedia());
		assertTrue(shareOut.toString().contains("GET /multisreen/sharefile.xml 200"));
		ListView images = (ListView) tab.findViewById(R.id.listview_image);
		assertEquals(2, images.getAdapter().getCount());
		assertEquals("a.jpg", ((TextView) row(tab, R.id.listview_image, 0).findViewById(R.id.file_name)).getText().toString());
		assertEquals(SHARE + "/DCIM/a.jpg", ImageFragment.mShareFilePathList.get(0).getUrl());
		assertEquals(SHARE + "/Music/c.mp3", AudioFragment.mShareFilePathList.get(0).getUrl());
		assertEquals(SHARE + "/Movies/d.mp4", VideoFragment.mShareFilePathList.get(0).getUrl());
		// The add-device image is hidden once a device's files are loaded.
		assertEquals(View.GONE, tab.findViewById(R.id.image_add_device).getVisibility());
	}

	@Test
	public void listsAVideoLargerThan2Gb() throws Exception {
		try (RandomAccessFile big = new RandomAccessFile(new File(tmp.getRoot(), "Movies/e.mp4"), "rw")) {
			// 3L << 30 is 3,221,225,472 bytes, above Integer.MAX_VALUE (2,147,483,647), so a size
			// held in an int would overflow. setLength makes the file without writing its bytes.
			big.setLength(3L << 30);
		}
		findDevices(openDeviceMedia(), 2, 1, 2);
		assertEquals(3L << 30, VideoFragment.mShareFilePathList.get(1).getSize());
	}

	/** Three share devices ticked: all their files listed, and a tick made while they load kept. */
	@Test
	public void loadsEveryTickedDeviceAndKeepsTicksMadeMeanwhile() throws Exception {
		// Lists the TV plus three phones for discovery. The returned Runnable restores the old
		// setting in finally.
		Runnable hosts = AppHost.setting("multiscreen.discovery.hosts", TV + ",127.0.0.2,127.0.0.3,127.0.0.4");
		ShareDeviceStandIn[] more = new ShareDeviceStandIn[2];
		try {
			for (int i = 0; i < more.length; i++) {
				File dir = others.newFolder("phone" + i);
				AppHost.file(dir, "DCIM/p" + i + ".jpg", 10);
				more[i] = new ShareDeviceStandIn("127.0.0." + (i + 3), dir, "Phone" + (i + 3), new PrintStream(shareOut, true));
				more[i].start();
			}
			TabActivity tab = openDeviceMedia().get();
			tab.findViewById(R.id.device_share_setting).performClick();
			Dialog devices = ShadowDialog.getLatestDialog();
			ListView list = (ListView) devices.findViewById(R.id.list_device);
			assertEquals(3, list.getAdapter().getCount());
			for (int i = 0; i < 3; i++)
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			// the devices' lists load one at a time, when this test lets them
			PausedExecutorService fetches = new PausedExecutorService();
			ShadowPausedAsyncTask.overrideExecutor(fetches);
			devices.findViewById(R.id.button1).performClick();
			// Runs only the first queued fetch, so the tick below happens while the other devices
			// are still pending.
			fetches.runNext();
			AppHost.waitFor("the first device's files", () -> ImageFragment.mShareFilePathList.size() > 0);
			// Last image index while only one device has loaded. The final count of 4 is Phone2's
			// two photos plus one from each extra phone.
			int last = ImageFragment.mShareFilePathList.size() - 1;
			ListView images = (ListView) tab.findViewById(R.id.listview_image);
			// A long press enters multi-select, which makes the row checkboxes visible.
			images.getOnItemLongClickListener().onItemLongClick(images, row(tab, R.id.listview_image, 0), 0, 0);
			row(tab, R.id.listview_image, last).findViewById(R.id.tv_share_checkbox).performClick();

			// runAll's count is never negative, so the first clause only drains the queued fetches
			// on each poll.
			AppHost.waitFor("every device's files", () -> fetches.runAll() >= 0 && ImageFragment.mShareFilePathList.size() == 4);
			// The tick made before the other devices loaded must survive the list growing.
			assertTrue(((CheckBox) row(tab, R.id.listview_image, last).findViewById(R.id.tv_share_checkbox)).isChecked());
		} finally {
			for (ShareDeviceStandIn s : more)
				if (s != null)
					s.stop();
			hosts.run();
		}
	}

	/** Five files or more in multi-select: the footer row below them opens nothing. */
	@Test
	public void theFooterRowOpensNothing() throws Exception {
		// Four more files of each kind: images 2 + 4 = 6, songs 1 + 4 = 5, videos 1 + 4 = 5,
		// matching the counts passed below.
		for (int i = 0; i < 4; i++) {
			AppHost.file(tmp.getRoot(), "DCIM/e" + i + ".jpg", 10);
			AppHost.file(tmp.getRoot(), "Music/f" + i + ".mp3", 10);
			AppHost.file(tmp.getRoot(), "Movies/g" + i + ".mp4", 10);
		}
		TabActivity tab = findDevices(openDeviceMedia(), 6, 5, 5);
		int[][] tabs = { { R.id.radio_image, R.id.listview_image, 6 }, { R.id.radio_audio, R.id.listview_audio, 5 },
				{ R.id.radio_video, R.id.listview_video, 5 } };
		for (int[] t : tabs) {
			tab.findViewById(t[0]).performClick();
			ListView list = (ListView) tab.findViewById(t[1]);
			list.getOnItemLongClickListener().onItemLongClick(list, row(tab, t[1], 0), 0, 0);
			AppHost.idle(200);
			// In multi-select the adapter holds one more row than files: the footer.
			assertEquals(t[2] + 1, list.getAdapter().getCount());
			// Files take positions 0 to t[2] - 1, so position t[2] is the footer row.
			list.performItemClick(null, t[2], t[2]);
			assertEquals(null, shadowOf(tab).peekNextStartedActivity());
		}
	}

	/** The bar's clock, which follows the TV's song, stops ticking once the screen is gone. */
	@Test
	public void theClockStopsWithTheScreen() throws Exception {
		ActivityController<TabActivity> c = openDeviceMedia();
		TabActivity tab = findDevices(c);
		tab.findViewById(R.id.radio_audio).performClick();
		row(tab, R.id.listview_audio, 0).findViewById(R.id.tv_share_btn).performClick();
		View bar = tab.findViewById(R.id.family_video_control);
		AppHost.waitFor("the clock ticks", () -> "01:00".equals(((TextView) bar.findViewById(R.id.video_times)).getText().toString()));
		// The screen is paused, stopped and destroyed before the clock's text is read.
		c.pause().stop().destroy();
		AppHost.idle(100);
		TextView clock = (TextView) bar.findViewById(R.id.video_timed);
		String shown = clock.getText().toString();
		// Waits in real time, so any thread still updating the clock would change its text.
		Thread.sleep(2500);
		AppHost.idle(100);
		assertEquals(shown, clock.getText().toString());
	}

	@Test
	public void pushesFilesToTheTvAndFollowsItsState() throws Exception {
		TabActivity tab = findDevices(openDeviceMedia());

		// one song: its TV button; the TV's PLAYSTATE starts the bar's clock
		tab.findViewById(R.id.radio_audio).performClick();
		row(tab, R.id.listview_audio, 0).findViewById(R.id.tv_share_btn).performClick();
		AppHost.waitFor("TV gets the song", () -> tvPrinted().contains(
				"recv PLAYFILE size=3000 next=0 ip=") && tvPrinted().contains("url=" + SHARE + "/Music/c.mp3&MA"));
		View bar = tab.findViewById(R.id.family_video_control);
		TextView length = (TextView) bar.findViewById(R.id.video_times);
		AppHost.waitFor("the bar shows the song's length", () -> "01:00".equals(length.getText().toString()));
		assertEquals(View.VISIBLE, bar.getVisibility());
		bar.findViewById(R.id.video_play).performClick();
		AppHost.waitFor("TV pauses", () -> tvPrinted().contains("recv KEY code=66"));

		// a queue of both photos: long press, select all, share; the TV's PLAYSTATE moves it on
		tab.findViewById(R.id.radio_image).performClick();
		ListView images = (ListView) tab.findViewById(R.id.listview_image);
		images.getOnItemLongClickListener().onItemLongClick(images, row(tab, R.id.listview_image, 0), 0, 0);
		AppHost.idle(200);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.family_multi_select).getVisibility());
		assertEquals(View.VISIBLE, row(tab, R.id.listview_image, 1).findViewById(R.id.tv_share_checkbox).getVisibility());
		tab.findViewById(R.id.multi_select_all).performClick();
		AppHost.idle(200);
		assertTrue(((CheckBox) row(tab, R.id.listview_image, 1).findViewById(R.id.tv_share_checkbox)).isChecked());
		tab.findViewById(R.id.multi_select_share).performClick();
		AppHost.waitFor("TV gets the first photo, more to come", () -> tvPrinted().contains("next=1")
				&& tvPrinted().contains("url=" + SHARE + "/DCIM/a.jpg&MP"));
		AppHost.waitFor("TV gets the second photo, the last", () -> tvPrinted().contains("url=" + SHARE + "/DCIM/b.jpg&MP"));
		// The last photo, b.jpg at 200 bytes, is sent with next=0.
		assertTrue(tvPrinted(), tvPrinted().contains("recv PLAYFILE size=200 next=0"));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.family_photo_control).getVisibility());
		// Once photos play, the photo bar replaces the music bar.
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void playsAFileOnThePhoneAndSharesIt() throws Exception {
		ActivityController<TabActivity> c = openDeviceMedia();
		TabActivity tab = findDevices(c);
		ListView images = (ListView) tab.findViewById(R.id.listview_image);
		// Position 1 is b.jpg, opened locally with the net_play extra set.
		images.performItemClick(row(tab, R.id.listview_image, 1), 1, 1);
		Intent play = shadowOf(tab).peekNextStartedActivity();
		assertEquals(PhotoActivity.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getBooleanExtra("net_play", false));
		// The tab is paused and stopped as if PhotoActivity covered it, and it is brought back at
		// the end.
		c.pause().stop();
		PhotoActivity photo = AppHost.<PhotoActivity>next(tab).get();
		AppHost.waitFor("the photo fetched from the share device", () -> shareOut.toString().contains("GET /DCIM/b.jpg 200"));

		photo.findViewById(R.id.share_photo).performClick();
		// Sharing hands the photo to the TV and finishes the viewer.
		assertTrue(photo.isFinishing());
		AppHost.waitFor("TV gets the photo", () -> tvPrinted().contains("url=" + SHARE + "/DCIM/b.jpg&MP"));
		// After returning, the tab shows the photo bar for the file shared from the viewer.
		c.restart().resume();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.family_photo_control).getVisibility());
	}
}
