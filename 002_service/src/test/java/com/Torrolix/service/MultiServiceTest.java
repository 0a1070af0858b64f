/*
 * Robolectric tests that bind MultiService through its action and drive it against a TvStandIn
 * started for each test. setUp starts the TV, registers one receiver that sorts connect acks
 * (strings) and state acks (byte arrays) into lists, checks that the action resolves to
 * MultiService, then creates the service and wraps its binder as IMultiService. Tests call the
 * service and poll with waitFor, which also idles the main looper so that broadcasts are
 * delivered. tearDown destroys the service before stopping the TV.
 */
package com.Torrolix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.TvStandIn;

/** MultiService as Android binds it by its action, run against the TV stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MultiServiceTest {
	/**
	 * The address both the TV listens on and the service is told to open.
	 */
	private static final String TV = System.getProperty("test.tv.host");
	/**
	 * Collects what the TV prints; the PrintStream autoflushes, so waitFor can search it with
	 * contains.
	 */
	private final ByteArrayOutputStream tvOut = new ByteArrayOutputStream();
	/**
	 * Copy-on-write lists let waitFor read them while the receiver appends.
	 */
	private final List<String> connectAcks = new CopyOnWriteArrayList<String>();
	private final List<byte[]> stateAcks = new CopyOnWriteArrayList<byte[]>();
	private TvStandIn tv;
	private ServiceController<MultiService> controller;
	private IMultiService service;

	@Before
	public void setUp() throws Exception {
		// The name shows up in the discovery answer and the user id comes back in LOGINACK.
		tv = new TvStandIn(TV, "LivingRoom", "user42", 60000,
				new PrintStream(tvOut, true));
		tv.start();
		Application app = RuntimeEnvironment.getApplication();
		// CONNECT_ACTION gives a string extra; the filter's only other action, STATE_ACTION, gives
		// a byte array.
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				if (MultiService.CONNECT_ACTION.equals(i.getAction()))
					connectAcks.add(i.getStringExtra(MultiService.BROADCAST_CONNECT_ACK));
				else
					stateAcks.add(i.getByteArrayExtra(MultiService.BROADCAST_STATE_ACK));
			}
		}, filter());
		Intent bind = new Intent("com.Torrolix.multiservice");
		// Fails unless the action resolves to MultiService.
		ResolveInfo ri = app.getPackageManager().resolveService(bind, 0);
		assertEquals(MultiService.class.getName(), ri.serviceInfo.name);
		controller = Robolectric.buildService(MultiService.class, bind).create();
		service = IMultiService.Stub.asInterface(controller.get().onBind(bind));
	}

	@After
	public void tearDown() {
		// The service goes first, while the TV can still see its link close.
		controller.destroy();
		tv.stop();
	}

	private static IntentFilter filter() {
		IntentFilter f = new IntentFilter(MultiService.CONNECT_ACTION);
		f.addAction(MultiService.STATE_ACTION);
		return f;
	}

	/**
	 * At most 200 rounds of 25 ms real sleep plus 100 ms of looper time, so about 5 s of wall time
	 * before the assert fails with the given name.
	 */
	private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue("waited for " + what, done.getAsBoolean());
	}

	private String tvPrinted() {
		return tvOut.toString();
	}

	private void connect() throws Exception {
		service.openDevConnect(TV, "LivingRoom");
		waitFor("connect ack", () -> !connectAcks.isEmpty());
	}

	@Test
	public void discoversTheTv() throws Exception {
		String found = service.getListenDevice();
		// In the "|ip&id&0&0&version&type&name|" layout built by ipAddrHelper.getIpAddr, this
		// matches version 3, type 767 and the name LivingRoom.
		assertTrue(found, found.contains("|" + TV + "&"));
		assertTrue(found, found.contains("&3&767&LivingRoom|"));
	}

	@Test
	public void connectsForwardsBothWaysAndCloses() throws Exception {
		connect();
		assertTrue(connectAcks.get(0), connectAcks.get(0).startsWith("(^_^) CONNECT SUCCESS@Connected:" + TV));
		assertTrue(service.isDevConnect());
		assertEquals(TV, service.getConnSvrIP());

		// KEY 66 (play/pause) is printed by the TV; LOGIN brings LOGINACK back as a broadcast
		service.sendCtrCmd(new byte[] { 4, 0, 0x01, 0x10, 66, 0, 0, 0 });
		// Headers are little-endian: the first packet has body length 4, command 0x1001 and the
		// int 66 as body; this one has length 0, command 0x3000 and no body.
		service.sendCtrCmd(new byte[] { 0, 0, 0x00, 0x30 });
		waitFor("TV prints KEY", () -> tvPrinted().contains("recv KEY code=66"));
		waitFor("LOGINACK broadcast", () -> !stateAcks.isEmpty());
		byte[] ack = stateAcks.get(0);
		// The command sits at offsets 2–3; the name is read from offset 8 to the end.
		assertEquals(0x4200, (ack[2] & 0xff) | (ack[3] & 0xff) << 8);
		assertEquals("user42", new String(ack, 8, ack.length - 8, "UTF-8"));

		service.closeDevConnect();
		// Already false here, before the close ack arrives.
		assertFalse(service.isDevConnect());
		waitFor("close ack", () -> connectAcks.size() == 2);
		assertTrue(connectAcks.get(1).startsWith("Q_Q CONNECT CLOSE@Connection closed:" + TV));
	}

	@Test
	public void reportsALostLink() throws Exception {
		connect();
		// Dropping the TV side must produce the EXCEPTION ack and clear the connected state.
		tv.stop();
		waitFor("exception ack", () -> connectAcks.size() == 2);
		assertTrue(connectAcks.get(1), connectAcks.get(1).startsWith("Q_Q CONNECT EXCEPTION@Connection closed"));
		assertFalse(service.isDevConnect());
	}

	@Test
	public void reportsAFailedConnect() throws Exception {
		// With the TV stopped, the connect attempt fails.
		tv.stop();
		service.openDevConnect(TV, "nobody");
		waitFor("failed ack", () -> !connectAcks.isEmpty());
		assertTrue(connectAcks.get(0), connectAcks.get(0).startsWith("Q_Q CONNECT FAILED@Connect failed:" + TV));
		assertFalse(service.isDevConnect());
	}

	@Test
	public void destroyedWhileConnectedLetsTheTvGo() throws Exception {
		connect();
		controller.destroy();
		waitFor("TV sees the phone go", () -> tvPrinted().contains("phone disconnected"));
	}

	@Test
	public void startsAtBoot() {
		Application app = RuntimeEnvironment.getApplication();
		// Calls the receiver directly; the shadow application records the service it starts.
		new RemoteServiceBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull(started);
		assertEquals(new ComponentName(app, MultiService.class), started.getComponent());
	}

	@Test
	public void servesASharedFileOverHttpAndNothingElse() throws Exception {
		Environment.getExternalStorageDirectory().mkdirs();
		File f = File.createTempFile("clip", ".mp4", Environment.getExternalStorageDirectory());
		File outside = File.createTempFile("clip", ".mp4");
		Files.write(f.toPath(), "twelve bytes".getBytes("UTF-8"));
		Files.write(outside.toPath(), "twelve bytes".getBytes("UTF-8"));
		// The URL path is the file's absolute path, which NanoHTTPD.serve checks against the
		// external storage directory. The file in the default temp directory fails that prefix
		// check and gets 403.
		try (InputStream in = new URL("http://127.0.0.1:8085" + f.getAbsolutePath()).openStream()) {
			assertEquals("twelve bytes", new String(in.readAllBytes(), "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8085" + outside.getAbsolutePath()).openConnection();
			assertEquals(403, c.getResponseCode());
		} finally {
			f.delete();
			outside.delete();
		}
	}
}
