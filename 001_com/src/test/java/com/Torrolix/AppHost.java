package com.Torrolix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;

import com.Torrolix.Device.media.AudioFragment;
import com.Torrolix.Device.media.ImageFragment;
import com.Torrolix.Device.media.TabActivity;
import com.Torrolix.Device.media.VideoFragment;
import com.Torrolix.Home.HomeActivity;
import com.Torrolix.IntelligentControl.activity.tvInput;
import com.Torrolix.IntelligentControl.base.MyInputConnection;
import com.Torrolix.MultiScreen3.MainActivity;
import com.Torrolix.MultiScreen3.MultiScreenApplication;
import com.Torrolix.TvScreenTouch.gestureAns;
import com.Torrolix.TvScreenTouch.tvScreen;
import com.Torrolix.plug.PlugActivity;
import com.Torrolix.service.MultiService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part, which a device does for the app: the service APK installed beside it, a bind for
 * com.Torrolix.multiservice reaching the real MultiService, the main looper run, started activities
 * brought up. Screens are saved as PNGs under target/screens/.
 */
public final class AppHost {
	public static final String SERVICE_ACTION = "com.Torrolix.multiservice";

	private AppHost() {
	}

	/**
	 * Installs the service package and routes the app's bind to a MultiService it creates; the app
	 * starts as a new process.
	 */
	public static ServiceController<MultiService> installService() {
		newProcess();
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.Torrolix.service";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pi.packageName;
		shadowOf(app.getPackageManager()).installPackage(pi);
		Intent bind = new Intent(SERVICE_ACTION).setPackage(pi.packageName);
		ServiceController<MultiService> service = Robolectric.buildService(MultiService.class, bind).create();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(pi.packageName, MultiService.class.getName()), service.get().onBind(bind));
		return service;
	}

	/**
	 * The app's static state as a new process has it, and the loops the last one's control screens
	 * left running ended: their SystemClock sleeps would run this test's clock on.
	 */
	public static void newProcess() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			Class<?> c = t.getClass().getEnclosingClass();
			if (c == tvInput.class)
				ReflectionHelpers.setField(ReflectionHelpers.getField(t, "this$0"), "thread_run", false);
			else if (c == MyInputConnection.class)
				ReflectionHelpers.setField(ReflectionHelpers.getField(t, "this$0"), "start", false);
		}
		MultiScreenApplication.multiService = null;
		MultiScreenApplication.m_homeHandler = null;
		MultiScreenApplication.m_mediaHandler = null;
		MultiScreenApplication.m_plugHandler = null;
		MultiScreenApplication.m_isShareFlag = false;
		MultiScreenApplication.m_devList.clear();
		MultiScreenApplication.m_otherDevList.clear();
		gestureAns.act = null;
		tvScreen.dw = tvScreen.dh = 0;
		tvInput.sensitivity_radio = 1;
		ImageFragment.mShareFilePathList.clear();
		AudioFragment.mShareFilePathList.clear();
		VideoFragment.mShareFilePathList.clear();
		ReflectionHelpers.<List<?>>getStaticField(TabActivity.class, "m_shareDevList").clear();
		ReflectionHelpers.<List<?>>getStaticField(PlugActivity.class, "mShareFilePathList").clear();
	}

	/** Starts the app as the launcher does; Home, once the splash has passed to it. */
	public static HomeActivity start() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the service bound", () -> MultiScreenApplication.multiService != null);
		idle(3000);
		return AppHost.<HomeActivity>next(main).get();
	}

	/** The TV an earlier run of the app connected to, as its preferences keep it. */
	public static void savedTv(String ip) {
		RuntimeEnvironment.getApplication().getSharedPreferences("connIP", 0).edit().putString("connect_ip", ip).commit();
	}

	/** Whether the service holds a link to a TV. */
	public static boolean connected() {
		try {
			return MultiScreenApplication.multiService.isDevConnect();
		} catch (RemoteException e) {
			throw new AssertionError(e);
		}
	}

	/** A file of size bytes at dir/name on the host's storage. */
	public static File file(File dir, String name, int size) throws IOException {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), new byte[size]);
		return f;
	}

	/** Sets the system property key, a setting the app reads; run the answer to put back what was there. */
	public static Runnable setting(String key, String value) {
		String old = System.setProperty(key, value);
		return () -> {
			if (old == null)
				System.clearProperty(key);
			else
				System.setProperty(key, old);
		};
	}

	/** Runs the main looper for ms of its clock, giving the app's threads real time too. */
	public static void idle(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 100) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue("waited for " + what, done.getAsBoolean());
	}

	/** Brings up the activity that from started last, once it has (a thread may start it), as the platform would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> next(Activity from) throws Exception {
		waitFor("an activity was started", () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup();
	}

	/** Saves what the activity shows as target/screens/NAME.png and prints where. */
	public static File screenshot(Activity a, String name) throws IOException {
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		File f = new File("target/screens/" + name + ".png");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + name + ": " + f.getAbsolutePath());
		return f;
	}
}
