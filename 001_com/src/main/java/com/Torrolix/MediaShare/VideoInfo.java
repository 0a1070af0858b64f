/*
 * Holds one video row's fields while GetVideo copies them into a map.
 */
package com.Torrolix.MediaShare;

class VideoInfo {
    int thumbId;
	String filePath;
    int duration;
	String title;
    String mimeType;
    String size;
 }
