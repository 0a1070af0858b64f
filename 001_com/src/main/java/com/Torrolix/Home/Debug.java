package com.Torrolix.Home;

import android.util.Log;

/** Debug logging of the app. */
public class Debug {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
