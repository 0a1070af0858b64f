/*
 * Reads every audio row of the external media store into a list of maps, one per track, keyed
 * file_name, file_path, file_len, file_duration, file_mimeType and file_thumb_id (the album id).
 * The query runs once in the constructor and GetMusic walks that cursor forward, so a second call
 * on the same instance adds nothing.
 */
package com.Torrolix.MediaShare;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.List;

public class MusicFileStore {
	private Activity ati;
	private Cursor cursor;
	
	String[] mediaColumns = {
			 MediaStore.Audio.Media.DATA, MediaStore.MediaColumns._ID,
			 MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE,
			 MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.SIZE,
			 MediaStore.Audio.Media.DURATION, MediaStore.MediaColumns.MIME_TYPE
			};
	
	
	public MusicFileStore(Activity activity) 
	{
		this.ati = activity;
		// managedQuery ties the cursor to the activity's lifecycle, and with no selection or sort
		// order the rows come back in the provider's default order.
		cursor = ati.managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null, null);

	}
	
	/**
	 * Appends to the caller's list instead of replacing it; a null cursor leaves the list
	 * untouched.
	 */
	public void GetMusic(List<HashMap<String , Object>> MusicList)
	{
		if(cursor!=null)
		{
			while(cursor.moveToNext())
			{
				
				MusicInfo info = new MusicInfo();  
				info.filePath = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));// 路径
				int idColumn = cursor
						.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
				cursor.getInt(idColumn);
				
				info.title = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));// 文件标题
				info.artist = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));// 艺术家
				// Size is read as a string, so file_len holds text rather than a number.
				info.size = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));// 大小
				info.thumbId = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
				info.duration = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));// 时长
				info.mimeType = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));// mime类型

				HashMap<String , Object> tempMusicList = new HashMap<String, Object>();
				tempMusicList.put("file_thumb_id",info.thumbId);
				tempMusicList.put("file_name",info.title);
				tempMusicList.put("file_path",info.filePath);
				tempMusicList.put("file_len",info.size);
				tempMusicList.put("",info.artist);
				tempMusicList.put("file_duration",info.duration);
				tempMusicList.put("file_mimeType",info.mimeType);	
				MusicList.add(tempMusicList);
				}
			System.out.println("total Audio File :"+MusicList.size());
		}		
	}	
}
