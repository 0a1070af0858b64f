/*
 * Drives the app under Robolectric from MainActivity through Home into the video portal and its
 * search, detail and player screens. A BesTvServer started once per JVM and a TvStandIn started
 * per test answer the app, and their printed logs are the evidence: tests look for request lines
 * in serverOut and received commands in tvOut. setUp brings up the server and image handler, marks
 * where this test's server output begins, then installs the service. Helpers open started
 * activities, click rows, drag lists, and can hold a page request pending on its spinner through a
 * paused AsyncTask executor until Back cancels it.
 */
package com.Torrolix.BesTV.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Torrolix.AppHost;
import com.Torrolix.PlatformActivity;
import com.Torrolix.BesTV.data.MySharedPreferences;
import com.Torrolix.BesTV.data.Program;
import com.Torrolix.BesTV.http.Utils;
import com.Torrolix.Home.GalleryFlow;
import com.Torrolix.Home.HomeActivity;
import com.Torrolix.MultiScreen3.MultiScreenApplication;
import com.Torrolix.MultiScreen3.R;
import com.Torrolix.service.MultiService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.BesTvServer;
import standin.TvStandIn;

/**
 * The video portal's features, each from its screen: the app starts from MainActivity, connects to the
 * TV stand-in, and Home's "video portal" entry logs in to the video service stand-in (BesTvServer,
 * which the app reaches through the setting bestv.baseurl). Each test's TV hands out its own user
 * id, so each run logs in afresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { PlatformActivity.class, PlatformActivity.RealActivityGroup.class, PlatformActivity.RealTabActivity.class,
		PlatformActivity.RealTabHost.class, PlatformActivity.RealTabSpec.class }, qualifiers = "w360dp-h640dp")
public class BesTVTest {
	// The address the TV and the server listen on and the one the service is told to open; it is
	// read from the test.tv.host property.
	private static final String HOST = System.getProperty("test.tv.host");
	// Static, so it grows across every test in the JVM; serverMark separates each test's share.
	private static final ByteArrayOutputStream serverOut = new ByteArrayOutputStream();
	private static BesTvServer server;
	// A fresh buffer per test, since JUnit makes a new instance of the class for each test method.
	private final ByteArrayOutputStream tvOut = new ByteArrayOutputStream();
	private TvStandIn tv;
	private ServiceController<MultiService> service;
	// Length of serverOut when this test began; serverSaid returns only what came after it.
	private int serverMark;

	@Before
	public void setUp() throws Exception {
		// The server must be running and bestv.baseurl set before the app starts and reads it.
		startServer();
		imagesAsStreams();
		// Taken after the server is up, so only requests from this test are counted.
		serverMark = serverOut.size();
		// installService first clears the app's static state as a new process would, so lists,
		// handlers and the bound service from the previous test do not carry over.
		service = AppHost.installService();
	}

	@After
	public void tearDown() {
		// tv stays null in tests that never call connectedHome, such as the saved-user-id one.
		service.destroy();
		if (tv != null) {
			tv.stop();
		}
	}

	/** The video service, once per JVM; the app reads its address from bestv.baseurl. */
	private static synchronized void startServer() throws IOException {
		// The null check runs inside the synchronized method, so only one server is ever created
		// per JVM.
		if (server == null) {
			// These twelve are the users the server knows; each test logs in as a different one,
			// while "nobody" is deliberately absent to make a login fail.
			server = new BesTvServer(HOST, 0, Arrays.asList("tvuser001", "tvuser002", "tvuser003", "tvuser004",
					"tvuser005", "tvuser006", "tvuser007", "tvuser008", "tvuser009", "tvuser010", "tvuser011",
					"tvuser012"), new PrintStream(serverOut, true));
			server.start();
			// The real address is read back from the started server, since it is only known after
			// start.
			System.setProperty("bestv.baseurl", server.getBaseUrl());
		}
	}

	/**
	 * The host's part: on Android URL.getContent() gives an image's stream; the JDK gives an
	 * ImageProducer unless a content handler says otherwise. Set once per JVM.
	 */
	private static synchronized void imagesAsStreams() {
		// The guard is a system property, which lives for the whole JVM, because URLConnection
		// accepts a content handler factory only once and a second call throws an Error.
		if (System.getProperty("bestv.test.imagehandler") == null) {
			URLConnection.setContentHandlerFactory(mime -> !mime.startsWith("image/") ? null : new ContentHandler() {
				@Override
				public Object getContent(URLConnection c) throws IOException {
					return c.getInputStream();
				}
			});
			System.setProperty("bestv.test.imagehandler", "set");
		}
	}

	private String serverSaid() {
		return serverOut.toString().substring(serverMark);
	}

	/** Starts the app to Home with the TV connected and its LOGINACK (user id) received. */
	private HomeActivity connectedHome(String userId) throws Exception {
		// The user id passed here is what the TV sends back in its LOGINACK, and the app logs in
		// to the video service with it.
		tv = new TvStandIn(HOST, "StandInTV", userId, 60000, new PrintStream(tvOut, true));
		tv.start();
		HomeActivity home = AppHost.start();
		MultiScreenApplication app = (MultiScreenApplication) home.getApplication();
		// The app is told to connect explicitly to the TV at HOST under the same name the TV was
		// given.
		MultiScreenApplication.multiService.openDevConnect(HOST, "StandInTV");
		// getBestvUserId stays null until the TV's answer has been received and stored by the app.
		AppHost.waitFor("the TV's user id", () -> app.getBestvUserId() != null);
		return home;
	}

	// Position 2 of Home's gallery is the video portal entry; the null view is enough for
	// performItemClick here.
	private static void clickVideoPortal(HomeActivity home) {
		((GalleryFlow) home.findViewById(R.id.home_gallery)).performItemClick(null, 2, 2);
	}

	/** Home's "video portal" entry, logged in; the browse screen up with its first genre loaded. */
	private BesTVActivity openPortal(String userId) throws Exception {
		return portal(userId).get();
	}

	/** As openPortal, with the platform's hold on the screen, to take it through its lifecycle. */
	private ActivityController<BesTVActivity> portal(String userId) throws Exception {
		HomeActivity home = connectedHome(userId);
		clickVideoPortal(home);
		// started drains intents from Home until one for BesTVActivity turns up.
		ActivityController<BesTVActivity> portal = started(home, BesTVActivity.class);
		GridView grid = (GridView) portal.get().findViewById(R.id.bestv_grid_show);
		// The first genre of the first area has exactly two programs, so two grid children means
		// its page has arrived and been laid out.
		AppHost.waitFor("the first genre's programs", () -> grid.getChildCount() == 2);
		return portal;
	}

	/** Brings up the activity of class c that the app started, as the platform would. */
	private static <T extends Activity> T open(Activity from, Class<T> c) throws InterruptedException {
		return started(from, c).get();
	}

	private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> c) throws InterruptedException {
		// A one-slot array, because the lambda below cannot assign a captured local variable.
		Intent[] found = new Intent[1];
		AppHost.waitFor(c.getSimpleName() + " started", () -> {
			// getNextStartedActivity removes each intent it returns, so intents for other classes
			// are consumed and skipped; the loop stops at the first match.
			for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null;) {
				if (i.getComponent().getClassName().equals(c.getName())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return Robolectric.buildActivity(c, found[0]).setup();
	}

	/** The texts of a row of areas or genres. */
	private static List<String> texts(View list) {
		// Each area or genre list holds a single row view, and its children are the entries, each
		// with its name in R.id.showName.
		ViewGroup row = (ViewGroup) ((ViewGroup) list).getChildAt(0);
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < row.getChildCount(); i++) {
			t.add(((TextView) row.getChildAt(i).findViewById(R.id.showName)).getText().toString());
		}
		return t;
	}

	private static void clickRow(View list, int position) {
		((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(position).performClick();
	}

	private static String cell(GridView grid, int position) {
		// getChildAt counts only laid-out children, so the adapter position is shifted by the
		// first visible one; after scrolling with first visible 24, position 30 is child 6.
		View v = grid.getChildAt(position - grid.getFirstVisiblePosition());
		return ((TextView) v.findViewById(R.id.bestv_grid_item_title)).getText().toString();
	}

	/** A finger drags the view's content up by most of its height and lets go. */
	private static void dragUp(View v) {
		long t = SystemClock.uptimeMillis();
		// With a height of 640 px the finger goes down at 576 and ends at 64, moving 51.2 px per
		// step.
		float x = v.getWidth() / 2f, y0 = v.getHeight() * 0.9f, y1 = v.getHeight() * 0.1f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves spaced 50 ms apart take the finger from y0 to y1 in equal steps.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
		}
		// The up lands at the last move's point, 500 ms after that move.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y1, 0));
	}

	/**
	 * Drags the list until it comes to rest at its last row, which asks for the next page, and stops
	 * running the app's looper frame by frame as soon as the spinner shows. The request is held until
	 * backOnSpinner, so the page is still loading.
	 */
	private static void dragToEnd(AbsListView v) {
		// Queued AsyncTasks are now held instead of run, so the next-page request stays pending
		// while its spinner shows.
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
		// Up to ten drags, each followed by up to 60 frames of 16 ms (about a second), stopping
		// the moment the spinner appears so the looper does not run past it.
		for (int i = 0; i < 10 && !spinnerShown(); i++) {
			dragUp(v);
			for (int frame = 0; frame < 60 && !spinnerShown(); frame++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			}
		}
		assertTrue("the next page loading", spinnerShown());
	}

	private static boolean spinnerShown() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only a platform ProgressDialog that is currently showing counts as the spinner.
		return d instanceof ProgressDialog && d.isShowing();
	}

	/** Back on the loading spinner, which cancels the request. */
	private static void backOnSpinner() {
		Dialog spinner = ShadowDialog.getLatestDialog();
		// The Back key goes to the dialog itself, as a user pressing Back on it would, and it must
		// close.
		spinner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(spinner.isShowing());
		// Restores the default executor, so requests made after the cancel actually run.
		ShadowPausedAsyncTask.reset();
	}

	/** The portal's search screen, with keyword searched as a user types it. */
	private static BesTVSearchActivity search(BesTVActivity portal, String keyword) throws InterruptedException {
		portal.findViewById(R.id.bestv_search).performClick();
		BesTVSearchActivity search = open(portal, BesTVSearchActivity.class);
		EditText text = (EditText) search.findViewById(R.id.search_text);
		// Focus first, as a user tapping the field before typing would.
		text.requestFocus();
		text.setText(keyword);
		search.findViewById(R.id.search_btn).performClick();
		return search;
	}

	/** Drags the list on until it holds count rows, as a user does who wants more. */
	private static void dragForMore(AbsListView v, int count) throws InterruptedException {
		// At most ten drag rounds, each given 300 ms of looper and real time for the page to load;
		// the count must then equal the target exactly, so an extra or repeated page fails.
		for (int i = 0; i < 10 && v.getAdapter().getCount() < count; i++) {
			dragUp(v);
			AppHost.idle(300);
		}
		assertEquals(count, v.getAdapter().getCount());
	}

	@Test
	public void videoPortalLogsInWithTheTvsUserId() throws Exception {
		HomeActivity home = connectedHome("tvuser001");
		// The TV's log proves the app asked it for the user id before the portal was opened.
		assertTrue(tvOut.toString(), tvOut.toString().contains("recv LOGIN"));
		clickVideoPortal(home);
		open(home, BesTVActivity.class);
		// The login is a POST with an empty password and the user id the TV handed out.
		assertTrue(serverSaid(), serverSaid().contains("POST /CloudService/Login {PassWord=, UserID=tvuser001}"));
	}

	@Test
	public void videoPortalLogsInWithTheSavedUserIdWhenNoTvSentOne() throws Exception {
		// what an earlier run saved
		RuntimeEnvironment.getApplication().getSharedPreferences(MySharedPreferences.BESTV_ID_INFOS, 0).edit()
				.putString(MySharedPreferences.USER_ID, "tvuser007").commit();
		// No TV is started or connected, so the only user id available is the one saved in
		// preferences above.
		HomeActivity home = AppHost.start();
		clickVideoPortal(home);
		open(home, BesTVActivity.class);
		assertTrue(serverSaid(), serverSaid().contains("POST /CloudService/Login {PassWord=, UserID=tvuser007}"));
	}

	@Test
	public void anUnknownUserGetsTheRetryDialogAndRetryLogsInAgain() throws Exception {
		// "nobody" is not among the server's users, so the login fails.
		HomeActivity home = connectedHome("nobody");
		clickVideoPortal(home);
		String error = home.getString(R.string.bestv_login_error);
		BooleanSupplier retryShown = () -> ShadowDialog.getLatestDialog().isShowing()
				&& error.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		AppHost.waitFor("the retry dialog", retryShown);
		// button1 is the dialog's retry button; pressing it must send the same login again.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		String login = "POST /CloudService/Login {PassWord=, UserID=nobody}";
		// Two occurrences of the login line make the first and last index differ.
		AppHost.waitFor("a second login", () -> serverSaid().indexOf(login) != serverSaid().lastIndexOf(login));
		AppHost.waitFor("the retry dialog again", retryShown);
		// Draining the started intents checks that a failed login never opened the portal.
		for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null;) {
			assertFalse(BesTVActivity.class.getName().equals(i.getComponent().getClassName()));
		}
	}

	@Test
	public void browsesAreasGenresAndPagesOfProgramsWithTheirPictures() throws Exception {
		BesTVActivity portal = openPortal("tvuser002");
		View areas = portal.findViewById(R.id.areaList), genres = portal.findViewById(R.id.genrelist);
		GridView grid = (GridView) portal.findViewById(R.id.bestv_grid_show);
		// Area and genre names come from the server's catalogue for the first area.
		assertEquals(Arrays.asList("Domestic", "Overseas"), texts(areas));
		assertEquals(Arrays.asList("Movies", "Series", "Documentary"), texts(genres));
		assertEquals("River Town", cell(grid, 0));
		assertEquals("Night Train", cell(grid, 1));
		ImageView icon = (ImageView) grid.getChildAt(0).findViewById(R.id.bestv_grid_item_icon);
		// The picture counts as loaded once the drawable's bitmap has the server image's width of
		// 120.
		AppHost.waitFor("the picture", () -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 120);
		assertTrue(serverSaid(), serverSaid().contains("GET /img/P0001.png"));

		// a genre of 34 programs: 30 first, the rest when the grid comes to rest at its end
		clickRow(genres, 2);
		// Genre 2 has 34 programs; the first page brings 30 of them.
		AppHost.waitFor("the first page", () -> grid.getAdapter().getCount() == 30);
		// Drags until the grid's last row, position 29, is on screen, which asks for the next
		// page.
		for (int i = 0; i < 10 && grid.getLastVisiblePosition() < 29; i++) {
			dragUp(grid);
			AppHost.idle(300);
		}
		// The second page adds the remaining 4, for 34.
		AppHost.waitFor("the second page", () -> grid.getAdapter().getCount() == 34);
		// The second page is requested with PageIndex=2 for the genre's category code.
		assertTrue(serverSaid(), serverSaid().contains("CategoryCode=G0103, DPageIndex=1, DPageSize=1, DetailType=0, PageIndex=2"));

		// The second area has its own genres, and switching to it reloads both the genre row and
		// the grid.
		clickRow(areas, 1);
		AppHost.waitFor("the second area's genres", () -> texts(genres).equals(Arrays.asList("Movies", "Cartoons")));
		AppHost.waitFor("its first genre's programs", () -> grid.getAdapter().getCount() == 2);
		assertEquals("Ocean Run", cell(grid, 0));
	}

	@Test
	public void aLoginTheServiceAnswersWithAnErrorStatusGetsTheRetryDialog() throws Exception {
		String login = Utils.BaseUrl.login_baseurl;
		// The login goes to a path the server does not serve, so the request gets an error status
		// instead of a login answer.
		Utils.BaseUrl.login_baseurl = server.getImageHost() + "/Login"; // outside the service: 404
		try {
			HomeActivity home = connectedHome("tvuser008");
			clickVideoPortal(home);
			String error = home.getString(R.string.bestv_login_error);
			AppHost.waitFor("the retry dialog", () -> ShadowDialog.getLatestDialog().isShowing()
					&& error.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString()));
			assertTrue(serverSaid(), serverSaid().contains("POST /Login {PassWord=, UserID=tvuser008}"));
			for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null;) {
				assertFalse(BesTVActivity.class.getName().equals(i.getComponent().getClassName()));
			}
		} finally {
			// Restored in finally because the URL is static and would otherwise break every later
			// login in the JVM.
			Utils.BaseUrl.login_baseurl = login;
		}
	}

	@Test
	public void aNextPageCancelledOnItsSpinnerIsAskedForAgain() throws Exception {
		BesTVActivity portal = openPortal("tvuser009");
		GridView grid = (GridView) portal.findViewById(R.id.bestv_grid_show);
		clickRow(portal.findViewById(R.id.genrelist), 2);
		AppHost.waitFor("the first page", () -> grid.getAdapter().getCount() == 30);
		// The drag triggers the next-page request, which the paused executor holds.
		dragToEnd(grid);
		// Nothing from the held page has been added yet.
		assertEquals(30, grid.getAdapter().getCount());
		// Cancelling here must not leave the page marked as loaded.
		backOnSpinner();
		dragForMore(grid, 34);
		// Index 30, the 31st program, is the first of page two, so the page asked for again
		// arrives in sequence.
		assertEquals("Nature Notes 31", ((Program) grid.getAdapter().getItem(30)).getName());
	}

	@Test
	public void thePortalReopenedFromHomeShowsTheKeptProgramsAndPagesOnFromThem() throws Exception {
		HomeActivity home = connectedHome("tvuser010");
		clickVideoPortal(home);
		BesTVActivity first = open(home, BesTVActivity.class);
		GridView firstGrid = (GridView) first.findViewById(R.id.bestv_grid_show);
		AppHost.waitFor("the first genre's programs", () -> firstGrid.getChildCount() == 2);
		// Loads the first page of the 34-program genre before leaving.
		clickRow(first.findViewById(R.id.genrelist), 2);
		AppHost.waitFor("the first page", () -> firstGrid.getAdapter().getCount() == 30);
		// The title bar's home button leaves the portal and returns to Home.
		first.findViewById(R.id.bestv_home).performClick();

		clickVideoPortal(home); // the same user: no new login
		BesTVActivity portal = open(home, BesTVActivity.class);
		GridView grid = (GridView) portal.findViewById(R.id.bestv_grid_show);
		// The reopened portal shows the programs of the genre left last, not the default first
		// genre.
		AppHost.waitFor("the kept programs", () -> grid.getChildCount() > 0 && "Nature Notes 1".equals(cell(grid, 0)));
		assertEquals(Arrays.asList("Domestic", "Overseas"), texts(portal.findViewById(R.id.areaList)));
		assertEquals(Arrays.asList("Movies", "Series", "Documentary"), texts(portal.findViewById(R.id.genrelist)));
		// Paging on from the kept 30 must bring the remaining 4 and no repeats.
		dragForMore(grid, 34);
		assertEquals("Nature Notes 31", ((Program) grid.getAdapter().getItem(30)).getName());
	}

	@Test
	public void anAreaLeftBeforeItsGenresCameLoadsThemOnReturn() throws Exception {
		// The controller is kept so the screen can be taken through stop and restart.
		ActivityController<BesTVActivity> c = portal("tvuser011");
		View genres = c.get().findViewById(R.id.genrelist);
		GridView grid = (GridView) c.get().findViewById(R.id.bestv_grid_show);
		// Switching area starts a genre request, and the screen is stopped right after it.
		clickRow(c.get().findViewById(R.id.areaList), 1);
		c.pause().stop();
		// On return the second area's genres and programs must still arrive.
		c.restart().resume();
		AppHost.waitFor("the second area's genres", () -> texts(genres).equals(Arrays.asList("Movies", "Cartoons")));
		AppHost.waitFor("its first genre's programs", () -> grid.getAdapter().getCount() == 2 && "Ocean Run".equals(cell(grid, 0)));
	}

	@Test
	public void searchFindsProgramsByKeywordAndShowsTheCount() throws Exception {
		BesTVActivity portal = openPortal("tvuser003");
		BesTVSearchActivity search = search(portal, "family");
		ListView list = (ListView) search.findViewById(R.id.search_list);
		AppHost.waitFor("the results", () -> list.getChildCount() == 2);
		assertEquals("River Town", ((TextView) list.getChildAt(0).findViewById(R.id.listview_title)).getText().toString());
		assertEquals("The Quiet House", ((TextView) list.getChildAt(1).findViewById(R.id.listview_title)).getText().toString());
		TextView result = (TextView) search.findViewById(R.id.search_result);
		assertTrue(result.isShown());
		String shown = result.getText().toString();
		// The result line names the keyword and ends with the count 2 followed by the
		// bestv_search_result text.
		assertTrue(shown, shown.contains("family") && shown.endsWith("2" + search.getString(R.string.bestv_search_result)));
	}

	@Test
	public void searchResultsPageOnAfterACancelledPage() throws Exception {
		BesTVActivity portal = openPortal("tvuser012");
		BesTVSearchActivity search = search(portal, "nature");
		ListView list = (ListView) search.findViewById(R.id.search_list);
		// "nature" matches 34 programs, of which the first page brings 30.
		AppHost.waitFor("the first page", () -> list.getAdapter().getCount() == 30);
		dragToEnd(list);
		assertEquals(30, list.getAdapter().getCount());
		backOnSpinner();
		// After the cancelled page, dragging again must still bring the list to exactly 34.
		dragForMore(list, 34);
	}

	@Test
	public void detailsShowBriefAndSeriesAndAnEpisodePlaysOnTheTv() throws Exception {
		BesTVActivity portal = openPortal("tvuser004");
		GridView grid = (GridView) portal.findViewById(R.id.bestv_grid_show);
		clickRow(portal.findViewById(R.id.genrelist), 1);
		// Genre 1 holds series, with "Harbour Lights" first.
		AppHost.waitFor("the series genre", () -> grid.getChildCount() == 2 && "Harbour Lights".equals(cell(grid, 0)));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		VideoDetailActivity detail = open(portal, VideoDetailActivity.class);
		assertEquals("Harbour Lights", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		TextView desc = (TextView) detail.findViewById(R.id.tv_desc);
		assertTrue(desc.getText().toString().contains("The staff of a harbour office, one season."));
		View episodes = detail.findViewById(R.id.gv_series);
		assertTrue(desc.isShown());
		// The brief tab is shown first and the episode grid is hidden.
		assertFalse(episodes.isShown());

		detail.findViewById(R.id.tab_series).performClick();
		assertTrue(episodes.isShown());
		assertFalse(desc.isShown());
		GridView eps = (GridView) episodes;
		AppHost.waitFor("six episodes", () -> eps.getChildCount() == 6);
		assertEquals("3", ((TextView) eps.getChildAt(2)).getText().toString());
		// Tapping the third episode asks the TV to play it.
		eps.performItemClick(eps.getChildAt(2), 2, 2);
		// The clip code ends in E3, matching the tapped position 2 plus one.
		AppHost.waitFor("the TV plays episode 3", () -> tvOut.toString().contains("<videoClipCode>P0003-E3</videoClipCode>"));

		detail.findViewById(R.id.tab_brief).performClick();
		assertTrue(desc.isShown());
		assertFalse(episodes.isShown());

		// Back in the title bar must finish the detail screen.
		detail.findViewById(R.id.detail_home).performClick(); // the title bar's Back
		assertTrue(detail.isFinishing());
	}

	@Test
	public void playsOnTheTvAndThePlayerBarSendsItsKeys() throws Exception {
		BesTVActivity portal = openPortal("tvuser005");
		GridView grid = (GridView) portal.findViewById(R.id.bestv_grid_show);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		VideoDetailActivity detail = open(portal, VideoDetailActivity.class);
		View bar = detail.findViewById(R.id.bestv_player_detail);
		assertFalse(bar.isShown());

		// The player bar stays hidden until play is sent to the TV.
		detail.findViewById(R.id.btn_itv).performClick();
		AppHost.waitFor("PLAYFILE", () -> tvOut.toString().contains("recv PLAYFILE"));
		// The PLAYFILE url carries the item, clip, category and position profile of the program in
		// the bestV markup, starting at offset 0.
		assertTrue(tvOut.toString(), tvOut.toString().contains(" url=<bestV><itemCode>P0001</itemCode><videoClipCode>P0001-E1"
				+ "</videoClipCode><categoryCode>G0101</categoryCode><posProfile>P0001-pos1</posProfile><offset>0</offset></bestV>&mb"));
		assertTrue(bar.isShown());

		// Volume up, volume down, rewind, play, fast forward and quit, clicked in that order.
		for (int id : new int[] { R.id.bestv_vol_add, R.id.bestv_vol_reduce, R.id.bestv_recede, R.id.bestv_play,
				R.id.bestv_accelerate, R.id.bestv_quit }) {
			bar.findViewById(id).performClick();
		}
		AppHost.waitFor("EXIT", () -> tvOut.toString().contains("recv EXIT"));
		String sent = tvOut.toString().substring(tvOut.toString().indexOf("recv PLAYFILE"));
		// sent starts at "recv PLAYFILE", so traffic from before the play is ignored.
		int at = 0;
		// Each expected command is searched from where the previous one was found, so they must
		// arrive in this order.
		for (String p : new String[] { "recv ACCHAR code=115", "recv ACCHAR code=114", "recv KEY code=65",
				"recv KEY code=66", "recv KEY code=67", "recv KEY code=68", "recv EXIT" }) {
			at = sent.indexOf(p, at);
			// at must be above 0 because position 0 is PLAYFILE itself.
			assertTrue(p + " in order in " + sent, at > 0);
		}
		assertFalse(bar.isShown());
	}

	@Test
	public void anUpdateResultAfterThePortalWasOpenedReachesHome() throws Exception {
		BesTVActivity portal = openPortal("tvuser006");
		boolean[] handled = new boolean[1];
		// Handler.dispatchMessage runs a message's callback in place of handleMessage, so handled
		// turns true only if some live handler delivered it.
		Message msg = Message.obtain(null, () -> handled[0] = true);
		// UPDATE_FAIL is the code Home handles for an update check that failed.
		msg.what = HomeActivity.UPDATE_FAIL;
		((MultiScreenApplication) portal.getApplication()).sendUpdateMsg(msg);
		AppHost.idle(100);
		// 100 ms of looper time is given for the message to be delivered.
		assertTrue(handled[0]);
	}
}
