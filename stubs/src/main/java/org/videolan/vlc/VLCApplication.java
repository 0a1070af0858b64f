/*
 * Stand-in for the application class of the LibVLC video player library,
 * which can't be had here. The app's Application extends it; it adds nothing.
 */
package org.videolan.vlc;

import android.app.Application;

public class VLCApplication extends Application {
	public VLCApplication() {
		super();
	}
}
