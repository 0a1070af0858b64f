/*
 * Sends each message straight to android.util.Log under the given tag, at info, error or verbose
 * level.
 */
package util.log;

import android.util.Log;

/** Static shortcuts to android.util.Log. */
public class CLog {

	public static void iLog(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void eLog(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void vLog(String tag, String msg) {
		Log.v(tag, msg);
	}
}
