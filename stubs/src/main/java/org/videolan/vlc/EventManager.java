/*
 * Stand-in for the event dispatcher of the LibVLC video player library, which
 * can't be had here. Player events go to every added handler as a message whose
 * data holds the event code under "event" (260 playing, 261 paused,
 * 262 stopped, 265 end reached, 266 error, 274 video output).
 */
package org.videolan.vlc;

import java.util.ArrayList;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class EventManager {
	static final int MediaPlayerPlaying = 260;
	static final int MediaPlayerPaused = 261;
	static final int MediaPlayerStopped = 262;
	static final int MediaPlayerEndReached = 265;
	static final int MediaPlayerEncounteredError = 266;
	static final int MediaPlayerVout = 274;

	private static EventManager sInstance;

	private ArrayList<Handler> mEventHandler = new ArrayList<Handler>();

	public static synchronized EventManager getInstance() {
		if (sInstance == null)
			sInstance = new EventManager();
		return sInstance;
	}

	public void addHandler(Handler handler) {
		if (!mEventHandler.contains(handler))
			mEventHandler.add(handler);
	}

	public void removeHandler(Handler handler) {
		mEventHandler.remove(handler);
	}

	/** Posts the event to every handler. */
	void callback(int event) {
		for (Handler h : new ArrayList<Handler>(mEventHandler)) {
			Bundle b = new Bundle();
			b.putInt("event", event);
			Message msg = Message.obtain(h);
			msg.setData(b);
			h.sendMessage(msg);
		}
	}
}
