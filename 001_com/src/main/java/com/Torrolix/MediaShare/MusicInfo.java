package com.Torrolix.MediaShare;

class MusicInfo {
	String artist;// artist
	int thumbId;// album id
	int duration;
	String title;// title-name of the music
	String mimeType;// mime type
	String size;
	String filePath;// file path
}
