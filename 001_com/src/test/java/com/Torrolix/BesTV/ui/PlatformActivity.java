package com.Torrolix.BesTV.ui;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part: Activity calls that Robolectric's ShadowActivity answers otherwise than the
 * platform, run by the platform's own code. Its showDialog calls onPrepareDialog before the new
 * dialog's onCreate, where an AlertDialog has no buttons yet (the platform creates the dialog
 * first); its getCurrentFocus gives only what a test set, where the platform gives the window's
 * focused view.
 */
@Implements(Activity.class)
public class PlatformActivity extends ShadowActivity {
	@RealObject
	private Activity activity;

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
