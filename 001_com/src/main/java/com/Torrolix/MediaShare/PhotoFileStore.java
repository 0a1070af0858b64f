/*
 * Collects every image row of the external media store into the caller's list as maps keyed
 * file_thumb_id, file_path, file_name, file_len and file_mimeType. The cursor is queried once in
 * the constructor and consumed by GetPhoto, so each instance yields its rows only once.
 */
package com.Torrolix.MediaShare;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.List;

public class PhotoFileStore {
	private Activity ati;
	private Cursor cursor;
	String[] thumbColumns = {MediaStore.Images.Thumbnails.DATA,"",MediaStore.Images.Thumbnails.IMAGE_ID};
	String[] mediaColumns = {
	 		MediaStore.Images.Media.DATA, MediaStore.MediaColumns._ID,MediaStore.Images.Media.TITLE,MediaStore.MediaColumns.MIME_TYPE,
	 		MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE
	 		};

	
	public PhotoFileStore(Activity activity) 
	{
		this.ati = activity;
		// managedQuery leaves the cursor's lifecycle to the activity; no filter or sort is
		// applied.
		cursor = ati.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null, null);

	}
	
	public void GetPhoto(List<HashMap<String , Object>> PhotoList)
	{

		if(cursor!=null)
		{
			while (cursor.moveToNext()) 
			{
			
		    PhotoInfo info = new PhotoInfo(); 
		    info.filePath=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		    info.mimeType=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
		    info.title=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
		    info.size=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
		    // The image's own _ID, not a thumbnail row id, is what goes under file_thumb_id.
		    info.thumbId=cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
		    HashMap<String , Object> tempPhotoList = new HashMap<String, Object>();
		    // Rows without a path are skipped, so the list can grow by fewer entries than the
		    // cursor has rows.
		    if(info.filePath!=null)
		    {
		    	tempPhotoList.put("file_thumb_id",info.thumbId);
		    	tempPhotoList.put("file_path",info.filePath);
		    	tempPhotoList.put("file_name",info.title);
		    	tempPhotoList.put("file_len",info.size);
		    	tempPhotoList.put("file_mimeType",info.mimeType);
		    	PhotoList.add(tempPhotoList);
		    } 
			}
		   System.out.println("total Photo File :"+PhotoList.size());
		}
	}

}
