package com.Torrolix.Device.media;

/**
 * One shared image file of another device, as MediaProvider reads it from that device's
 * sharefile.xml: its name, its path there, its MIME type, its size in bytes and the URL it is
 * served at.
 */
public class Image {

	private String title;
	private String path;
	private String mimeType;
	private long size;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
