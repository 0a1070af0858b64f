/*
 * Stand-in for the TV finder of a voice-control SDK, which can't be had here
 * (a speech service is not available). It finds nothing.
 */
package com.iflytek.vaf.mobie;

public class TVFinder {
	public static void init() {
	}
}
