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
import android.view.View;

import com.Torrolix.service.MultiService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part, which a device does for the app: the service APK installed beside it, a bind for
 * com.Torrolix.multiservice reaching the real MultiService, the main looper run, started activities
 * brought up. Screens are saved as PNGs under target/screens/.
 */
public final class AppHost {
	public static final String SERVICE_ACTION = "com.Torrolix.multiservice";

	private AppHost() {
	}

	/** Installs the service package and routes the app's bind to a MultiService it creates. */
	public static ServiceController<MultiService> installService() {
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

	/** Brings up the activity that from started last, as the platform would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> next(Activity from) throws ClassNotFoundException {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertTrue("an activity was started", i != null);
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
