package com.Torrolix.Device.media;

import java.util.List;

/**
 * Gives the image items that ImageFragment shows.
 */
public class ImageProvider implements AbstructProvider {

	public List<Image> getList() {
		return ImageFragment.mShareFilePathList;
	}
}
