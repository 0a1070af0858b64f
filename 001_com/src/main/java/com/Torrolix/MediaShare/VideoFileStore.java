/*
 * Reads every video row of the external media store into the caller's list, one map per video
 * keyed file_thumb_id (the video's own _ID), file_name, file_path, file_len, file_mimeType and
 * file_duration. The query runs once in the constructor and GetVideo advances that cursor to its
 * end, so each instance yields its rows only once.
 */
package com.Torrolix.MediaShare;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.List;

public class VideoFileStore {
	private Activity ati;
	private Cursor cursor;
	String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA,MediaStore.Video.Thumbnails.VIDEO_ID};
	String[] mediaColumns = {
	 		MediaStore.Video.Media.DATA, MediaStore.MediaColumns._ID,MediaStore.Video.Media.TITLE,MediaStore.MediaColumns.MIME_TYPE,
	 		MediaStore.MediaColumns.SIZE, MediaStore.Video.Media.DURATION
	 		};
	public VideoFileStore(Activity activity) 
	{
		this.ati = activity;
		// managedQuery hands the cursor's lifecycle to the activity; no filter or sort is applied.
		cursor = ati.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null, null);

	}
	
	public void GetVideo(List<HashMap<String , Object>> videoList)
	{

		// A null cursor leaves the list unchanged and prints nothing.
		if(cursor!=null)
		{
		    while (cursor.moveToNext()) 
		    {
		    	VideoInfo info = new VideoInfo();
			    info.filePath=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
			    info.mimeType=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
			    info.title=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
			    // Size comes back as a string, while duration is read as an int of milliseconds.
			    info.size=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
			    info.duration=cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
			    info.thumbId=cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
		    	
			    BitmapFactory.Options opts = new BitmapFactory.Options();
			    opts.inDither=false;	
			    opts.inPreferredConfig=Bitmap.Config.ARGB_8888;
			   
			    HashMap<String , Object> tempVideoList = new HashMap<String, Object>();
			    tempVideoList.put("file_thumb_id",info.thumbId);
			    tempVideoList.put("file_name",info.title);
			    tempVideoList.put("file_path",info.filePath);
			    tempVideoList.put("file_len",info.size);
			    tempVideoList.put("file_mimeType",info.mimeType);
			    tempVideoList.put("file_duration",info.duration);
			    // Entries are appended, so earlier contents of the list remain.
			    videoList.add(tempVideoList);
				}
		    System.out.println("total video File :"+videoList.size());
		}
		
		
		
	}
}
