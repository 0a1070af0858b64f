package com.Torrolix;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part: Activity calls that Robolectric's ShadowActivity answers otherwise than the
 * platform, run by the platform's own code. Its showDialog calls onPrepareDialog before the new
 * dialog's onCreate, where an AlertDialog has no buttons yet (the platform creates the dialog
 * first); its getCurrentFocus gives only what a test set, where the platform gives the window's
 * focused view. Its nested shadows let the platform's TabActivity, TabHost and TabSpec run, which
 * Robolectric fakes; those of ActivityGroup and TabActivity extend this one, so a TabActivity's
 * dialogs are the platform's too. A test names all five in its @Config.
 */
@Implements(Activity.class)
public class PlatformActivity extends ShadowActivity {
	@RealObject
	private Activity activity;

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends PlatformActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@ForType(Activity.class)
	interface Platform {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);

		@Direct
		void removeDialog(int id);

		@Direct
		View getCurrentFocus();
	}

	@Implementation
	@Override
	protected void showDialog(int id) {
		showDialog(id, null);
	}

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		return reflector(Platform.class, activity).showDialog(id, args);
	}

	@Implementation
	@Override
	protected void dismissDialog(int id) {
		reflector(Platform.class, activity).dismissDialog(id);
	}

	@Implementation
	@Override
	protected void removeDialog(int id) {
		reflector(Platform.class, activity).removeDialog(id);
	}

	@Implementation
	@Override
	protected View getCurrentFocus() {
		return reflector(Platform.class, activity).getCurrentFocus();
	}
}
