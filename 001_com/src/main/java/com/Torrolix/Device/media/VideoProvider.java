package com.Torrolix.Device.media;

import java.util.List;

/**
 * Gives the video items that VideoFragment shows.
 */
public class VideoProvider implements AbstructProvider {

	public List<Video> getList() {
		return VideoFragment.mShareFilePathList;
	}
}
