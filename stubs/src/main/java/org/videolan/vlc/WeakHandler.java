/*
 * Stand-in for the handler helper of the LibVLC video player library, which
 * can't be had here: a Handler that holds its owner weakly.
 */
package org.videolan.vlc;

import java.lang.ref.WeakReference;

import android.os.Handler;

public class WeakHandler<T> extends Handler {
	private WeakReference<T> mOwner;

	public WeakHandler(T owner) {
		mOwner = new WeakReference<T>(owner);
	}

	/** The owner, or null once it has been collected. */
	public T getOwner() {
		return mOwner.get();
	}
}
