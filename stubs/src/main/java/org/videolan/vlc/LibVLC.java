/*
 * Stand-in for the LibVLC video player library, which can't be had here.
 * It decodes and shows nothing; it keeps the callers' steps working: the
 * library always counts as loaded, reading a media reports "playing" and
 * stopping reports "stopped" through EventManager, and attaching a surface
 * reports the video size back to the owner's setSurfaceSize(int, int), as the
 * native player did when its video output came up. With no video, that size
 * is the surface's own.
 */
package org.videolan.vlc;

import java.lang.reflect.Method;

import android.content.Context;
import android.view.Surface;

public class LibVLC {
	private static LibVLC sInstance;

	/** 0: the library is there (1..3 were its load failures). */
	public static int loadLibrary() {
		return 0;
	}

	public static void useIOMX(Context context) {
	}

	public static synchronized LibVLC getInstance() throws LibVlcException {
		if (sInstance == null)
			sInstance = new LibVLC();
		return sInstance;
	}

	/**
	 * The owner is called back by method name, as the native player did; the
	 * callers hand it as their activity, which has no interface for it.
	 */
	public void attachSurface(Surface surface, Object owner, int width,
			int height) {
		try {
			Method m = owner.getClass().getMethod("setSurfaceSize", int.class,
					int.class);
			m.invoke(owner, width, height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		EventManager.getInstance().callback(EventManager.MediaPlayerVout);
	}

	public void detachSurface() {
	}

	public void readMedia(String mrl, boolean novideo) {
		EventManager.getInstance().callback(EventManager.MediaPlayerPlaying);
	}

	public void stop() {
		EventManager.getInstance().callback(EventManager.MediaPlayerStopped);
	}
}
