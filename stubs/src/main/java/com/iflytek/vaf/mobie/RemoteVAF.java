/*
 * Stand-in for the remote voice-control client of a voice SDK, which can't be
 * had here (no speech service is available). start() takes the listener
 * through a recognition's states on the main thread (recording, volume,
 * recognizing) and ends with this stand-in's error and the end of the session;
 * it never recognises anything.
 */
package com.iflytek.vaf.mobie;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RemoteVAF {
	/** Error code this stand-in reports: no speech service. */
	private static final int ERROR_NO_SERVICE = -1;
	private static final String ERROR_DESC = "no speech service (stand-in)";
	private static final long STEP_MS = 300;

	private static Handler sHandler;

	/** Callbacks of one recognition session. */
	public interface IVAFRecListener {
		void onRec();

		void onVolume(int vol);

		void onRecognizing();

		void onResult(IVAFRecResult res);

		void onError(int errcode, String desc);

		void onDone();

		void onEnd();
	}

	/** A recognition result; the stand-in never makes one. */
	public interface IVAFRecResult {
	}

	/** The TV's address is not used: there is no service to hand it to. */
	public static void init(Context context, String address) {
		sHandler = new Handler(Looper.getMainLooper());
	}

	public static void start(final IVAFRecListener listener, boolean b1,
			boolean b2) {
		sHandler.postDelayed(new Runnable() {
			public void run() {
				listener.onRec();
			}
		}, STEP_MS);
		sHandler.postDelayed(new Runnable() {
			public void run() {
				listener.onVolume(0);
			}
		}, 2 * STEP_MS);
		sHandler.postDelayed(new Runnable() {
			public void run() {
				listener.onRecognizing();
			}
		}, 3 * STEP_MS);
		sHandler.postDelayed(new Runnable() {
			public void run() {
				listener.onError(ERROR_NO_SERVICE, ERROR_DESC);
				listener.onEnd();
			}
		}, 4 * STEP_MS);
	}
}
