package com.Torrolix.Device.media;

import java.util.List;

/**
 * Gives the audio items that AudioFragment shows.
 */
public class AudioProvider implements AbstructProvider {

	public List<Audio> getList() {
		return AudioFragment.mShareFilePathList;
	}
}
