/*
 * Stand-in for the exception of the LibVLC video player library, which can't
 * be had here. Thrown when the player can't be made.
 */
package org.videolan.vlc;

public class LibVlcException extends Exception {
	private static final long serialVersionUID = 1L;

	public LibVlcException() {
		super();
	}
}
