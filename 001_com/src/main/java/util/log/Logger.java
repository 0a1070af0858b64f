package util.log;

import android.util.Log;

/** One logger for the packet classes. */
public class Logger {
	private static final Logger logger = new Logger();

	public static Logger getLogger() {
		return logger;
	}

	public void info(String tag, String msg) {
		Log.i(tag, msg);
	}
}
