/*
 * Takes photos, audio and video shared from other apps and plays them on a connected remote
 * device. initData turns each shared URI into an Item through MediaStore queries and adds it to a
 * static list, which the list view shows. Playing an item sends MediaControl an HTTP URL built
 * from the local IP address and the file path, then shows photo or video controls. Playback
 * reports arrive as messages on mHandler, and a one-second timer moves the seek bar forward. With
 * no device connected, a background thread reconnects to a saved IP or opens a device or network
 * screen.
 */
package com.Torrolix.plug;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Torrolix.Home.Debug;
import com.Torrolix.MultiScreen3.DeviceActivity;
import com.Torrolix.MultiScreen3.MediaControl;
import com.Torrolix.MultiScreen3.MultiScreenApplication;
import com.Torrolix.MultiScreen3.R;
import com.Torrolix.MultiScreen3.SetNetActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles every control button in the single onClick below, which dispatches on the view id.
 */
public class PlugActivity extends Activity implements View.OnClickListener {
	private static final String dataPath="";
	private static final String TAG = PlugActivity.class.getSimpleName();
	/**
	 * Static, so the shared items outlive this activity instance. initData clears it before each
	 * new share, and onBackPressed and the quit dialog's confirm button empty it.
	 */
	private static ArrayList<Item> mShareFilePathList = new ArrayList<Item>();
	/**
	 * Projection for audio rows when a file URI is resolved through the MediaStore. Later code
	 * reads only the data path, MIME type and size from it.
	 */
	private static final String[] mCursorCols = new String[] {
            MediaStore.MediaColumns._ID, MediaStore.Audio.AudioColumns.DISPLAY_NAME,
            MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.DURATION,
            MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.ALBUM,
            MediaStore.Audio.AudioColumns.YEAR, MediaStore.Audio.AudioColumns.MIME_TYPE,
            MediaStore.Audio.AudioColumns.SIZE, MediaStore.Audio.AudioColumns.DATA, };
	/**
	 * Projection for video rows in the same file-URI lookup as the audio projection above.
	 */
	private static final String[] mVideoCursorCols = new String[] {
        MediaStore.MediaColumns._ID, MediaStore.Video.VideoColumns.DISPLAY_NAME,
        MediaStore.Video.VideoColumns.TITLE, MediaStore.Video.VideoColumns.DURATION,
        MediaStore.Video.VideoColumns.ARTIST, MediaStore.Video.VideoColumns.ALBUM,
        MediaStore.Video.VideoColumns.MIME_TYPE, MediaStore.Video.VideoColumns.SIZE,
        MediaStore.Video.VideoColumns.DATA, };
	private View PhotoControlView;
	private View VideoControlView;
	private PlugViewAdapter mPlugViewAdapter;
	private ListView mListview;
	private MediaControl mediaCtr = null;
	/**
	 * Index into mShareFilePathList of the item being played. It stays -1 until initView sets it
	 * to 0 for a non-empty list, so playback must not start before that.
	 */
	private int mCurrent =-1;
	/**
	 * switchPlayer sets this to true and a PLAY_EXIT report sets it to false. The quit dialog
	 * calls media_exit only while it is true.
	 */
	private boolean isPlay = false;
	private Timer timer = null;
	private TimerTask task = null;
	/**
	 * Period, and also initial delay, of the position timer, in milliseconds.
	 */
	private int mlTimes = 1000;
	/**
	 * Seconds counted since the last reported position. Each tick adds it to currentpos/1000 to
	 * estimate the position shown, and it resets to 0 on a new timer, a pause, or a run past the
	 * end.
	 */
	private int mlCount = 0;
	private boolean Playing_Photo = true;
	/**
	 * While this is true, timer ticks do not move the displayed position. Seeking, a stop, a pause
	 * and a new video set it; PLAY_START, PLAY_PRE and the navigation and volume buttons clear it.
	 */
	private boolean isPause = false;
	/**
	 * Both values are kept in milliseconds and divided by 1000 for display. Device state reports
	 * and setMsg overwrite them.
	 */
	private int duration = 0;
	private int currentpos = 0;
	/**
	 * Dialog id passed to showDialog and handled in onCreateDialog.
	 */
	private final int QUIT = 2;
	private MultiScreenApplication mApp=null;

	private ImageButton photo_left_rotation;
	private ImageButton photo_right_rotation;
	private View photo_one_quit_ll;
	private ImageButton photo_one_quit;
	private ImageButton photo_zoomin;
	private View photo_zoomin_ll;
	private ImageButton photo_zoomout;
	private View photo_zoomout_ll;
	private ImageButton photo_play;
	private View photo_play_ll;
	private ImageButton photo_quit;
	private View photo_multi_quit_ll;
	private ImageButton photo_next;
	private View photo_next_ll;
	private ImageButton photo_previous;
	private View photo_previous_ll;
	
	private ImageButton video_play;
	private ImageButton video_previous;
	private View video_previous_ll;
	private ImageButton video_next;
	private View video_next_ll;
	private ImageButton video_quit;
	private TextView video_timed;
	private TextView video_times;
	private SeekBar video_seekBar;
	private ImageButton video_vol_reduce;
	private ImageButton video_vol_add;
	/**
	 * Projection for image rows. It includes the _ID column, which the thumbnail lookup in
	 * initData needs.
	 */
	String [] mPhotoCursorCols=new String[]{  MediaStore.Images.Media.DATA,MediaStore.MediaColumns._ID,MediaStore.Images.ImageColumns.TITLE,
   		 MediaStore.Images.ImageColumns.MIME_TYPE,MediaStore.Images.ImageColumns.DISPLAY_NAME,MediaStore.Images.ImageColumns.SIZE};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before initData and initView. initData must also come before initView,
		// because initView sets mCurrent to 0 only when the list already holds items.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plug_in);
		
		init();
		initData();
		initView();
		for(int i = 0;i<mShareFilePathList.size();i++){
			Log.i(TAG, "mShareFilePathList = "+mShareFilePathList.get(i).path);
		}
		
	}
	/**
	 * Binds the photo control panel, which stays hidden until ToPhoto shows it. Each *_ll view is
	 * the container that onePhoto and multiPhoto hide or show as a group.
	 */
	private void initPhoto(){
		PhotoControlView = findViewById(R.id.plug_music_control);
		PhotoControlView.setVisibility(View.GONE);
		PhotoControlView.setOnClickListener(this);
		photo_left_rotation = (ImageButton)PhotoControlView.findViewById(R.id.photo_left_rotation);
		photo_left_rotation.setOnClickListener(this);
		photo_right_rotation = (ImageButton)PhotoControlView.findViewById(R.id.photo_right_rotation);
		photo_right_rotation.setOnClickListener(this);
		photo_zoomin_ll = PhotoControlView.findViewById(R.id.photo_zoomin_ll);
		photo_zoomin = (ImageButton)PhotoControlView.findViewById(R.id.photo_zoomin);
		photo_zoomin.setOnClickListener(this);
		photo_zoomout_ll = PhotoControlView.findViewById(R.id.photo_zoomout_ll);
		photo_zoomout = (ImageButton)PhotoControlView.findViewById(R.id.photo_zoomout);
		photo_zoomout.setOnClickListener(this);
		photo_previous_ll = PhotoControlView.findViewById(R.id.photo_previous_ll);
		photo_previous = (ImageButton)PhotoControlView.findViewById(R.id.photo_previous);
		photo_previous.setOnClickListener(this);
		photo_next_ll = PhotoControlView.findViewById(R.id.photo_next_ll);
		photo_next = (ImageButton)PhotoControlView.findViewById(R.id.photo_next);
		photo_next.setOnClickListener(this);
		photo_multi_quit_ll = PhotoControlView.findViewById(R.id.photo_multi_quit_ll);
		photo_quit = (ImageButton)PhotoControlView.findViewById(R.id.photo_multi_quit);
		photo_quit.setBackgroundResource(R.drawable.bestv_quit_btn_selecor);
		photo_quit.setOnClickListener(this);
		photo_play_ll = PhotoControlView.findViewById(R.id.photo_play_ll);
		photo_play = (ImageButton)PhotoControlView.findViewById(R.id.photo_play);
		photo_play.setOnClickListener(this);
		photo_one_quit_ll = PhotoControlView.findViewById(R.id.photo_one_quit_ll);
		photo_one_quit = (ImageButton)PhotoControlView.findViewById(R.id.photo_one_quit);
		photo_one_quit.setBackgroundResource(R.drawable.bestv_quit_btn_selecor);
		photo_one_quit.setOnClickListener(this);
	}
	/**
	 * Shows the controls for a single shared photo.
	 */
	private void onePhoto(){
		photo_play_ll.setVisibility(View.GONE);
		photo_previous_ll.setVisibility(View.GONE);
		photo_next_ll.setVisibility(View.GONE);
		photo_multi_quit_ll.setVisibility(View.GONE);
		
		photo_left_rotation.setVisibility(View.VISIBLE);
		photo_right_rotation.setVisibility(View.VISIBLE);
		photo_one_quit_ll.setVisibility(View.VISIBLE);
		photo_zoomin_ll.setVisibility(View.VISIBLE);
		photo_zoomout_ll.setVisibility(View.VISIBLE);
	}
	/**
	 * Inverse of onePhoto: with several items it offers play, previous, next and the multi-item
	 * quit button, and hides rotation and zoom.
	 */
	private void multiPhoto(){
		photo_left_rotation.setVisibility(View.GONE);
		photo_right_rotation.setVisibility(View.GONE);
		photo_one_quit_ll.setVisibility(View.GONE);
		photo_zoomin_ll.setVisibility(View.GONE);
		photo_zoomout_ll.setVisibility(View.GONE);
		
		photo_play_ll.setVisibility(View.VISIBLE);
		photo_previous_ll.setVisibility(View.VISIBLE);
		photo_next_ll.setVisibility(View.VISIBLE);
		photo_multi_quit_ll.setVisibility(View.VISIBLE);
	}
	/**
	 * The volume buttons get both a click listener, for a single step, and a touch listener, which
	 * starts the repeating mRepeater while the button is held.
	 */
	private void initVideo(){
		VideoControlView = findViewById(R.id.plug_video_control);
		VideoControlView.setVisibility(View.GONE);
		VideoControlView.setOnClickListener(this);
		video_vol_reduce = (ImageButton)VideoControlView.findViewById(R.id.video_vol_reduce);
		video_vol_reduce.setOnClickListener(this);
		video_vol_reduce.setOnTouchListener(setVolOnTouchListener());
		video_vol_add = (ImageButton)VideoControlView.findViewById(R.id.video_vol_add);
		video_vol_add.setOnClickListener(this);
		video_vol_add.setOnTouchListener(setVolOnTouchListener());
		video_play  = (ImageButton)VideoControlView.findViewById(R.id.video_play);
		video_play.setOnClickListener(this);
		video_previous_ll = VideoControlView.findViewById(R.id.video_previous_ll);
		video_previous = (ImageButton)VideoControlView.findViewById(R.id.video_previous);
		video_previous.setOnClickListener(this);
		video_next_ll = VideoControlView.findViewById(R.id.video_next_ll);
		video_next = (ImageButton)VideoControlView.findViewById(R.id.video_next);
		video_next.setOnClickListener(this);
		video_quit = (ImageButton)VideoControlView.findViewById(R.id.mv_multi_quit);
		video_quit.setBackgroundResource(R.drawable.bestv_quit_btn_selecor);
		video_quit.setOnClickListener(this);
		video_timed = (TextView)VideoControlView.findViewById(R.id.video_timed);
		video_times = (TextView)VideoControlView.findViewById(R.id.video_times);
		video_seekBar = (SeekBar)VideoControlView.findViewById(R.id.video_seekBar);
		video_seekBar.setOnSeekBarChangeListener(setOnSeekBarChangeListener());
	}
	/**
	 * mCurrent must be a valid index here. initData sets every Item duration to 0, so the total
	 * time shows 00:00 until the timer tick rewrites it from the reported duration.
	 */
	private void oneVideo(){
		video_timed.setText("00:00");
		video_times.setText(getDuration(mShareFilePathList.get(mCurrent).duration/1000));
		video_previous_ll.setVisibility(View.GONE);
		video_next_ll.setVisibility(View.GONE);
	}
	private void multiVideo(){
		video_previous_ll.setVisibility(View.VISIBLE);
		video_next_ll.setVisibility(View.VISIBLE);
	}
	/**
	 * Resets the time labels and seek bar, then shows the video panel in place of the photo panel.
	 */
	private void ToVideo(){
		video_timed.setText("00:00");
		video_times.setText("00:00");
		video_seekBar.setProgress(0);
		if(VideoControlView.getVisibility() == View.GONE)
			VideoControlView.setVisibility(View.VISIBLE);
		if(PhotoControlView.getVisibility() == View.VISIBLE)
			PhotoControlView.setVisibility(View.GONE);
	}
	private void ToPhoto(){
		if(PhotoControlView.getVisibility()==View.GONE)
			PhotoControlView.setVisibility(View.VISIBLE);
		if(VideoControlView.getVisibility() == View.VISIBLE)
			VideoControlView.setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		// If a device is already connected when the activity becomes visible, sharing starts at
		// once. Otherwise a later DEV_CONNECT_CODE message in mHandler starts it.
		try {
			if(MultiScreenApplication.multiService!=null){
				if(MultiScreenApplication.multiService.isDevConnect() && mShareFilePathList.size()>0){
					ConnstartPlay();
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		super.onStart();
	}
	@Override
	protected void onRestart() {
		// Restores the plug flag that onStop switched back to the default on mediaCtr.
		mediaCtr.setIsPlug(MediaControl.PLUG_FLAG);
		super.onRestart();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStop() {
		mediaCtr.setIsPlug(MediaControl.DEFAULT_FLAG);
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		Log.i(TAG, "mShareFilePathList.clear()");
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		// Clears the shared list and tells the remote side to exit playback before leaving.
		finish();
		mShareFilePathList.clear();
		mediaCtr.media_exit();
		super.onBackPressed();
	}
	
	/**
	 * For a photo, shows the photo panel in its one-item or many-item layout. For anything else,
	 * it resets the video position state and sets isPause, so ticks stay still until the device
	 * reports a start.
	 */
	private void switchPlayer(Item item){
		if(isPhoto(item)){
			Playing_Photo = true;
			ToPhoto();
			if(mShareFilePathList.size() == 1)
				onePhoto();
			else
				multiPhoto();
		}else{
			isPause = true;
			currentpos = 0;
			duration = 0;
			Playing_Photo = false;
			video_seekBar.setProgress(0);
			ToVideo();
			// Only the single-item case changes the video layout here.
			if(mShareFilePathList.size() == 1)
				oneVideo();
		}
		isPlay = true;
	}
	private static boolean isLogin = true;
	private void init(){
		// Registering mHandler as the application's plug handler is how service state reports and
		// device events reach this activity. mediaCtr is created here, and the lifecycle and click
		// handlers depend on it.
		mApp=(MultiScreenApplication)getApplication();
		MultiScreenApplication.m_plugHandler=mHandler;
		mApp.ToStartSerives();
		mApp.ToRegisterReceiver();
		MultiScreenApplication.m_isShareFlag = true;
		// Sets mApp.isWifiFlag, which NetFind later checks before it looks for devices.
		getWifi();
		mediaCtr = new MediaControl();
		mediaCtr.setIsPlug(MediaControl.PLUG_FLAG);
		mListview = (ListView)findViewById(R.id.plug_listview);
		mListview.setOnItemClickListener(setListViewItemClickListener());
		mPlugViewAdapter=new PlugViewAdapter(this);
		mListview.setAdapter(mPlugViewAdapter);
		initPhoto();
		initVideo();
	}
	/**
	 * Builds Item entries from the launching intent. For example, a file URI for /sdcard/a.jpg is
	 * typed IMAGES, queried in the external images table where _data equals the path, and its
	 * first row becomes one Item with a micro thumbnail.
	 */
	private void initData(){
		Intent intent = getIntent();
		Debug.debug(TAG, "initData intent "+intent.toString());
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
        	 // A new single share replaces any items left from an earlier share.
        	 mShareFilePathList.clear();
        	 Bundle extras = intent.getExtras();
        	 Debug.debug(TAG, "initData intent Bundle"+extras.toString());
        	 if (extras.containsKey(Intent.EXTRA_STREAM)) {
        		  Uri uri = (Uri)extras.getParcelable(Intent.EXTRA_STREAM);
        		  Debug.debug(TAG, "initData intent Bundle uri"+uri.toString());
        		  String scheme = uri.getScheme();
        		  Debug.debug(TAG, "initData intent Bundle uri scheme"+scheme);
        		  // A content URI is queried directly with all columns. The ImageColumns constants
        		  // are the shared MediaColumns names, so they also work for audio and video rows.
        		  if(scheme.equals("content")){
        			  Item item=new Item();
	            	    ContentResolver cr = getContentResolver();
	            	    Cursor cursor = cr.query(uri, null, null, null, null);
	            	    cursor.moveToFirst();
	            	    // A row without a data-path column ends processing, so this share leaves
	            	    // the list empty.
	            	    if (cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) < 0) {
	            	    	cursor.close();
	            	    	return;
	            	    }
	        	    	item.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
	        	    	item.name = getFileName(item.path);
	        	    	item.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE));
	        	    	item.size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE));
	        	    	Debug.debug(TAG, "Video "+cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE)));
	        	    	Debug.debug(TAG, "Images "+cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE)));
	        	    	// Only rows whose MIME type is neither video nor audio get a thumbnail,
	        	    	// fetched by their MediaStore _ID at micro size.
	        	    	if (!isVideo(item) && !isAudio(item)) {
	        	    		int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
	        	   	    	item.b = Thumbnails.getThumbnail(cr, id, Thumbnails.MICRO_KIND,
	        	   	                  null);
	        	   	    }
	        	    	item.duration = 0;
	        			mShareFilePathList.add(item);
        	    	    cursor.close();
        		  }else if(scheme.equals("file")){
        			  Debug.debug(TAG, ""+uri.getPath());
        			  Item item=new Item();
        			  FILE_TYPE fileType;
        			  Uri Media_URI;
        			  String where;
        		      String[] selectionArgs; 
        		      // A missing file only shows a toast. Processing goes on, and the MediaStore
        		      // query below decides whether an Item is added.
        		      if(!new File(uri.getPath()).exists()){
        					Toast .makeText(this, "sorry, the file is not exit!",Toast. LENGTH_SHORT).show();
        			  }
        			  String filePath =uri.getPath();
        			         fileType=FileType(filePath); 
        	          // A path in MediaStore URI form is queried as-is, with no selection.
        	          if(filePath.startsWith("content://media/")){ 
        	              Media_URI = uri; 
        	              where=null; 
        	              selectionArgs=null; 
        	          }else{ 
        	        	  
        	              if(filePath.indexOf(dataPath)< 0){ 
        	                  filePath=dataPath+filePath; 
        	              } 
        	            	  
        	             // The extension picks the MediaStore table. A type of OTHER ends
        	             // processing without adding anything.
        	             if (fileType == FILE_TYPE.IMAGES) { 
	        	                  Media_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI; 
	        	              } else if (fileType == FILE_TYPE.AUDIO) { 
	        	                  Media_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI; 
	        	              } else if (fileType == FILE_TYPE.VIDEO) { 
	        	                  Media_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI; 
	        	              } else{ 
	        	                  return; 
	        	              }
        	              where=MediaStore.Images.Media.DATA+"=?"; 
        	              selectionArgs = new String[] { filePath }; 
        	          }
        	        ContentResolver cr = getContentResolver(); 
        			Cursor cursor = null;
        			 // The projection matches the table chosen above, so the columns read below
        			 // exist in the result.
        			 if (fileType == FILE_TYPE.IMAGES) { 
	  			        cursor = cr.query(Media_URI,mPhotoCursorCols, where, selectionArgs, null); 
	  			     } else if (fileType == FILE_TYPE.AUDIO) { 
	  				        cursor = cr.query(Media_URI,mCursorCols, where, selectionArgs, null); 
	  				     }else if (fileType == FILE_TYPE.VIDEO) { 
	 			        cursor = cr.query(Media_URI,mVideoCursorCols, where, selectionArgs, null); 
	 			     }
        			 else { 
  			        return; 
  			     }
      			   Debug.debug(TAG, "cursor = "+cursor.toString());
  			// No matching row means the share adds nothing, and the list stays empty.
  			if (cursor == null || cursor.getCount() == 0) { 
  				  Debug.debug(TAG, "cursor = null||cursor.getCount() == 0");
  			        return; 
  			 }
        			 cursor.moveToFirst();
        	    	item.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
        	    	item.name = getFileName(item.path);
        	    	item.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE));
        	    	item.size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE));
        	    	Debug.debug(TAG, "Video "+cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE)));
        	    	Debug.debug(TAG, "Images "+cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE)));
        	    	if (!isVideo(item) && !isAudio(item)) {
        	    		int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
        	   	    	item.b = Thumbnails.getThumbnail(cr, id, Thumbnails.MICRO_KIND,
        	   	                  null);
        	   	    }
      			    item.duration = 0;
      				mShareFilePathList.add(item);
        		  }
        	 }
         } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) { 
        	  mShareFilePathList.clear();
        	  Bundle extras = intent.getExtras();
        	  if (extras.containsKey(Intent.EXTRA_STREAM)) {
        	    ArrayList<Parcelable> list = extras.getParcelableArrayList(Intent.EXTRA_STREAM);
        	    for (Parcelable pa : list) {
        	      Uri uri = (Uri) pa; 
        	      String scheme = uri.getScheme();
        	      if(scheme.equals("content")){
        	    	  Item item=new Item();
        	    	    ContentResolver cr = getContentResolver();
        	    	    Cursor cursor = cr.query(uri, null, null, null, null);
        	    	    cursor.moveToFirst();
        	    	    if (cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) < 0) {
        	    	    	cursor.close();
        	    	    	continue;
        	    	    }
	        	    	item.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
	        	    	item.name = getFileName(item.path);
	        	    	item.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE));
	        	    	item.size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE));
	        	    	Debug.debug(TAG, "Video "+cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE)));
	        	    	Debug.debug(TAG, "Images "+cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE)));
	        	    	// Parses the size string for logging only; the stored Item.size stays a
	        	    	// string.
	        	    	Debug.debug(TAG, "Integer "+Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE))));
	        	    	if (!isVideo(item) && !isAudio(item)) {
	        	    		int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
	        	   	    	item.b = Thumbnails.getThumbnail(cr, id, Thumbnails.MICRO_KIND,
	        	   	                  null);
	        	   	    }
	        	    	item.duration = 0;
	        			mShareFilePathList.add(item);
        	    	    cursor.close();
        	      }else if(scheme.equals("file")){
        	    	  Debug.debug(TAG, ""+uri.getPath());
        			  Item item=new Item();
        			  FILE_TYPE fileType;
        			  Uri Media_URI;
        			  String where;
        		      String[] selectionArgs; 
        		      if(!new File(uri.getPath()).exists()){
        					Toast .makeText(this, "sorry, the file is not exit!",Toast. LENGTH_SHORT).show();
        			  }
        			  String filePath =uri.getPath();
        			         fileType=FileType(filePath); 
        	          if(filePath.startsWith("content://media/")){ 
        	              Media_URI = uri; 
        	              where=null; 
        	              selectionArgs=null; 
        	          }else{ 
        	        	  
        	              if(filePath.indexOf(dataPath)< 0){ 
        	                  filePath=dataPath+filePath; 
        	              } 
        	            	  
        	             if (fileType == FILE_TYPE.IMAGES) { 
	        	                  Media_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI; 
	        	              } else if (fileType == FILE_TYPE.AUDIO) { 
	        	                  Media_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI; 
	        	              } else if (fileType == FILE_TYPE.VIDEO) { 
	        	                  Media_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI; 
	        	              } else{ 
	        	                  continue; 
	        	              }
        	              where=MediaStore.Images.Media.DATA+"=?"; 
        	              selectionArgs = new String[] { filePath }; 
        	          }
        	        ContentResolver cr = getContentResolver(); 
        			Cursor cursor = null;
        			 if (fileType == FILE_TYPE.IMAGES) { 
 			        cursor = cr.query(Media_URI,mPhotoCursorCols, where, selectionArgs, null); 
 			     } else if (fileType == FILE_TYPE.AUDIO) { 
 				        cursor = cr.query(Media_URI,mCursorCols, where, selectionArgs, null); 
 				     }else if (fileType == FILE_TYPE.VIDEO) { 
				        cursor = cr.query(Media_URI,mVideoCursorCols, where, selectionArgs, null); 
				     }
        			 else { 
 			        continue; 
 			     }
       			   Debug.debug(TAG, "cursor = "+cursor.toString());
 			if (cursor == null || cursor.getCount() == 0) { 
 				  Debug.debug(TAG, "cursor = null||cursor.getCount() == 0");
 			        continue; 
 			 }
       			 cursor.moveToFirst();
       	    	item.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
       	    	item.name = getFileName(item.path);
       	    	item.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE));
       	    	item.size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE));
       	    	Debug.debug(TAG, "Video "+cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE)));
       	    	Debug.debug(TAG, "Images "+cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE)));
       	    	if (!isVideo(item) && !isAudio(item)) {
       	    		int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
       	   	    	item.b = Thumbnails.getThumbnail(cr, id, Thumbnails.MICRO_KIND,
       	   	                  null);
       	   	    }
     			    item.duration = 0;
     				mShareFilePathList.add(item);
        	      }
        	    }
        	  }
        	} 
	}
	/**
	 * Types a file by the text from its last dot, lowercased. For example, "Clip.MKV" gives ".mkv"
	 * and VIDEO, and "a.JPG" gives ".jpg" and IMAGES. A name with no dot is compared whole.
	 */
	public FILE_TYPE FileType(String name) { 
        int start=0; 
        if(name.lastIndexOf(".")==-1){ 
            start=0; 
        } else { 
            start=(name.lastIndexOf(".")); 
        } 
        String postfix=name.substring(start,name.length()).toLowerCase(); 
        FILE_TYPE FileType; 
        if (postfix.equals(".bmp") || postfix.equals(".gif") || 
                postfix.equals(".png") || postfix.equals(".jpg")) { 
            FileType = FILE_TYPE.IMAGES; 
        } else if (postfix.equals("") || postfix.equals("") || 
                postfix.equals("") || postfix.equals(".ogg") || 
                postfix.equals(".pcm") || postfix.equals(".wav") || 
                postfix.equals(".flac") || postfix.equals("") || 
                postfix.equals("")) { 
            FileType = FILE_TYPE.AUDIO; 
        } else if (postfix.equals("") || postfix.equals(".avi") || 
                postfix.equals(".mpeg") || postfix.equals("") || 
                postfix.equals("") || postfix.equals("") || 
                postfix.equals("") || postfix.equals("") || 
                postfix.equals("") || postfix.equals("") || 
                postfix.equals("") || postfix.equals("") || 
                postfix.equals(".xvid") || postfix.equals(".mkv") || 
                postfix.equals(".divx") || postfix.equals("")) { 
            FileType = FILE_TYPE.VIDEO; 
        } else { 
            FileType = FILE_TYPE.OTHER; 
        } 
        return FileType; 
    } 

	/**
	 * Plays the tapped row. Is_Next tells playFile whether later items exist: with 3 items,
	 * position 1 sends 1 and position 2 sends 0.
	 */
	public AdapterView.OnItemClickListener setListViewItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position,long id) {	
				int Is_Next=0;
				mCurrent=position;
				if(position<mShareFilePathList.size()-1)
					Is_Next=1;
				try {
					if(MultiScreenApplication.multiService.isDevConnect()){
						// The size string must parse as an int; a non-numeric size is caught below
						// and nothing plays. With no device connected, FindDev starts a search
						// instead.
						mediaCtr.playFile(getFileUrl(mShareFilePathList
								.get(position)), Integer.parseInt(mShareFilePathList
								.get(position).size), Is_Next,mApp.getLocalIpAddress());
						switchPlayer(mShareFilePathList.get(position));
						mListview.setSelection(mCurrent);
					}else
						FindDev();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (RemoteException e) {
					e.printStackTrace();
				}

			}
		};
	}
	private void showNoCon() {
		Toast toast=Toast.makeText(this, getResources().getText(R.string.no_share),Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	/**
	 * Compares the first five characters of the MIME type, so "image/jpeg" gives "image". The MIME
	 * type must be non-null and at least five characters long, or subSequence throws. The same
	 * holds for isVideo and isAudio.
	 */
	private boolean isPhoto(Item item){
		return item.mimeType.subSequence(0, 5).equals("image");
		
	}
	private boolean isVideo(Item item){
		return item.mimeType.subSequence(0, 5).equals("video");
		
	}
	private boolean isAudio(Item item){
		return item.mimeType.subSequence(0, 5).equals("audio");
	}
	private String getFileUrl(Item item){
		String fileUrl = null;
		String path = item.path;
		if(isPhoto(item))
			fileUrl = "http://"+mApp.getLocalIpAddress()+":8085"+path+"&MP";
		else if(isAudio(item)){
			fileUrl = "http://"+mApp.getLocalIpAddress()+":8085"+path+"&MA";
			
		}else if(isVideo(item)){
			fileUrl = "http://"+mApp.getLocalIpAddress()+":8085"+path+"&MV";
		}
		return fileUrl;
		
	}
	/**
	 * Text after the last slash: "/sdcard/DCIM/a.jpg" gives "a.jpg". With no slash, -1+1 is 0 and
	 * the whole path comes back.
	 */
	private static String getFileName(String path) {
		return path.substring((path.lastIndexOf('/') == -1 ? 0 : path.lastIndexOf('/'))+1, path.length());
	}
	/**
	 * Text after the last '&', as built by getFileUrl: "...a.jpg&MA" gives "MA". With no '&', the
	 * whole string comes back.
	 */
	private static String getType(String path) {
		return path.substring((path.lastIndexOf('&') == -1 ? 0 : path.lastIndexOf('&'))+1, path.length());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the quit confirmation. Returning true for every key code means this activity
		// consumes all key-down events.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(QUIT);
		}
		return true;
	}
	
	/**
	 * One shared media entry. size holds the cursor's text value and is parsed with
	 * Integer.parseInt before each playFile call. b is set only for images, and duration is always
	 * 0 as built by initData.
	 */
	class Item {
		String mimeType;
		String name;
		String path;
		String size;
		Bitmap b;
		int duration;
	}
	/**
	 * Reads the static list directly, so the rows match whatever initData left in
	 * mShareFilePathList.
	 */
	class PlugViewAdapter extends BaseAdapter {
		private final Context mContext;

		public PlugViewAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mShareFilePathList.size();
		}

		@Override
		public Object getItem(int position) {
			return mShareFilePathList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through the ViewHolder tag. An image row shows its thumbnail, or a
		 * default photo icon when none was loaded; audio and video rows show fixed icons.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.plug_item_view, null);
				holder.itemImg = (ImageView) convertView
						.findViewById(R.id.plug_item_img);
				holder.itemName = (TextView) convertView
						.findViewById(R.id.plug_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.itemName.setText(mShareFilePathList.get(position).name);
			if(isPhoto(mShareFilePathList.get(position))){
				if (mShareFilePathList.get(position).b != null) {
					holder.itemImg.setImageBitmap(mShareFilePathList.get(position).b);
				} else {
					holder.itemImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_photo_thum));
				}
			}else if(isAudio(mShareFilePathList.get(position))){ 
				holder.itemImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_music_thum));
			}else if(isVideo(mShareFilePathList.get(position))){
				holder.itemImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_video_thum)); 
			}
			return convertView;
		}

		private  class ViewHolder {
			ImageView itemImg;
			TextView itemName;
		}
	}
	/**
	 * Formats seconds as mm:ss. 125 gives minute 2 and second 5, so "02:05". Minutes are not
	 * capped at 59, so 3725 gives "62:05".
	 */
	public String getDuration(int length){
		long minute = length / 60;
        long second = length % 60;
        String strMinute = null;
        String strSecond = null;
        if (minute < 10) {
            strMinute = "0" + minute;
        } else {
            strMinute = minute + "";
        }
        if (second < 10) {
            strSecond = "0" + second;
        } else {
            strSecond = second + "";
        }
        return strMinute + ":" + strSecond;
	}

	/**
	 * At the first item there is nothing earlier, so only a toast is shown.
	 */
	private void previous() {
		if (mCurrent >=1) {
			mCurrent--;
			play();
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.first),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends the item at mCurrent to the device and switches the panels. It also serves as the
	 * photo play button, which resends the current item.
	 */
	private void play() {
		int Is_Next = 0;
		if (mCurrent < mShareFilePathList.size() - 1)
			Is_Next = 1;
		try {
			if(MultiScreenApplication.multiService.isDevConnect()){
				mediaCtr.playFile(getFileUrl(mShareFilePathList
						.get(mCurrent)),
						Integer.parseInt(mShareFilePathList.get(mCurrent).size), Is_Next,mApp.getLocalIpAddress());
				switchPlayer(mShareFilePathList.get(mCurrent));
				mListview.setSelection(mCurrent);
			}else
				FindDev();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Past the last item it marks playback paused and shows play icons instead of advancing.
	 */
	private void next() {
		if (mCurrent < mShareFilePathList.size() - 1) {

			mCurrent++;
			play();
		} else {
			isPause = true;
			photo_play.setBackgroundResource(R.drawable.share_play_selector);
			video_play.setBackgroundResource(R.drawable.share_play_selector);
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.last),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reacts to a state report from the device. Several branches call next, so a single report can
	 * chain into sending the following item.
	 */
	private void UpdateState(int playstate, int currentpos, int duration,
			String fileurl) {
		switch (playstate) {
		case MediaControl.PLAY_ERROR:
			// An item that cannot play is skipped automatically unless it is the last one.
			if (mCurrent < mShareFilePathList.size() - 1) {

				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.canNotPlay)
								+ getResources().getString(R.string.atuoNext),
						Toast.LENGTH_SHORT).show();
				next();
			}
			break;
		case MediaControl.PLAY_START:
			isPause = false;
			Debug.debug(TAG, "MediaControl.PLAY_START");
			// A photo that starts moves straight on to the next item. Audio and video go through
			// setMsg, which starts the position timer.
			if (isPhoto(mShareFilePathList.get(mCurrent)))
				next();
			else
				setMsg(playstate, currentpos, duration, fileurl);
			video_play.setBackgroundResource(R.drawable.share_pause_selector);
			photo_play.setBackgroundResource(R.drawable.share_pause_selector);
			break;
		case MediaControl.PLAY_STOP:
			isPause = true;
			// When one item stops, the next one is sent unless this was the last.
			if (mCurrent < mShareFilePathList.size() - 1) {
				next();
				if(isPhoto(mShareFilePathList.get(mCurrent)))
					photo_play.setBackgroundResource(R.drawable.share_pause_selector);
			}
			video_play.setBackgroundResource(R.drawable.share_play_selector);
			break;
		case MediaControl.PLAY_PAUSE:
			isPause = true;
			video_play.setBackgroundResource(R.drawable.share_play_selector);
			photo_play.setBackgroundResource(R.drawable.share_play_selector);
			break;
		case MediaControl.PLAY_PRE:
			// Same as PLAY_START except that photos do not advance.
			isPause = false;
			Debug.debug(TAG, "MediaControl.PLAY_START");

			setMsg(playstate, currentpos, duration, fileurl);

			video_play.setBackgroundResource(R.drawable.share_pause_selector);
			photo_play.setBackgroundResource(R.drawable.share_pause_selector);
			break;

		case MediaControl.PLAY_EXIT:
			video_play.setBackgroundResource(R.drawable.share_play_selector);
			photo_play.setBackgroundResource(R.drawable.share_play_selector);
			Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT)
					.show();
			isPlay = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Branches on the type suffix of the reported URL. A photo either shows the pause icon, when
	 * paused, or advances. Audio and video store the reported position and duration and start the
	 * tick timer.
	 */
	private void setMsg(int playstate, int currentpos, int duration,
			String fileurl) {
		if (getType(fileurl).equals("MP") || getType(fileurl).equals("")) {
			if (isPause) {
				photo_play.setBackgroundResource(R.drawable.share_pause_selector);
			} else {
				next();
			}
		} else if (getType(fileurl).equals("MA") || getType(fileurl).equals("")) {
			this.currentpos = currentpos;
			this.duration = duration;
			setTimer(playstate, fileurl);
			video_play.setBackgroundResource(R.drawable.share_pause_selector);
		} else if (getType(fileurl).equals("MV") || getType(fileurl).equals("")) {
			this.currentpos = currentpos;
			this.duration = duration;
			setTimer(playstate, fileurl);
			video_play.setBackgroundResource(R.drawable.share_pause_selector);
		}
	}
	/**
	 * Always resets mlCount, but creates the timer only once. Nothing in this class sets timer or
	 * task back to null, so later calls only restart the count.
	 */
	private void setTimer(int playstate, String fileurl) {
		mlCount = 0;
		if (timer == null && task == null) {

			task = new TimerTask() {
				@Override
				public void run() {
					// The TimerTask runs on the timer's own thread, so it posts message 8 to
					// mHandler and the UI changes happen on the main thread. No tick is sent while
					// the device is disconnected.
					Message msg = new Message();
					try {
						if (MultiScreenApplication.multiService.isDevConnect()) {
							msg.what =8;
							mHandler.sendMessage(msg);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			};
			// A daemon timer, first firing after mlTimes milliseconds and then every mlTimes
			// milliseconds.
			timer = new Timer(true);
			timer.schedule(task, mlTimes, mlTimes);
		}

	}
	/**
	 * Created when the activity is constructed, so its messages are handled on the main thread.
	 * Both the timer and the application deliver messages here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MultiScreenApplication.STATE_UPDATE:
				// The application's state message carries these bundle keys; positions and
				// durations are in milliseconds.
				int playstate = msg.getData().getInt("play_state");
				currentpos = msg.getData().getInt("current_pos");
				duration = msg.getData().getInt("max_duration");
				String fileurl = msg.getData().getString("file_url");
				Debug.debug(TAG, "currentpos = "+currentpos +" duration ="+duration);
				UpdateState(playstate, currentpos,duration, fileurl);
				break;
			case 8:
				// Timer tick: advance the displayed playback position by one second
				mlCount++;
				if (!isPause) {
					// Example: currentpos 30000, mlCount 5 and duration 60000 give 35 <= 60, so
					// the label shows 00:35. Once the estimate passes the end, mlCount resets and
					// the display stops advancing.
					if(currentpos/1000+mlCount<=duration/1000){
					video_seekBar.setMax(duration/1000);
					video_times.setText(getDuration(duration/1000));
					video_timed.setText(getDuration(currentpos/1000+mlCount));
					Debug.debug(TAG, "currentpos = "+currentpos +" duration ="+duration);
					video_seekBar.setProgress(currentpos/1000+mlCount);
					video_seekBar.postInvalidate();
					video_play.setBackgroundResource(R.drawable.share_pause_selector);
					// Each tick that updates the display reports a playing state back to mediaCtr.
					mediaCtr.setPlayState(MediaControl.PLAY_START);
					}else
						mlCount=0;
				}else
					mlCount = 0;	
				break;
			case 10:
				// Marks playback stopped and restarts the second count.
				mediaCtr.setPlayState(MediaControl.PLAY_STOP);
				mlCount = 0;
				video_play.setBackgroundResource(R.drawable.share_play_selector);
				break;
			case MultiScreenApplication.DEV_CONNECT_CODE:	
			// A device connected after launch; sharing starts if items are waiting.
			if(mShareFilePathList.size()>0){
				ConnstartPlay();
			}
			break;
			case MultiScreenApplication.FIND_DEVICES:
				try {
				// A device search is started only when no device is connected yet.
				if(!MultiScreenApplication.multiService.isDevConnect())
				{
					FindDev();
				}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}

		}
	};
	private SeekBar.OnSeekBarChangeListener setOnSeekBarChangeListener() {
		return new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress is in whole seconds, matching the max that the timer tick sets from
				// duration/1000.
				video_timed.setText(getDuration(seekBar.getProgress()));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				video_timed.setText(getDuration(seekBar.getProgress()));
				// Progress in seconds becomes milliseconds for the seek, so 42 gives 42000.
				// isPause holds the tick display until the device next reports a start.
				isPause =true;
				if (mediaCtr != null) {
					mediaCtr.playSeek(seekBar.getProgress() * 1000);
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_left_rotation:
			mediaCtr.leftRotation();
			break;
		case R.id.photo_right_rotation:
			mediaCtr.rightRotation();
			break;
		case R.id.photo_zoomout:
			mediaCtr.zoomOut();
			break;
		case R.id.photo_zoomin:
			mediaCtr.zoomIn();
			break;
		case R.id.photo_one_quit:
			showDialog(QUIT);
			break;
		case R.id.photo_previous:
			Debug.debug(TAG, "photo_previous");
			previous();
			break;
		case R.id.photo_play:
			play();
			break;
		case R.id.photo_next:
			Debug.debug(TAG, "photo_next");
			next();
			break;
		case R.id.photo_multi_quit:
			showDialog(QUIT);
			break;
		case R.id.video_vol_reduce:
			// The volume and navigation buttons clear isPause, so timer ticks move the position
			// again.
			isPause = false;
			mediaCtr.volReduce();
			break;
		case R.id.video_vol_add:
			isPause = false;
			mediaCtr.volAdd();
			break;
		case R.id.video_previous:
			isPause = false;
			previous();
			break;
		case R.id.video_play:
			Debug.debug(TAG, "video_play");
			// Toggles the remote player directly; the device's later state report updates the
			// icons and isPause.
			mediaCtr.playAndpause();		
			break;
		case R.id.video_next:
			isPause = false;
			next();
			break;
		case R.id.mv_multi_quit:
			isPause = true;
			showDialog(QUIT);
			break;
		}

	}
	/**
	 * Delay in milliseconds before the first volume repeat and between repeats.
	 */
	private long mInterval = 500;
	// Repeats the volume change while a volume button is held down
	private Runnable mRepeater = new Runnable() {
		@Override
		public void run() {
			// Checks the pressed state on every run and stops rescheduling once neither button is
			// held. The ACTION_UP handler also removes pending runs.
			if (video_vol_add.isPressed()) {
				mediaCtr.volAdd();
				mHandler.postDelayed(mRepeater, mInterval);
			} else if (video_vol_reduce.isPressed()) {
				mediaCtr.volReduce();
				mHandler.postDelayed(mRepeater, mInterval);
			}
		}
	};
	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the quit confirmation. Confirm finishes the activity, exits remote playback if
		// something was playing, and clears the list. When the application has no home screen, it
		// also closes the TCP client, stops the services and kills the process.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case QUIT:
			builder.setTitle(getResources().getText(R.string.wifi_prompt_title));
			builder.setMessage(getResources().getText(R.string.plug_exit_or_not));
			builder.setPositiveButton(getResources().getText(R.string.confirm),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
							if(isPlay)
							mediaCtr.media_exit();
							mShareFilePathList.clear();
							if(!mApp.hasHome){
								mApp.closeTcpClient();
								mApp.ToStopServices();
								mApp.hasHome = false;
								android.os.Process.killProcess(android.os.Process
			                            .myPid());
							}
						}
					});
			builder.setNegativeButton(getResources().getText(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			break;
		}
		return builder.create();
	}
	 private View.OnTouchListener 
     setVolOnTouchListener() {
		 return new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View view, MotionEvent motionEvent) {
	                // Returns false, so the button's click listener still fires once on release.
	                // The repeat starts only after mInterval milliseconds of holding.
	                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
	                	mHandler.removeCallbacks(mRepeater);
	                } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
	                	mHandler.postDelayed(mRepeater, mInterval);
	                }
	                return false;
	            }
		 };
	 }
	private void initView() {
		// Starting at the first item lets ConnstartPlay and play index the list safely.
		if(!mShareFilePathList.isEmpty())
			mCurrent=0;
		if (mShareFilePathList.size() <= 0) {
			Toast toast = Toast.makeText(this,"", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	/**
	 * Callers make sure the list is non-empty and mCurrent is valid. The 1500 ms sleep blocks the
	 * calling thread, which is the main thread when called from onStart or mHandler, before
	 * startShare and the first playFile. Is_Next is 0 only when exactly one item is shared.
	 */
	private void ConnstartPlay(){
		if (mediaCtr != null) {
			SystemClock.sleep(1500);
			mediaCtr.startShare();
			Debug.debug(TAG, "sleep");
		}
		int Is_Next=1;
		if(mShareFilePathList.size()==1)
			Is_Next=0;
		Debug.debug(TAG, ""+Is_Next);
		mediaCtr.playFile(getFileUrl(mShareFilePathList
				.get(mCurrent)),
				Integer.parseInt(mShareFilePathList.get(mCurrent).size), Is_Next,mApp.getLocalIpAddress());
		switchPlayer(mShareFilePathList.get(mCurrent));
	}
	private void getWifi() {
		// Records whether Wi-Fi is on in mApp.isWifiFlag; NetFind reads it to decide between
		// searching and finishing.
		WifiManager mWiFiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		if (mWiFiManager.isWifiEnabled()) {
			if (mWiFiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
				mApp.isWifiFlag = true;
				Toast toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else {
			Toast toast = Toast.makeText(this, "",Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			mApp.isWifiFlag = false;
		}

	}
	
	/**
	 * Runs on the NetFind thread. It first tries the IP saved under "connect_ip" in the "connIP"
	 * preferences, waits 2000 ms, and returns if that connects. Otherwise it searches for devices
	 * and opens SetNetActivity when the device list is empty, or DeviceActivity when it is not.
	 */
	private void setDev(boolean isSave) {
		if (isSave) {
			SharedPreferences prefs = this.getSharedPreferences("connIP",Context.MODE_PRIVATE);
			String saveIp = prefs.getString("connect_ip", "");
			if (saveIp.length() != 0) {
				try {
					MultiScreenApplication.multiService.openDevConnect(saveIp, null);
					SystemClock.sleep(2000);
					if (MultiScreenApplication.multiService.isDevConnect()) {
						return;
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		if (mApp != null) {
			mApp.searchDevices();
		}
		if (MultiScreenApplication.m_devList.isEmpty()|| MultiScreenApplication.m_devList.size() == 0) {
			Intent intent = new Intent();
			intent.setClass(this, SetNetActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, DeviceActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * Without Wi-Fi no search is tried and the activity finishes.
	 */
	protected class NetFind implements Runnable {
		@Override
		public void run() {
			if (mApp.isWifiFlag) {
				setDev(true);
			} else {
				finish();
			}
		}
	}
	/**
	 * Starts a new thread on each call, so the blocking connection attempt in setDev stays off the
	 * caller's thread.
	 */
	private void FindDev(){
	    NetFind nf = new NetFind();
	    Thread td = new Thread(nf);
	    td.start();
	}
	/**
	 * Result of FileType. OTHER makes initData skip the file.
	 */
	public enum FILE_TYPE {
        IMAGES, AUDIO, VIDEO, OTHER 
    } 
}
