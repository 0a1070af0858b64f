package com.Torrolix.MultiScreen3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Torrolix.AppHost;
import com.Torrolix.Home.GalleryFlow;
import com.Torrolix.Home.HomeActivity;
import com.Torrolix.TvScreenTouch.gestureAns;
import com.Torrolix.TvScreenTouch.tvScreen;
import com.Torrolix.service.DeviceInfo;
import com.Torrolix.service.IMultiService;
import com.Torrolix.service.MultiService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.TvStandIn;

/**
 * Finding, connecting to and losing a TV, from the app's start through the bound MultiService to the
 * TV stand-in. The phone's network holds only this test's devices, on test.tv.host.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	private static final String HOST = System.getProperty("test.tv.host");
	private final ByteArrayOutputStream tvOut = new ByteArrayOutputStream();
	private TvStandIn tv;
	private TvStandIn.Responder found;
	private ServiceController<MultiService> service;
	private String hosts;

	@Before
	public void setUp() throws Exception {
		// setProperty returns the previous value, which is kept so tearDown can put it back.
		hosts = System.setProperty("multiscreen.discovery.hosts", HOST);
		service = AppHost.installService();
	}

	@After
	public void tearDown() throws Exception {
		// The link is closed while the service still exists, before the service is destroyed.
		if (MultiScreenApplication.multiService != null)
			MultiScreenApplication.multiService.closeDevConnect();
		service.destroy();
		if (tv != null)
			tv.stop();
		if (found != null)
			found.close();
		if (hosts != null)
			System.setProperty("multiscreen.discovery.hosts", hosts);
		AppHost.newProcess();
	}

	private void tvOn() throws Exception {
		tv = new TvStandIn(HOST, "StandInTV", "tvuser001", 60000, new PrintStream(tvOut, true));
		tv.start();
	}

	/** A device that answers discovery but whose link refuses (nothing listens on TCP). */
	private void foundOnly(int version) throws Exception {
		// The version is set per test: 2 is listed but refused on tap, while 3 is used where the
		// device only has to be found.
		found = new TvStandIn.Responder(HOST, version, TvStandIn.TYPE_TV, "OtherTV", new PrintStream(tvOut, true));
	}


	/** The screen that from opened next, once it has. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity from) throws Exception {
		// The cast is unchecked; a screen of another type fails with ClassCastException where the
		// caller assigns the result.
		return (T) AppHost.next(from).get();
	}

	private static String row(DeviceActivity list, int id) throws Exception {
		ListView rows = (ListView) list.findViewById(R.id.tv_list);
		AppHost.idle(100);
		// Gives the list 100 ms to fill, then requires exactly one row, so a device listed twice
		// or a leftover one fails here.
		assertEquals(1, rows.getChildCount());
		return ((TextView) rows.getChildAt(0).findViewById(id)).getText().toString();
	}

	private static void tap(DeviceActivity list) {
		ListView rows = (ListView) list.findViewById(R.id.tv_list);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
	}

	@Test
	public void searchListsTheTvAndRefusesAnOldOne() throws Exception {
		tvOn();
		HomeActivity home = AppHost.start();
		DeviceActivity list = next(home); // no TV saved: Home searches
		assertEquals("StandInTV", row(list, R.id.tv_name));
		assertEquals(HOST, row(list, R.id.tv_ip));
		list.finish();

		tv.stop();
		tv = null;
		foundOnly(2);
		home.findViewById(R.id.home_set).performClick();
		list = next(home);
		assertEquals("OtherTV", row(list, R.id.tv_name));
		tap(list);
		assertEquals(list.getString(R.string.version_text), ShadowToast.getTextOfLatestToast());
		// The version toast is shown and the list stays open, so no connect was started.
		assertFalse(list.isFinishing()); // no connect
	}

	@Test
	public void tappingTheTvConnectsAndLogsIn() throws Exception {
		tvOn();
		HomeActivity home = AppHost.start();
		DeviceActivity list = next(home);
		tap(list);
		assertTrue(list.isFinishing());
		MultiScreenApplication app = (MultiScreenApplication) home.getApplication();
		// The user id arrives after the login exchange, so it is polled.
		AppHost.waitFor("the TV's user id", () -> app.getBestvUserId() != null);
		assertEquals("tvuser001", app.getBestvUserId());
		assertTrue(tvOut.toString().contains("recv LOGIN"));
		assertEquals(HOST, home.getSharedPreferences("connIP", 0).getString("connect_ip", ""));
		// On connecting, the app stores the address under connIP and shows a toast ending in ":"
		// and the host.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(":" + HOST));
	}

	@Test
	public void aFailedConnectOpensTheSearch() throws Exception {
		foundOnly(3);
		AppHost.savedTv(HOST);
		HomeActivity home = AppHost.start(); // connects to the saved TV: no search
		DeviceActivity list = next(home); // CONNECT FAILED: Home searches
		assertEquals("OtherTV", row(list, R.id.tv_name));
		assertFalse(AppHost.connected());
	}

	/** Also README's start: the app reaches a connected Home. */
	@Test
	public void startReconnectsToTheSavedTv() throws Exception {
		tvOn();
		AppHost.savedTv(HOST);
		HomeActivity home = AppHost.start();
		AppHost.waitFor("connected", AppHost::connected);
		AppHost.waitFor("the login sent", () -> tvOut.toString().contains("recv LOGIN"));
		// Home opened nothing, so no search followed the reconnect.
		assertNull(shadowOf(home).peekNextStartedActivity());
	}

	@Test
	public void aTypedIpConnects() throws Exception {
		tvOn();
		DeviceActivity list = next(AppHost.start());
		list.findViewById(R.id.tv_setting).performClick();
		assertTrue(list.isFinishing());
		DeviceSetActivity set = next(list);
		((EditText) set.findViewById(R.id.dev_ip_text)).setText(HOST);
		set.findViewById(R.id.dev_conn).performClick();
		assertTrue(set.isFinishing());
		// A typed address connects before the settings screen finishes, so the link is already up
		// here.
		assertTrue(AppHost.connected());
		AppHost.waitFor("the TV saw the phone", () -> tvOut.toString().contains("phone connected"));
	}

	@Test
	public void aWrongTypedIpIsRefused() throws Exception {
		foundOnly(3);
		DeviceActivity list = next(AppHost.start());
		list.findViewById(R.id.tv_setting).performClick();
		DeviceSetActivity set = next(list);
		EditText ip = (EditText) set.findViewById(R.id.dev_ip_text);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		ip.setText("256.1.1.1");
		set.findViewById(R.id.dev_conn).performClick();
		// An octet above 255 is refused with a toast, and no connect is tried.
		assertEquals(1, ShadowToast.shownToastCount());
		ip.setText("10.0.0.x"); // a part that is no number: the same toast
		set.findViewById(R.id.dev_conn).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		// No new dialog appeared for either malformed address, so neither reached a connect.
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());

		ip.setText(HOST); // nothing answers there
		set.findViewById(R.id.dev_conn).performClick();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		// Only a well-formed address that nothing answers on produces the error dialog, and the
		// settings screen stays open.
		assertEquals(set.getString(R.string.conn_error_msg),
				((TextView) error.findViewById(android.R.id.message)).getText().toString());
		assertFalse(set.isFinishing());
		assertFalse(AppHost.connected());
	}

	@Test
	public void withoutATvThePromptsLeadToTheSearch() throws Exception {
		HomeActivity home = AppHost.start();
		SetNetActivity net = next(home); // no TV found
		tvOn();
		net.findViewById(R.id.btn_confirm).performClick(); // to the Wi-Fi settings, and back
		shadowOf(net).receiveResult(shadowOf(net).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		DeviceActivity list = next(net);
		assertEquals("StandInTV", row(list, R.id.tv_name));
		list.finish();

		((GalleryFlow) home.findViewById(R.id.home_gallery)).performItemClick(null, 3, 3); // TV screen, no link
		NoConnectActivity none = next(home);
		none.findViewById(R.id.btn_confirm).performClick();
		assertTrue(none.isFinishing());
		list = next(none);
		assertEquals("StandInTV", row(list, R.id.tv_name));
	}

	@Test
	public void aLostLinkReachesTheScreens() throws Exception {
		tvOn();
		AppHost.savedTv(HOST);
		HomeActivity home = AppHost.start();
		AppHost.waitFor("connected", AppHost::connected);
		((GalleryFlow) home.findViewById(R.id.home_gallery)).performItemClick(null, 3, 3); // TV screen
		tvScreen screen = next(home);
		gestureAns touch = next(screen);

		tv.stop();
		tv = null;
		AppHost.waitFor("the touch screen closed", touch::isFinishing);
		assertTrue(screen.isFinishing());
		assertFalse(AppHost.connected());
		assertTrue(MultiScreenApplication.m_devList.isEmpty());
	}

	/** Each screen that registered for the link's state gets its own message. */
	@Test
	public void aLostLinkIsToldToEveryScreen() throws Exception {
		List<Integer> told = new ArrayList<Integer>();
		MultiScreenApplication.m_mediaHandler = new Handler(msg -> told.add(msg.what));
		MultiScreenApplication.m_plugHandler = new Handler(msg -> told.add(msg.what));
		// A connect exception for HOST, as the service broadcasts it; the toast shows the text
		// after "@".
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MultiScreenApplication.CONNECT_ACTION)
				.putExtra("connect_ack", "Q_Q CONNECT EXCEPTION@" + HOST));
		AppHost.idle(100);
		// Each registered handler gets its own message, and the two carry the same what.
		assertEquals(Arrays.asList(60, 60), told);
		assertEquals(HOST, ShadowToast.getTextOfLatestToast());
	}

	/** Lists devices as a service whose scan answered the given entries would. */
	private static IMultiService listing(String devices) {
		// Only getListenDevice returns data; the other calls do nothing or report no link.
		return new IMultiService.Stub() {
			public String getListenDevice() {
				return devices;
			}

			public void openDevConnect(String addr, String devName) {
			}

			public void closeDevConnect() {
			}

			public void sendCtrCmd(byte[] buf) {
			}

			public boolean isDevConnect() {
				return false;
			}

			public String getConnSvrIP() {
				return null;
			}

			public String getConnSvrName() {
				return null;
			}
		};
	}

	private static List<String> ips(List<DeviceInfo> l) {
		List<String> ips = new ArrayList<String>();
		for (DeviceInfo d : l)
			ips.add(d.getIp());
		return ips;
	}

	@Test
	public void searchGoesOnPastADuplicateIp() throws Exception {
		// Entries are separated by "|" and fields by "&", with the address first. a and c each
		// appear twice, yet each is listed once, and the search goes on to b and d.
		MultiScreenApplication.multiService = listing("|a&1&0&0&3&767&A|a&1&0&0&3&767&A|b&2&0&0&3&767&B"
				+ "|c&3&0&0&3&256&C|c&3&0&0&3&256&C|d&4&0&0&3&512&D|");
		((MultiScreenApplication) RuntimeEnvironment.getApplication()).searchDevices();
		assertEquals(Arrays.asList("a", "b"), ips(MultiScreenApplication.m_devList));
		assertEquals(Arrays.asList("c", "d"), ips(MultiScreenApplication.m_otherDevList));
	}
}
