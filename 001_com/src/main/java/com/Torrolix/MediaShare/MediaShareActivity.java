/*
 * Lists photos, music and videos from folders the user picked in three tabs and sends chosen files
 * to a connected screen. Each file goes to the shared HomeActivity.mediaCtr as an HTTP URL built
 * on the local IP. onCreate builds the views, then InitData either scans directories on a DirScan
 * thread, which reports back through MyHandler, or lists files at once. Tab switches rescan the
 * saved folder and rebind the one FileListAdapter that all three ListViews share. Playback reports
 * arrive as STATE_UPDATE messages on MyHandler and go to singleStateUpdate, or to multiStateUpdate
 * while m_multiList is played in order; seekUpdate moves the time display once a second.
 */
package com.Torrolix.MediaShare;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.Torrolix.Home.Debug;
import com.Torrolix.Home.HomeActivity;
import com.Torrolix.MultiScreen3.MediaControl;
import com.Torrolix.MultiScreen3.MultiScreenApplication;
import com.Torrolix.MultiScreen3.NoConnectActivity;
import com.Torrolix.MultiScreen3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaShareActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener{
	private String TAG = "media_share";
	/**
	 * These three list fields are static, so each new instance overwrites them in InitData; the
	 * thumbnail callback in getView searches them for image views by tag.
	 */
	private static ListView m_photoListView = null;
	private static ListView m_musicListView = null;
	private static ListView m_videoListView = null;
	private View m_titleBar = null;
	private TextView m_titleName = null;
	Button m_scanPhotoBtn = null;
 	Button m_scanMusicBtn = null;
	Button m_scanVideoBtn = null;
	TabHost m_tabhost = null;
	private RadioButton m_radioPhoto = null;
	private RadioButton m_radioMusic = null;
	private RadioButton m_radioVideo = null;
	private Button m_multiBtn = null;
	private Button m_allBtn = null;
	Button m_tvBtn = null;
	/**
	 * Names of the SharedPreferences files. Each media type's chosen folder string is saved under
	 * SHARE_DIR_KEY, and an empty string means no folder has been chosen yet.
	 */
	public static final String APP_DIR_NAME = "AppDir";
	public static final String PHOTO_DIR_NAME = "PhotoDir";
	public static final String MUSIC_DIR_NAME = "MusicDir";
	public static final String VIDEO_DIR_NAME = "VideoDir";
	public static final String SHARE_DIR_KEY = "sh_dir";
	/**
	 * Request code given to DirListActivity. onActivityResult reloads only for this code and
	 * ignores resultCode, so even a cancelled pick re-reads the saved folder.
	 */
	public static int DIR_REQUEST_CODE = 0;
	public static int LOCAL_SHARE = 1;
	/**
	 * Static flag read only in onStart. When it is set, onStart leaves selection mode and restores
	 * the control panel for m_curPos, then resets the flag to false.
	 */
	public static boolean m_isLocalFlag = false;
	private ProgressDialog m_scanProcessDlg = null;
	private Thread m_scanThread = null;
	private MyHandler m_myHandler = null;
	/**
	 * 0 is photo, 1 is music, 2 is video; this picks which shared MultiScreenApplication list,
	 * ListView, footer and drawables every method uses.
	 */
	private int m_mediaType = 0;
	String m_photoDirs = null;
	String m_musicDirs = null;
	String m_videoDirs = null;
	/**
	 * Maps built by putMultiFile with the keys file_index, file_duration, file_url and file_len,
	 * kept in the order the user checked them.
	 */
	List<HashMap<String, Object>> m_multiList = null;
	/**
	 * Position in m_multiList of the entry now being played while m_isMultiShare is set; the Next
	 * and Previous buttons and multiStateUpdate move it.
	 */
	int m_multiIndex = 0;
	private FileListAdapter m_adapter = null;
	/**
	 * Set to 1 when something is sent or reported playing and to 0 on pause, end, stop or quit.
	 */
	private int m_isPlay = 0;
	/**
	 * True while the list rows show check boxes instead of TV buttons; the multi and all buttons
	 * and the footer are visible only then.
	 */
	private boolean m_isMultiFlag = false;
	/**
	 * True while m_multiList is played entry by entry; MyHandler uses it to pick between
	 * singleStateUpdate and multiStateUpdate.
	 */
	private boolean m_isMultiShare = false;
	private boolean m_isAllSelect = false;
	private View m_loadMoreView;
	private Button m_loadMoreButton;
	private LinearLayout m_photofillLay = null;
	private LinearLayout m_musicfillLay = null;
	private LinearLayout m_videofillLay = null;
	public LayoutInflater m_inflater;
	/**
	 * Becomes 1 after the first STOP_DIR_SCAN is handled, so any later one skips the dialog and
	 * tab work.
	 */
	public int m_stopScanThread = 0;
	/**
	 * Position-to-checked map for the rows. It is created in the FileListAdapter constructor, so
	 * it stays null until InitData builds m_adapter.
	 */
	HashMap<Integer, Boolean> isSelected;  
	/**
	 * seekUpdate adds 1000 to m_seekProcess on each 1000 ms tick while it stays at or below
	 * m_seekMax; both values also come from state reports.
	 */
	private int m_seekProcess = 0;
	private int m_seekMax = 0;
	private MultiScreenApplication m_app = null;
    /**
     * Static copy of the visible row count from ListScrollEvent; every tab switch resets it to -1.
     */
    public static int visibleItemCount = -1; 
	private int visibleLastIndex = 0; // 最后的可视项索引 
	/**
	 * Becomes true once a file has been sent to the screen (ClickTVEvent, ClickMultiTVEvent,
	 * onStart restore). With it set, the Back key calls media_exit before going home.
	 */
	private boolean isExit = false;
	private LinearLayout m_photoctr = null;
	private ImageButton m_photo_left_rotation = null;
	private ImageButton m_photo_right_rotation = null;
	private View m_photo_zoomin_ll = null;
	private ImageButton m_photo_zoomin = null;
	private View m_photo_zoomout_ll = null;
	private ImageButton m_photo_zoomout = null;
	private View m_photo_previous_ll = null;
	private ImageButton m_photo_previous = null;
	private View m_photo_next_ll = null;
	private ImageButton m_photo_next = null;
	private ImageButton m_photo_play = null;
	private ImageButton m_photo_quit = null;
	private ImageButton m_photo_onequit = null;
	private View m_photo_onequit_ll = null;
	private LinearLayout m_mvctr = null;
	private SeekBar m_mv_seek = null;
	private ImageButton m_mv_vol_reduce = null;
	private ImageButton m_mv_vol_add = null;
	private ImageButton m_mv_play = null;
	private View m_mv_previous_ll = null;
	private ImageButton m_mv_previous = null;
	private View m_mv_next_ll = null;
	private ImageButton m_mv_next = null;
	private ImageButton m_mv_quit = null;
	private TextView m_mv_timed = null;
	private TextView m_mv_times = null;
	private int m_curPos = 0;
	/**长按监听的间隔  */
	private long mInterval = 300;
	/**
	 * Auto-repeat for holding a volume button. VolTouchListener posts it on ACTION_DOWN and
	 * removes it on ACTION_UP. Each run checks isPressed, so it stops reposting itself once
	 * neither button is pressed, even if the removal was missed.
	 */
	private Runnable mRepeater = new Runnable(){
		@Override
		public void run() {
			if (HomeActivity.mediaCtr != null) {
				if (m_mv_vol_add.isPressed()) {
		               HomeActivity.mediaCtr.volAdd();
		               m_myHandler.postDelayed(mRepeater, mInterval);
				} else if (m_mv_vol_reduce.isPressed()) {
					 HomeActivity.mediaCtr.volReduce();
		             m_myHandler.postDelayed(mRepeater, mInterval);
				}
			}
        }
    };
	/**
	 * All three callbacks cancel the pending seekUpdate so the timer does not move the thumb while
	 * it is being dragged. Only onStopTrackingTouch sends playSeek with the final progress.
	 * seekUpdate is not reposted here; it resumes when a later playing or continue STATE_UPDATE
	 * posts it.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
    	        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        	Log.i(TAG, "onStopTrackingTouch:"+MultiScreenApplication.MediaDuration(seekBar.getProgress()));
        	m_mv_timed.setText(MultiScreenApplication.MediaDuration(seekBar.getProgress()));
        	m_myHandler.removeCallbacks(seekUpdate);
        	if (HomeActivity.mediaCtr != null)
        	{
        		 m_seekProcess = m_mv_seek.getProgress(); 
        		 HomeActivity.mediaCtr.playSeek(m_seekProcess);
        	}
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        	Log.i(TAG, "onStartTrackingTouch"+MultiScreenApplication.MediaDuration(seekBar.getProgress()));
            m_myHandler.removeCallbacks(seekUpdate); 
        }
        
        @Override    
        public void onProgressChanged(SeekBar seekBar, int progress,    
            boolean fromUser) {   
        	// This also runs for setProgress calls made in code. Inside seekUpdate that happens
        	// before the runnable reposts itself, so its timer keeps going. A what 8 message in
        	// MyHandler calls setProgress too and so cancels any pending seekUpdate.
        	m_myHandler.removeCallbacks(seekUpdate);  
        	Log.i(TAG, "onProgressChanged"+MultiScreenApplication.MediaDuration(seekBar.getProgress()));
        	m_mv_timed.setText(MultiScreenApplication.MediaDuration(seekBar.getProgress()));
        }    
    };
	/**
	 * Does nothing. Setting it makes both control panels clickable, so taps on a panel's
	 * background are handled by the panel itself.
	 */
	private View.OnClickListener layClickListener = new View.OnClickListener(){
		 @Override          
         public void onClick(View view) {
			 
		 }
	};
	/**
	 * Runs on m_scanThread. It empties all nine shared media lists, calls DirScanner.getMediaDir,
	 * and then posts STOP_DIR_SCAN so the UI thread can close the spinner and choose a tab.
	 */
	protected class DirScan implements Runnable {

		public DirScan() {
		}

		@Override
		public void run() {
			MultiScreenApplication.m_photoDirList.clear();
			MultiScreenApplication.m_musicDirList.clear();
			MultiScreenApplication.m_videoDirList.clear();
			MultiScreenApplication.m_photoFileList.clear();
			MultiScreenApplication.m_musicFileList.clear();
			MultiScreenApplication.m_videoFileList.clear();
			MultiScreenApplication.m_photoCurrList.clear();
			MultiScreenApplication.m_musicCurrList.clear();
			MultiScreenApplication.m_videoCurrList.clear();
			DirScanner dirScanner = new DirScanner(MediaShareActivity.this);
			dirScanner.getMediaDir();
			// The message is sent only after getMediaDir returns, so MyHandler sees the finished
			// scan.
			Message msg = new Message();
			msg.what = MultiScreenApplication.STOP_DIR_SCAN;
			m_myHandler.sendMessage(msg);
		}

	}

	/**
	 * Order matters here. m_titleBar must be found before InitView reads its buttons. InitView
	 * binds the widgets that InitTabHost and InitData use. InitData runs last because it creates
	 * m_adapter and may call getSetFile, which needs the views, tabs and adapter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
		setContentView(R.layout.media_share);
		m_titleBar = findViewById(R.id.share_title);
		m_titleName = (TextView)m_titleBar.findViewById(R.id.media_type_name);
       
        m_titleName.setText(getResources().getString(R.string.media_share));  
        m_inflater =LayoutInflater.from(this);        
		InitView();
		MultiScreenApplication.m_jumpFlag = 1;
		InitTabHost();
		InitData();
	}

	/**
	 * Restores the screen after a return when m_isLocalFlag is set. It leaves selection mode, then
	 * with a connected device it highlights m_curPos and shows the matching panel in single-file
	 * layout. Without a connection it opens NoConnectActivity.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (m_isLocalFlag) {
			isExit = true;
			if (m_multiBtn.getVisibility() == View.VISIBLE)
			{
				  m_multiBtn.setVisibility(View.GONE);
				  m_allBtn.setVisibility(View.GONE);
				  if (m_mediaType == 0) {
					  m_photofillLay.setVisibility(View.GONE);
				  } else if (1 == m_mediaType) {
					  m_musicfillLay.setVisibility(View.GONE);
				  } else if (2 == m_mediaType) {
					  m_videofillLay.setVisibility(View.GONE);
				  }
				  m_isMultiFlag = false;
			}
			try {
				// A null multiService skips both branches, so neither the restore nor
				// NoConnectActivity happens.
				if (MultiScreenApplication.multiService != null && MultiScreenApplication.multiService.isDevConnect()) {
					m_adapter.setSelectItem(m_curPos);
					if (m_mediaType == 0) {
						m_photoListView.setSelection(m_curPos);
						if (m_photoctr.getVisibility() != View.VISIBLE)
						{
							m_photoctr.setVisibility(View.VISIBLE);
							onePhoto();
						}
						if (m_mvctr.getVisibility() == View.VISIBLE)
						{
							m_mvctr.setVisibility(View.GONE);
						}
					} else if (1 == m_mediaType) {
						m_isPlay = 1;
						m_musicListView.setSelection(m_curPos);
						m_mv_timed.setText("00:00");
						// file_duration may be stored as any object, so it is turned into a string
						// and parsed. A non-numeric value throws NumberFormatException, which is
						// caught below; the flag is still cleared after the try.
						String dur = String.valueOf(MultiScreenApplication.m_musicCurrList.get(m_curPos).get("file_duration"));
						m_mv_times.setText(MultiScreenApplication.MediaDuration(Integer.parseInt(dur)));
						m_mv_play.setBackgroundResource(R.drawable.share_pause_selector);
						if (m_mvctr.getVisibility() != View.VISIBLE)
						{
							m_mvctr.setVisibility(View.VISIBLE);
							oneMV();
						}
						if (m_photoctr.getVisibility() == View.VISIBLE)
						{
							m_photoctr.setVisibility(View.GONE);
						}
					} else if (2 == m_mediaType) {
						m_isPlay = 1;
						m_videoListView.setSelection(m_curPos);
						m_mv_timed.setText("00:00");
						String dur = String.valueOf(MultiScreenApplication.m_videoCurrList.get(m_curPos).get("file_duration"));
						m_mv_times.setText(MultiScreenApplication.MediaDuration(Integer.parseInt(dur)));
						m_mv_play.setBackgroundResource(R.drawable.share_pause_selector);
						if (m_mvctr.getVisibility() != View.VISIBLE)
						{
							m_mvctr.setVisibility(View.VISIBLE);
							oneMV();
						}
						if (m_photoctr.getVisibility() == View.VISIBLE)
						{
							m_photoctr.setVisibility(View.GONE);
						}
					}
				} else {
					Intent intent = new Intent();   
					intent.setClass(MediaShareActivity.this, NoConnectActivity.class);
					startActivity(intent);   
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			m_isLocalFlag = false;
		}
	}

	/**
	 * Reports this screen to the application as the current one by the ordinal of
	 * INDEX.MEDIA_SHARE before the framework resume runs.
	 */
	@Override
	protected void onResume() {
		((MultiScreenApplication) getApplication())
			.setCurActivity(MultiScreenApplication.INDEX.MEDIA_SHARE.ordinal());
		super.onResume();
	}

	@Override
	public void onDestroy() {
		Log.v(TAG, "---onDestroy---" + this);
		super.onDestroy();
	}
	
	/**
	 * Binds the photo control panel and starts it hidden. Both the single-file quit and the multi
	 * quit button share PlayQuitListener.
	 */
	private void initPhoto() {
		m_photoctr = (LinearLayout) findViewById(R.id.photo_control);
		m_photoctr.setVisibility(View.GONE);
		m_photoctr.setOnClickListener(layClickListener);
		m_photo_left_rotation = (ImageButton) m_photoctr
				.findViewById(R.id.photo_left_rotation);
		m_photo_left_rotation.setOnClickListener(new LeftRotationListener());
		m_photo_right_rotation = (ImageButton) m_photoctr.findViewById(R.id.photo_right_rotation);
		m_photo_right_rotation.setOnClickListener(new RightRotationListener());
		m_photo_zoomin_ll = m_photoctr.findViewById(R.id.photo_zoomin_ll);
		m_photo_zoomin = (ImageButton) m_photoctr.findViewById(R.id.photo_zoomin);
		m_photo_zoomin.setOnClickListener(new ZoomInListener());
		m_photo_zoomout_ll = m_photoctr.findViewById(R.id.photo_zoomout_ll);
		m_photo_zoomout = (ImageButton) m_photoctr.findViewById(R.id.photo_zoomout);
		m_photo_zoomout.setOnClickListener(new ZoomOutListener());
		m_photo_previous_ll = m_photoctr.findViewById(R.id.photo_previous_ll);
		m_photo_previous = (ImageButton) m_photoctr
				.findViewById(R.id.photo_previous);
		m_photo_previous.setOnClickListener(new PreviousListener());
		m_photo_next_ll = m_photoctr.findViewById(R.id.photo_next_ll);
		m_photo_next = (ImageButton) m_photoctr
				.findViewById(R.id.photo_next);
		m_photo_next.setOnClickListener(new NextListener());
		m_photo_play = (ImageButton) m_photoctr.findViewById(R.id.photo_play);
		m_photo_play.setOnClickListener(new PlayListener());
		m_photo_quit = (ImageButton) m_photoctr.findViewById(R.id.photo_multi_quit);
		m_photo_quit.setOnClickListener(new PlayQuitListener());
		m_photo_onequit_ll = m_photoctr.findViewById(R.id.photo_one_quit_ll);
		m_photo_onequit = (ImageButton) m_photoctr.findViewById(R.id.photo_one_quit);
		m_photo_onequit.setOnClickListener(new PlayQuitListener());
	}
	
	/**
	 * Single-photo layout: rotation, zoom and the single quit button are shown, while previous,
	 * next, play and the multi quit are hidden. multiPhoto below sets the reverse.
	 */
	private void onePhoto()
	{
		m_photo_left_rotation.setVisibility(View.VISIBLE);
		m_photo_right_rotation.setVisibility(View.VISIBLE);
		m_photo_previous_ll.setVisibility(View.GONE);
		m_photo_next_ll.setVisibility(View.GONE);
		m_photo_zoomin_ll.setVisibility(View.VISIBLE);
		m_photo_zoomout_ll.setVisibility(View.VISIBLE);
		m_photo_play.setVisibility(View.GONE);
		m_photo_onequit_ll.setVisibility(View.VISIBLE);
		m_photo_onequit.setVisibility(View.VISIBLE);
		m_photo_quit.setVisibility(View.GONE);
	}
	
	/**
	 * Slideshow layout for m_multiList: previous, next, play and the multi quit button are shown,
	 * and the per-photo controls are hidden.
	 */
	private void multiPhoto()
	{
		m_photo_left_rotation.setVisibility(View.GONE);
		m_photo_right_rotation.setVisibility(View.GONE);
		m_photo_zoomin_ll.setVisibility(View.GONE);
		m_photo_zoomout_ll.setVisibility(View.GONE);
		m_photo_previous_ll.setVisibility(View.VISIBLE);
		m_photo_next_ll.setVisibility(View.VISIBLE);
		m_photo_play.setVisibility(View.VISIBLE);
		m_photo_onequit_ll.setVisibility(View.GONE);
		m_photo_onequit.setVisibility(View.GONE);
		m_photo_quit.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Binds the music/video panel and starts it hidden. Each volume button has a click listener
	 * for one step and a touch listener for auto-repeat.
	 */
	private void initMV() {
		m_mvctr = (LinearLayout) findViewById(R.id.mv_control);
		m_mvctr.setVisibility(View.GONE);
		m_mvctr.setOnClickListener(layClickListener);
		m_mv_vol_reduce = (ImageButton) m_mvctr.findViewById(R.id.video_vol_reduce);
		// VolTouchListener returns false, so a short tap still reaches the click listener for one
		// step. A hold longer than mInterval adds repeats through mRepeater.
		m_mv_vol_reduce.setOnTouchListener(new VolTouchListener());
		m_mv_vol_reduce.setOnClickListener(new VolReduceListener());
		m_mv_vol_add = (ImageButton) m_mvctr.findViewById(R.id.video_vol_add);
		m_mv_vol_add.setOnTouchListener(new VolTouchListener());
		m_mv_vol_add.setOnClickListener(new VolAddListener());
		m_mv_play = (ImageButton) m_mvctr.findViewById(R.id.video_play);
		m_mv_play.setOnClickListener(new PlayListener());
		m_mv_previous_ll = m_mvctr.findViewById(R.id.video_previous_ll);
		m_mv_previous = (ImageButton) m_mvctr
				.findViewById(R.id.video_previous);
		m_mv_previous.setOnClickListener(new PreviousListener());
		m_mv_next_ll = m_mvctr.findViewById(R.id.video_next_ll);
		m_mv_next = (ImageButton) m_mvctr
				.findViewById(R.id.video_next);
		m_mv_next.setOnClickListener(new NextListener());
		m_mv_quit = (ImageButton) m_mvctr.findViewById(R.id.mv_multi_quit);
		m_mv_quit.setOnClickListener(new PlayQuitListener());
		m_mv_timed = (TextView) m_mvctr.findViewById(R.id.video_timed);
		m_mv_seek = (SeekBar) m_mvctr.findViewById(R.id.video_seekBar);
		m_mv_seek.setOnSeekBarChangeListener(seekBarChangeListener);
		m_mv_times = (TextView) m_mvctr.findViewById(R.id.video_times);
	}
	
	/**
	 * Only previous and next are toggled here; play, seek and volume stay visible in both oneMV
	 * and multiMV.
	 */
	private void oneMV()
	{
		m_mv_previous_ll.setVisibility(View.GONE);
		m_mv_next_ll.setVisibility(View.GONE);
	}
	
	private void multiMV()
	{
		m_mv_previous_ll.setVisibility(View.VISIBLE);
		m_mv_next_ll.setVisibility(View.VISIBLE);
	}

	/**
	 * The control-panel button in the title bar is bound but hidden. The photo and music/video
	 * panels are put in single-file layout before any file is shown.
	 */
	private void InitView() {
		m_scanPhotoBtn = (Button) findViewById(R.id.set_photo_dir_btn);
		m_scanPhotoBtn.setOnClickListener(new ClickEvent());
		m_scanMusicBtn = (Button) findViewById(R.id.set_music_dir_btn);
		m_scanMusicBtn.setOnClickListener(new ClickEvent());
		m_scanVideoBtn = (Button) findViewById(R.id.set_video_dir_btn);
		m_scanVideoBtn.setOnClickListener(new ClickEvent());
		Button homeBtn = (Button)m_titleBar.findViewById(R.id.home_btn);
		homeBtn.setOnClickListener(new ClickBarEvent());
		Button setBtn = (Button)m_titleBar.findViewById(R.id.share_dir_setting);
		setBtn.setOnClickListener(new ClickBarEvent());
		Button ctrBtn = (Button)m_titleBar.findViewById(R.id.share_ctr_menu);
		ctrBtn.setVisibility(View.GONE);
		ctrBtn.setOnClickListener(new ClickBarEvent());
		m_multiBtn = (Button) findViewById(R.id.multi_tv_btn);
		m_multiBtn.setOnClickListener(new ClickMultiTVEvent());
		m_multiBtn.setVisibility(View.GONE);
		m_allBtn = (Button) findViewById(R.id.all_tv_btn);
		m_allBtn.setOnClickListener(new ClickALLTVEvent());
		m_allBtn.setVisibility(View.GONE);
		m_photofillLay = (LinearLayout) findViewById(R.id.photo_listFooter);
		m_musicfillLay = (LinearLayout) findViewById(R.id.music_listFooter);
		m_videofillLay = (LinearLayout) findViewById(R.id.video_listFooter);
		initPhoto();
		onePhoto();
		initMV();
		oneMV();
	}

	/**
	 * Picks the dialog by id. CLOSE_DIALOG dismisses the spinner and returns null, so showDialog
	 * for that id shows nothing and is used only for the dismiss side effect. Returning null also
	 * means the framework does not cache it, so the method runs again on every such call.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case MultiScreenApplication.CLOSE_DIALOG:
			if (m_scanProcessDlg != null && m_scanProcessDlg.isShowing()) 
			{
				 m_scanProcessDlg.dismiss();
			}
			dialog = null;
			break;
		// The framework caches the dialog after the first showDialog, so this spinner is built
		// once per activity instance.
		case MultiScreenApplication.GETTING_DIALOG:
			m_scanProcessDlg = new ProgressDialog(MediaShareActivity.this);
			m_scanProcessDlg.setProgress(0);
			m_scanProcessDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);//圆圈
			m_scanProcessDlg.setMessage(getResources().getString(R.string.scaning));
			dialog = m_scanProcessDlg;
			break;
		default:
			m_scanProcessDlg = (ProgressDialog) builder.create();
			dialog = m_scanProcessDlg;
			break;
		}
		return dialog;
	}
	
	/**
	 * Runs before every showing of a cached dialog. It focuses the negative button, and for
	 * FAIl_GETDATA it also sets the failure message.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		((android.app.AlertDialog) dialog).getButton(
				AlertDialog.BUTTON_NEGATIVE).requestFocus();
		switch (id) {
		// This case falls through into default, which only breaks.
		case MultiScreenApplication.FAIl_GETDATA:
			((android.app.AlertDialog) dialog)
					.setMessage(getResources().getString(
							R.string.faile_getdata));
		default:
			break;
		}
	}

	/**
	 * Creates three tabs tagged photo, music and video with empty indicators. The radio buttons
	 * switch them by tag in onCheckedChanged, while getSetFile and MyHandler switch them by index
	 * 0, 1 and 2.
	 */
	private void InitTabHost()
	{
		m_tabhost = getTabHost();
		m_tabhost
			.addTab(m_tabhost.newTabSpec("photo")
				.setIndicator("")
				.setContent(R.id.photo_lay));
		m_tabhost
			.addTab(m_tabhost.newTabSpec("music")
				.setIndicator("")
				.setContent(R.id.music_lay));
		m_tabhost
			.addTab(m_tabhost.newTabSpec("video")
				.setIndicator("")
				.setContent(R.id.video_lay));
		initTabWidget();
	}
	private void initTabWidget()
	{
	
		m_radioPhoto = (RadioButton) findViewById(R.id.radio_photo);
		m_radioPhoto.setText(getResources().getString(R.string.popup_menu_1));

		m_radioPhoto.setGravity(Gravity.CENTER);	
		m_radioPhoto.setOnCheckedChangeListener(this);
		
		m_radioMusic = (RadioButton) findViewById(R.id.radio_music);
		m_radioMusic.setText(getResources().getString(R.string.popup_menu_2));
		m_radioMusic.setGravity(Gravity.CENTER);
		m_radioMusic.setOnCheckedChangeListener(this);
		
		m_radioVideo = (RadioButton) findViewById(R.id.radio_video);
		m_radioVideo.setText(getResources().getString(R.string.popup_menu_3));	
		m_radioVideo.setGravity(Gravity.CENTER);
		m_radioVideo.setOnCheckedChangeListener(this);
	}
	
	
	/**
	 * Acts only when a button becomes checked, so each switch runs one onClick method. The
	 * setChecked(true) call inside that method finds the button already checked and does not
	 * notify again.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
    	if(isChecked == true) 
    	{   
    		switch(buttonView.getId())
    		{
    		case R.id.radio_video:
	    		m_tabhost.setCurrentTabByTag("video");
	    		onClickVideo();
    			break;
    		case R.id.radio_photo:
	    		m_tabhost.setCurrentTabByTag("photo");
	    		onClickPhoto();
    			break;
    		case R.id.radio_music:
	    		m_tabhost.setCurrentTabByTag("music");
	    		onClickMusic();
    			break; 
    		}
    	} 
    }
	
	/**
	 * Makes sure HomeActivity.mediaCtr exists and carries MEDIA_FLAG, then loads the three saved
	 * folder strings. The first run scans directories on a thread behind the spinner; once
	 * app.isScanDir is set, it lists files directly. Finally it starts sharing when a device is
	 * connected, or shows a toast when it is not.
	 */
	private void InitData() {
		if (HomeActivity.mediaCtr != null)
		{
			HomeActivity.mediaCtr.setIsPlug(MediaControl.MEDIA_FLAG);
		}
		else
		{
			HomeActivity.mediaCtr = new MediaControl();
			HomeActivity.mediaCtr.setIsPlug(MediaControl.MEDIA_FLAG);
		}
		
		m_app = (MultiScreenApplication) getApplication();
        m_myHandler = new MyHandler();
        // Publishing the handler through the application lets code outside this class post
        // messages to it.
        MultiScreenApplication.m_mediaHandler = m_myHandler;
		m_photoListView = (ListView) findViewById(R.id.photo_list);
		m_musicListView = (ListView) findViewById(R.id.music_list);
		m_videoListView = (ListView) findViewById(R.id.video_list);
		m_multiList = new ArrayList<HashMap<String, Object>>();
		SharedPreferences shareDir = getSharedPreferences(PHOTO_DIR_NAME, MODE_PRIVATE);
		m_photoDirs = shareDir.getString(SHARE_DIR_KEY, "");
		shareDir = getSharedPreferences(MUSIC_DIR_NAME, MODE_PRIVATE);
		m_musicDirs = shareDir.getString(SHARE_DIR_KEY, "");
		shareDir = getSharedPreferences(VIDEO_DIR_NAME, MODE_PRIVATE);
		m_videoDirs = shareDir.getString(SHARE_DIR_KEY, "");
		// The adapter must exist before getSetFile runs, because each onClick method calls
		// m_adapter.setSelectItem. Its constructor also creates isSelected.
		m_adapter = new FileListAdapter(this);
		if (!m_app.isScanDir) {
			showDialog(MultiScreenApplication.GETTING_DIALOG);
			scanMediaDir();
		} else {
			  getSetFile();
		}

		// With multiService null, neither startShare nor the toast happens.
		try {
			if (MultiScreenApplication.multiService != null) {
				if (MultiScreenApplication.multiService.isDevConnect()) {
					if (HomeActivity.mediaCtr != null)
					{
						HomeActivity.mediaCtr.startShare();
					}
				} else {
					Toast toast = Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.not_connect),
							Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets selection mode, the highlight and the all-select label, and tells mediaCtr the type
	 * is photo. With a saved folder it hides the prompt and rescans through scanMediaFile(0) on
	 * the UI thread. Otherwise it hides the list and shows the folder prompt. Item listeners are
	 * set again on each switch.
	 */
	private void onClickPhoto() {
		m_mediaType = 0;
		m_isMultiFlag = false;
		visibleItemCount = -1;
		m_adapter.setSelectItem(-1);
			m_radioPhoto.setChecked(true);
		    m_radioPhoto.setBackgroundResource(R.drawable.photo_btn_p);
			m_radioMusic.setBackgroundResource(R.drawable.music_btn_s);
			m_radioVideo.setBackgroundResource(R.drawable.video_btn_s);

				if (HomeActivity.mediaCtr != null)
				{
					HomeActivity.mediaCtr.setMediaType(m_mediaType);
				}

		TextView tv = (TextView)findViewById(R.id.set_photo_dir_text);
		if (!m_photoDirs.equals(""))
		{
				m_scanPhotoBtn.setVisibility(View.INVISIBLE);
				tv.setVisibility(View.INVISIBLE);
				m_photoListView.setVisibility(View.VISIBLE);

			scanMediaFile(0);

		} else {
			m_photoListView.setVisibility(View.INVISIBLE);  
				m_scanPhotoBtn.setVisibility(View.VISIBLE);
				tv.setVisibility(View.VISIBLE);
	    }
		m_multiBtn.setVisibility(View.GONE);
		m_allBtn.setVisibility(View.GONE);
		m_photofillLay.setVisibility(View.GONE);
		m_isAllSelect = false;
		m_allBtn.setText(R.string.all_choose);
		m_photoListView.setOnItemClickListener(new ItemClickEvent());
		m_photoListView.setOnItemLongClickListener(new ItemLongClickEvent());
	}

	/**
	 * Same steps as onClickPhoto for type 1, using the music folder, list, prompt and footer.
	 */
	private void onClickMusic() {
		m_mediaType = 1;
		m_isMultiFlag = false;
		visibleItemCount = -1;
		m_adapter.setSelectItem(-1);
			m_radioMusic.setChecked(true);
			m_radioPhoto.setBackgroundResource(R.drawable.photo_btn_s);
		    m_radioMusic.setBackgroundResource(R.drawable.music_btn_p);
			m_radioVideo.setBackgroundResource(R.drawable.video_btn_s);
				if (HomeActivity.mediaCtr != null)
				{
					HomeActivity.mediaCtr.setMediaType(m_mediaType);
				}

		TextView tv = (TextView)findViewById(R.id.set_music_dir_text);
		if (!m_musicDirs.equals(""))
		{
				m_scanMusicBtn.setVisibility(View.INVISIBLE);
				tv.setVisibility(View.INVISIBLE);
			
			m_musicListView.setVisibility(View.VISIBLE);

			scanMediaFile(1);

		} else {
			m_musicListView.setVisibility(View.INVISIBLE); 
				m_scanMusicBtn.setVisibility(View.VISIBLE);
				tv.setVisibility(View.VISIBLE);
		}
		m_multiBtn.setVisibility(View.GONE);
		m_allBtn.setVisibility(View.GONE);
		m_musicfillLay.setVisibility(View.GONE);
		m_isAllSelect = false;
		m_allBtn.setText(R.string.all_choose);
		m_musicListView.setOnItemClickListener(new ItemClickEvent());
		m_musicListView.setOnItemLongClickListener(new ItemLongClickEvent());
	}

	/**
	 * Same steps as onClickPhoto for type 2, using the video folder, list, prompt and footer.
	 */
	private void onClickVideo() {
		m_mediaType = 2;
		m_isMultiFlag = false;
		visibleItemCount = -1;
		m_adapter.setSelectItem(-1);
		    m_radioVideo.setChecked(true);
		    m_radioPhoto.setBackgroundResource(R.drawable.photo_btn_s);
			m_radioMusic.setBackgroundResource(R.drawable.music_btn_s);
			m_radioVideo.setBackgroundResource(R.drawable.video_btn_p);

				if (HomeActivity.mediaCtr != null)
				{
					HomeActivity.mediaCtr.setMediaType(m_mediaType);
				}

		TextView tv = (TextView)findViewById(R.id.set_video_dir_text);
		if (!m_videoDirs.equals(""))
		{
			    m_scanVideoBtn.setVisibility(View.INVISIBLE);
			    tv.setVisibility(View.INVISIBLE);
			    m_videoListView.setVisibility(View.VISIBLE);

			scanMediaFile(2);

		} else {
			m_videoListView.setVisibility(View.INVISIBLE);  
				m_scanVideoBtn.setVisibility(View.VISIBLE);
				tv.setVisibility(View.VISIBLE);

		}
		m_multiBtn.setVisibility(View.GONE);
		m_allBtn.setVisibility(View.GONE);
		m_videofillLay.setVisibility(View.GONE);
		m_isAllSelect = false;
		m_allBtn.setText(R.string.all_choose);
		m_videoListView.setOnItemClickListener(new ItemClickEvent());
		m_videoListView.setOnItemLongClickListener(new ItemLongClickEvent());
	}

	/**
	 * Binds at most the first 15 entries of curList. For example, 40 files give rows 0 to 14 and 9
	 * files give all 9; loadMoreData then appends more in blocks of 15.
	 */
	private void initializeAdapter(int type,
			List<HashMap<String, Object>> curList) {
		// The rows go into a new list, so a later addNewsItem appends to this copy and not to the
		// shared list.
		List<HashMap<String, Object>> m_itemList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> srcMap = new HashMap<String, Object>();
		if (curList.size() <= 15) {
			for (int i = 0; i < curList.size(); i++) {
				srcMap = curList.get(i);
				m_itemList.add(srcMap);
			}
		} else {
			for (int i = 0; i < 15; i++) {
				srcMap = curList.get(i);
				m_itemList.add(srcMap);
			}
		}
		m_adapter.setList(m_itemList);
		if (type == 0)
			m_photoListView.setAdapter(m_adapter);
		else if (1 == type)
			m_musicListView.setAdapter(m_adapter);
		else if (2 == type)
			m_videoListView.setAdapter(m_adapter);
		m_adapter.notifyDataSetChanged();

	}

	/**
	 * Empties the current shared list for the type and lets FileScanner.getMediaFile work from the
	 * saved folder string. The shared adapter is then bound to that shared list itself, not a
	 * copy, and only that type's ListView gets it.
	 */
	private void scanMediaFile(int type) {
		FileScanner scanner = new FileScanner(this);
		if (type == 0) {
			if (!MultiScreenApplication.m_photoCurrList.isEmpty()) {
				MultiScreenApplication.m_photoCurrList.clear();
			}
			scanner.getMediaFile(0, m_photoDirs);
		} else if (1 == type) {
			if (!MultiScreenApplication.m_musicCurrList.isEmpty()) {
				MultiScreenApplication.m_musicCurrList.clear();
			}
			scanner.getMediaFile(1, m_musicDirs);
		} else if (2 == type) {
			if (!MultiScreenApplication.m_videoCurrList.isEmpty()) {
				MultiScreenApplication.m_videoCurrList.clear();
			}
			scanner.getMediaFile(2, m_videoDirs);
		}
		// setAdapter moves the one shared adapter to this ListView; the other two keep a reference
		// to it, but its data is now this type's list.
		if (type == 0) {
			m_adapter.setList(MultiScreenApplication.m_photoCurrList);
			m_photoListView.setAdapter(m_adapter);
			m_adapter.notifyDataSetChanged();
		} else if (1 == type) {
			m_adapter.setList(MultiScreenApplication.m_musicCurrList);
			m_musicListView.setAdapter(m_adapter);
			m_adapter.notifyDataSetChanged();
		} else if (2 == type) {
			m_adapter.setList(MultiScreenApplication.m_videoCurrList);
			m_videoListView.setAdapter(m_adapter);
			m_adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Re-reads the folder for the current type and reruns that tab's onClick method, which rescans
	 * and rebinds. The data Intent is not read.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == DIR_REQUEST_CODE) {
			if (m_mediaType == 0) {
				SharedPreferences shareDir = getSharedPreferences(PHOTO_DIR_NAME, MODE_PRIVATE);
				m_photoDirs = shareDir.getString(SHARE_DIR_KEY, "");
				onClickPhoto();
			} else if (1 == m_mediaType) {
				SharedPreferences shareDir = getSharedPreferences(MUSIC_DIR_NAME, MODE_PRIVATE);
				m_musicDirs = shareDir.getString(SHARE_DIR_KEY, "");
				onClickMusic();
			} else if (2 == m_mediaType) {
				SharedPreferences shareDir = getSharedPreferences(VIDEO_DIR_NAME, MODE_PRIVATE);
				m_videoDirs = shareDir.getString(SHARE_DIR_KEY, "");
				onClickVideo();
			}
		}
	}

	/**
	 * Builds the URL the screen fetches from: the scheme, the local IP and port 8085, then
	 * file_path, then a suffix &MP, &MA or &MV for type 0, 1 or 2. For music with file_path /a.mp3
	 * the URL ends in :8085/a.mp3&MA. It returns null for a null or empty list or a type outside 0
	 * to 2.
	 */
	private String getFileUrl(List<HashMap<String, Object>> list, int position,
			int type) {
		String strUrl = null;
		if (list != null && !list.isEmpty()) {
			String path = (String) list.get(position).get("file_path");
			Log.d(TAG, "sam get media path=======" + path);
			int mediaPos = path.indexOf("/");
			MultiScreenApplication app = (MultiScreenApplication) getApplication();
			if (type == 0) {
				strUrl = "http://" + app.getLocalIpAddress() + ":8085" + path + "&MP";
			} else if (1 == type) {
				strUrl = "http://" + app.getLocalIpAddress() + ":8085" + path + "&MA";
			} else if (2 == type) {
				strUrl = "http://" + app.getLocalIpAddress() + ":8085" + path + "&MV";
			}

		}
		return strUrl;
	}

	/**
	 * Adds or removes one file in m_multiList. A fresh map is built each time, and contains and
	 * remove use HashMap equality over all four entries, so an entry made earlier for the same
	 * position and list matches. A second add of the same row is skipped. Photos store a null
	 * file_duration.
	 */
	private void putMultiFile(List<HashMap<String, Object>> list, int position, int type, boolean ischeck) {
		if (list != null && !list.isEmpty())
		{
			HashMap<String, Object> tvMap = new HashMap<String, Object>();
			String url = getFileUrl(list, position, type);
			String duration = null;
			if (type != 0)
			{
				duration = String.valueOf(list.get(position).get("file_duration"));
			}
			String fileSize = (String) list.get(position).get("file_len");
			// file_index is the row position as a string; later code parses it back to highlight
			// the playing row.
			tvMap.put("file_index", String.valueOf(position));
			tvMap.put("file_duration", duration);
			tvMap.put("file_url", url);
			tvMap.put("file_len", fileSize);
			if (ischeck == true)
			{
				if (!m_multiList.contains(tvMap))
				{
					m_multiList.add(tvMap);
				}
				Log.v(TAG, "---add m_multiList----");
			}
			else
			{
				if (m_multiList.contains(tvMap))
				{
					m_multiList.remove(tvMap);
					Log.v(TAG, "---remove m_multiList----");
				}

			}
		}
	}
	
	/**
	 * Reads the media type from the last two characters of a URL built by getFileUrl, ignoring
	 * case: MP gives 0, MA gives 1, MV gives 2, anything else gives -1. The URL must be at least
	 * two characters long.
	 */
	public int findCurrCtrType(String url)
	{
		int pos = -1;
    	String type = url.substring(url.length()-2);
        if (type.equalsIgnoreCase("MP"))
        {
        	pos = 0;
        }
        else if (type.equalsIgnoreCase("MA"))
        {
        	pos = 1;
        }
        else if (type.equalsIgnoreCase("MV"))
        {
        	pos = 2;
        }
        return pos;
	}

	/**
	 * Returns the parsed file_duration of the music or video entry whose file_path equals the part
	 * of url that starts five characters before "8085/". It returns -1 for photo URLs or when no
	 * entry matches.
	 */
	public int findCurrentFile(String url) {
		int dur = -1;
		HashMap<String, Object> srcMap = new HashMap<String, Object>();
		String type = url.substring(url.length() - 2);
		String path = url.substring(url.indexOf("8085/") - 5);
		if (type.equalsIgnoreCase("MA")) {
			for (int i = 0; i < MultiScreenApplication.m_musicCurrList.size(); i++) {
				srcMap = MultiScreenApplication.m_musicFileList.get(i);
				String filePath = (String) srcMap.get("file_path");
				if (filePath.equals(path)) {
					dur = Integer.parseInt(String.valueOf(srcMap.get("file_duration")));
					break;
				}
			}
		} else if (type.equalsIgnoreCase("MV")) {
			for (int i = 0; i < MultiScreenApplication.m_videoCurrList.size(); i++) {
				srcMap = MultiScreenApplication.m_videoFileList.get(i);
				String filePath = (String) srcMap.get("file_path");
				if (filePath.equals(path)) {
					dur = Integer
							.parseInt(String.valueOf(srcMap.get("file_duration")));
					break;
				}
			}
		}
		return dur;
	}

	/**
	 * Handles one STATE_UPDATE while a single file is shared. The inline codes label the states.
	 * Only music and video keep the seek timer: playing and continue store the reported position
	 * and duration, then start seekUpdate one second later.
	 */
	public void singleStateUpdate(int state, int pos, int duration, String url) {

		if (state == 0) // play error
		{
			Toast toast = Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.canNotPlay) + getResources().getString(R.string.selectNext),
					Toast.LENGTH_SHORT);
			toast.show();
			m_adapter.setSelectItem(-1);
			m_adapter.notifyDataSetChanged();
			m_mvctr.setVisibility(View.GONE);
			m_photoctr.setVisibility(View.GONE);
		} else if (1 == state) // playing
		{
			// Removing the pending seekUpdate first keeps repeated playing reports from stacking
			// timers, each of which would add another 1000 per second.
			m_myHandler.removeCallbacks(seekUpdate);
			m_isPlay = 1;
			if (m_mediaType != 0) {
				m_seekMax = duration;
				m_seekProcess = pos;
				m_mv_play.setBackgroundResource(R.drawable.share_pause_selector);
				m_myHandler.postDelayed(seekUpdate, 1000);
				// The panel is chosen by the URL suffix, not by m_mediaType, so a photo URL
				// reported here still shows the photo panel.
				String type = url.substring(url.length() - 2, url.length());
				if (type.equalsIgnoreCase("MP")) {
					m_photoctr.setVisibility(View.VISIBLE);
				} else {
					m_mvctr.setVisibility(View.VISIBLE);
				}
			}
		} else if ((2 == state) || (5 == state)) // play end or play stop
		{
			m_isPlay = 0;
			m_adapter.setSelectItem(-1);
			m_adapter.notifyDataSetChanged();
			m_mvctr.setVisibility(View.GONE);
			m_photoctr.setVisibility(View.GONE);
			m_myHandler.removeCallbacks(seekUpdate);
		} else if (3 == state) // pause
		{
			m_isPlay = 0;
			if (m_mediaType != 0) {
				m_myHandler.removeCallbacks(seekUpdate);
				m_mv_play.setBackgroundResource(R.drawable.share_play_selector);
			}
		} else if (4 == state) // continue
		{
			if (m_mediaType != 0) {
				m_mv_play.setBackgroundResource(R.drawable.share_pause_selector);
				m_seekProcess = pos;
				m_seekMax = duration;
				m_myHandler.postDelayed(seekUpdate, 1000);
			}
		}
	}
	
	/**
	 * Moves through m_multiList when the screen reports progress. After m_multiIndex++, an index
	 * below size-1 plays the next file with flag 1, index size-1 plays it with flag 0, and
	 * anything past that stops. With 3 entries: the end of entry 0 sends entry 1 with flag 1, the
	 * end of entry 1 sends entry 2 with flag 0, and the end of entry 2 resets everything.
	 */
	public void multiStateUpdate(int state, int pos, int duration, String url)
	{
    	if (m_isMultiShare == true)
    	{			
			if (state == 0) // play error
			{
				Toast toast = Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.canNotPlay) + getResources().getString(R.string.atuoNext),
						Toast.LENGTH_SHORT);
				toast.show();			
				m_multiIndex++;
				boolean isMulti = false;
				// On a play error past the last entry it returns with no further change.
				if (m_multiIndex < (m_multiList.size() - 1)) {
					isMulti = true;
				} else if (m_multiIndex == (m_multiList.size() - 1)) {
					isMulti = false;
				} else {
					return;
				}
	
				if (HomeActivity.mediaCtr != null) {
					String fileUrl = (String) m_multiList.get(
							m_multiIndex).get("file_url");
					int fileSize = Integer.parseInt((String) m_multiList.get(m_multiIndex).get("file_len"));
					HomeActivity.mediaCtr.playFile(fileUrl, fileSize, isMulti ? 1: 0, m_app.getLocalIpAddress());
				}
				int index = Integer.parseInt((String) m_multiList.get(m_multiIndex).get("file_index"));
				m_adapter.setSelectItem(index);
				m_adapter.notifyDataSetChanged();
			}
			if (1 == state) // playing
			{
				m_myHandler.removeCallbacks(seekUpdate);
				m_isPlay = 1;
				Log.v(TAG, "m_multiIndex:" + m_multiIndex);
				boolean isMulti;
				// For a photo URL the next entry is sent as soon as a playing report arrives. For
				// music and video a playing report only restarts the seek timer.
				if (findCurrCtrType(url) == 0) {
					m_multiIndex++;
					if (m_multiIndex < (m_multiList.size() - 1)) {
						isMulti = true;
					} else if (m_multiIndex == (m_multiList.size() - 1)) {
						isMulti = false;
					} else {
						return;
					}
	
					if (HomeActivity.mediaCtr != null) {
						String fileUrl = (String) m_multiList.get(m_multiIndex).get("file_url");
						int fileSize = Integer.parseInt((String) m_multiList.get(m_multiIndex).get("file_len"));
						HomeActivity.mediaCtr.playFile(fileUrl, fileSize, isMulti ? 1: 0, m_app.getLocalIpAddress());
					}
					int index = Integer.parseInt((String) m_multiList.get(m_multiIndex).get("file_index"));
					m_adapter.setSelectItem(index);
					m_adapter.notifyDataSetChanged();
					m_photo_play.setBackgroundResource(R.drawable.share_pause_selector);
				} else {
	
					m_mv_play.setBackgroundResource(R.drawable.share_pause_selector);
					m_seekProcess = pos;
					m_seekMax = duration;
					m_myHandler.postDelayed(seekUpdate, 1000);
				}
			} else if (2 == state) // play end
			{
				// On play end the index moves first. Past the last entry the multi share is reset
				// and both panels are hidden.
				m_isPlay = 0;
				m_multiIndex++;
	
				boolean isMulti = false;
				if (m_multiIndex < (m_multiList.size() - 1)) {
					isMulti = true;
				} else if (m_multiIndex == (m_multiList.size() - 1)) {
					isMulti = false;
				} else {
					m_multiIndex = 0;
					m_isMultiShare = false;
					m_adapter.setSelectItem(-1);
					m_mvctr.setVisibility(View.GONE);
					m_photoctr.setVisibility(View.GONE);
					return;
				}
				m_myHandler.removeCallbacks(seekUpdate);
				String fileUrl = (String) m_multiList.get(
						m_multiIndex).get("file_url");
				int fileSize = Integer.parseInt((String) m_multiList.get(m_multiIndex).get("file_len"));
				// The next file is sent on play end only for music and video URLs; photos move
				// forward in the playing branch instead.
				if (findCurrCtrType(url) != 0) {
					if (HomeActivity.mediaCtr != null) {
						HomeActivity.mediaCtr.playFile(fileUrl, fileSize, isMulti ? 1: 0, m_app.getLocalIpAddress());
					}
					int index = Integer.parseInt((String) m_multiList.get(m_multiIndex).get("file_index"));
					m_adapter.setSelectItem(index);
					m_adapter.notifyDataSetChanged();
				}
			} else if (3 == state) // pause
			{
				m_isPlay = 0;
				if (findCurrCtrType(url) != 0) {
					m_myHandler.removeCallbacks(seekUpdate);
					m_mv_play.setBackgroundResource(R.drawable.share_play_selector);
				}
			} else if (4 == state) // continue
			{
				if (findCurrCtrType(url) != 0) {
					m_myHandler.removeCallbacks(seekUpdate);
					m_mv_play.setBackgroundResource(R.drawable.share_pause_selector);
					m_seekProcess = pos;
					m_seekMax = duration;
					m_myHandler.postDelayed(seekUpdate, 1000);
				}
			}
			else if (5 == state)//stop
			{
				m_isPlay = 0;
				m_multiIndex = 0;
				m_isMultiShare = false;
				m_adapter.setSelectItem(-1);
				m_mvctr.setVisibility(View.GONE);
				m_photoctr.setVisibility(View.GONE);
				m_myHandler.removeCallbacks(seekUpdate);
			}
		}
	}

	/**
	 * Only Back is handled; every other key goes to the framework. Back returns false and never
	 * reaches the framework handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// While the directory scan runs, m_scanThread is non-null, so Back does nothing
				// until MyHandler clears it.
				if (m_scanThread == null) {
					if (m_isMultiFlag) {
						m_multiBtn.setVisibility(View.GONE);
						m_allBtn.setVisibility(View.GONE);
						if (m_mediaType == 0) {
							m_photofillLay.setVisibility(View.GONE);
						} else if (1 == m_mediaType) {
							m_musicfillLay.setVisibility(View.GONE);
						} else if (2 == m_mediaType) {
							m_videofillLay.setVisibility(View.GONE);
						}
						m_isMultiFlag = false;
						m_isAllSelect = false;
						m_adapter.notifyDataSetChanged();
					} else {
							// Only after a file has been sent (isExit) is media_exit called before
							// returning to HomeActivity. The list and application references are
							// dropped because this instance is finishing.
							if (isExit){
								if (HomeActivity.mediaCtr != null)
								{
									HomeActivity.mediaCtr.media_exit();
								}
							}
						m_multiList.clear();
						m_multiList = null;
						m_app = null;
						Intent intent = new Intent();   
						intent.setClass(MediaShareActivity.this, HomeActivity.class);
						startActivity(intent);
						this.finish();
						System.gc();
					}
					// This runs in both branches, so even leaving selection mode resets mediaCtr
					// to DEFAULT_FLAG.
					HomeActivity.mediaCtr.setIsPlug(MediaControl.DEFAULT_FLAG);
				}
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
			}
		return ret;
	}

	/**
	 * m_scanThread stays set until MyHandler handles STOP_DIR_SCAN, and the Back key checks it.
	 */
	private void scanMediaDir() {
		DirScan pd = new DirScan();
		m_scanThread = new Thread(pd);
		m_scanThread.start();
	}
	
	/**
	 * Used when directories were already scanned. It empties the three current lists and scans
	 * only the first saved folder, in the order photo, music, video. It then selects the tab
	 * matching mediaCtr's media type, and that tab's onClick method rescans its own folder. A type
	 * matching none of the three selects no tab.
	 */
	private void getSetFile()
	{
			MultiScreenApplication.m_photoCurrList.clear();
			MultiScreenApplication.m_musicCurrList.clear();
			MultiScreenApplication.m_videoCurrList.clear();
			FileScanner fileScanner = new FileScanner(this);
			if (!m_photoDirs.equals("")) {
				fileScanner.getMediaFile(0, m_photoDirs);
			} else if (!m_musicDirs.equals("")) {
				fileScanner.getMediaFile(1, m_musicDirs);
			} else if (!m_videoDirs.equals("")) {
				fileScanner.getMediaFile(2, m_videoDirs);
			}
			if (HomeActivity.mediaCtr != null)
			{
				m_mediaType = HomeActivity.mediaCtr.getMediaType();
				if (m_mediaType == MediaControl.MEIDA_PHOTO) {
					m_tabhost.setCurrentTab(0);
					onClickPhoto();
				} else if (m_mediaType == MediaControl.MEIDA_MUSIC) {
					m_tabhost.setCurrentTab(1);
					onClickMusic();
				} else if (m_mediaType == MediaControl.MEIDA_VIDEO) {
					m_tabhost.setCurrentTab(2);
					onClickVideo();
				}
			}
	}
	
	/**
	 * Appends the next block of up to 15 entries from the current type's shared list, starting at
	 * the adapter's count. With 40 entries: count 15 adds 15 to 29, and count 30 adds 30 to 39
	 * because 45 is not below 40. When the adapter holds the shared list itself, count equals its
	 * size and nothing is added.
	 */
	private void loadMoreData() {
		int count = m_adapter.getCount(); 
		if (m_mediaType == 0) {
			if ((count + 15) < MultiScreenApplication.m_photoCurrList.size()) {
				for (int i = count; i < (count + 15); i++) {
					m_adapter.addNewsItem(MultiScreenApplication.m_photoCurrList.get(i));
				}
			} else {
				for (int i = count; i < MultiScreenApplication.m_photoCurrList.size(); i++) {
					m_adapter.addNewsItem(MultiScreenApplication.m_photoCurrList.get(i));
				}
			}
		} else if (1 == m_mediaType) {
			if ((count + 15) < MultiScreenApplication.m_musicCurrList.size()) {
				for (int i = count; i < (count + 15); i++) {
					m_adapter.addNewsItem(MultiScreenApplication.m_musicCurrList.get(i));
				}
			} else {
				for (int i = count; i < MultiScreenApplication.m_musicCurrList.size(); i++) {
					m_adapter.addNewsItem(MultiScreenApplication.m_musicCurrList.get(i));
				}
			}
		} else if (2 == m_mediaType) {
			if ((count + 15) < MultiScreenApplication.m_videoCurrList.size()) {
				for (int i = count; i < (count + 15); i++) {
					m_adapter.addNewsItem(MultiScreenApplication.m_videoCurrList.get(i));
				}
			} else {
				for (int i = count; i < MultiScreenApplication.m_videoCurrList.size(); i++) {
					m_adapter.addNewsItem(MultiScreenApplication.m_videoCurrList.get(i));
				}
			}
		}
	}

	/**
	 * Row subviews cached in the row's tag, so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		ImageView image;
		TextView filename;
		Button tvbtn;
		CheckBox checkbox;
	}

	/**
	 * Title-bar buttons. Home sends media_quit, then blocks the UI thread for one second with
	 * SystemClock.sleep before media_exit, and then returns to HomeActivity and finishes.
	 */
	class ClickBarEvent implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
			case R.id.home_btn:
				if (HomeActivity.mediaCtr != null)
				{
					HomeActivity.mediaCtr.media_quit();
					SystemClock.sleep(1000);
					HomeActivity.mediaCtr.media_exit();
				}
				Intent intent = new Intent();   
				intent.setClass(MediaShareActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.share_dir_setting:
					Intent intent2 = new Intent();
					intent2.setClass(MediaShareActivity.this, DirListActivity.class);
					intent2.putExtra("data_type", m_mediaType);
					// With DIR_REQUEST_CODE, onActivityResult reloads the current type's folder.
					startActivityForResult(intent2, DIR_REQUEST_CODE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The folder-prompt buttons of all three tabs open the same folder picker as the title-bar
	 * setting button, for the current media type.
	 */
	class ClickEvent implements View.OnClickListener {

		@Override
		public void onClick(View view) {
				Intent intent = new Intent();   
				intent.setClass(MediaShareActivity.this, DirListActivity.class);
				intent.putExtra("data_type", m_mediaType);
				startActivityForResult(intent, DIR_REQUEST_CODE);
		}

	}
	
	/**
	 * Starts playing m_multiList in order. An empty list only shows a toast. Otherwise, with a
	 * connected device, it shows the panel in multi layout and sends entry 0, highlights its row
	 * and leaves selection mode. Without a connection it opens NoConnectActivity.
	 */
	class ClickMultiTVEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (m_multiList.isEmpty()) {
				Toast toast = Toast.makeText(getApplicationContext(), "\ufffd\ufffd\ufffd\ufffd\ufffd\u0431\ufffd\u00fb\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\u0461\ufffd\ufffd\u04aa\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd", Toast.LENGTH_SHORT);
				toast.show();
			} else {
				m_myHandler.removeCallbacks(seekUpdate);
				try {
					if (MultiScreenApplication.multiService.isDevConnect()) {
						Toast toast = Toast.makeText(getApplicationContext(), "\ufffd\ufffd\u0461\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT);
						toast.show();
						m_isMultiShare = true;
						m_isMultiFlag = false;
						if (m_mediaType == 0) {
								m_photoctr.setVisibility(View.VISIBLE);
								multiPhoto();
						} else {
								m_mvctr.setVisibility(View.VISIBLE);
								multiMV();
						}
						String fileUrl = (String) m_multiList.get(
								0).get("file_url");
						int fileSize = Integer.parseInt((String) m_multiList.get(0).get("file_len"));
						m_isPlay = 1;
						if (HomeActivity.mediaCtr != null) {
							// Flag 0 is sent when entry 0 is the only entry, and 1 when more
							// follow; multiStateUpdate and the Next and Previous buttons follow
							// the same pattern.
							if (m_multiList.size() == 1)
							{
								HomeActivity.mediaCtr.playFile(fileUrl, fileSize, 0, m_app.getLocalIpAddress());
							}
							else
							{
								HomeActivity.mediaCtr.playFile(fileUrl, fileSize, 1, m_app.getLocalIpAddress());
							}
						}

							if (m_mediaType != 0) {
								// For music and video, file_duration is cast to String here. It
								// sets the total time label and the seek bar maximum before any
								// progress report arrives.
								int dur = Integer.parseInt((String) m_multiList.get(0).get("file_duration"));
								m_mv_timed.setText("00:00");
								m_mv_times.setText(MultiScreenApplication.MediaDuration(dur));
								m_mv_seek.setMax(dur);
								m_mv_seek.setProgress(0);
							}
						m_multiIndex = 0;
						m_multiBtn.setVisibility(View.GONE);
						m_allBtn.setVisibility(View.GONE);
						if (m_mediaType == 0) {
							m_photofillLay.setVisibility(View.GONE);
						} else if (1 == m_mediaType) {
							m_musicfillLay.setVisibility(View.GONE);
						} else if (2 == m_mediaType) {
							m_videofillLay.setVisibility(View.GONE);
						}
						int index = Integer.parseInt((String) m_multiList.get(0).get("file_index"));
						m_adapter.setSelectItem(index);
						m_adapter.notifyDataSetChanged();
						isExit = true;
					} else {
						Intent intent = new Intent();   
						intent.setClass(MediaShareActivity.this, NoConnectActivity.class);
						startActivity(intent);   
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Toggles all-select for the current type. The loops walk the full shared list, not just the
	 * rows loaded so far, marking each position in isSelected and adding or removing it through
	 * putMultiFile. Rows already checked are not added twice and keep their earlier place in the
	 * play order.
	 */
	class ClickALLTVEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (m_isAllSelect == false)
			{
				m_isAllSelect = true;
				m_allBtn.setText(R.string.cancel_all_choose);
				if (m_mediaType == 0) {
					for (int i = 0; i < MultiScreenApplication.m_photoCurrList.size(); i++)
					{
						isSelected.put(i, true);
						putMultiFile(MultiScreenApplication.m_photoCurrList, i, m_mediaType, true);
					}
				} else if (1 == m_mediaType) {
					for (int i = 0; i < MultiScreenApplication.m_musicCurrList.size(); i++)
					{
						isSelected.put(i, true);
						putMultiFile(MultiScreenApplication.m_musicCurrList, i, m_mediaType, true);
					}
				} else if (2 == m_mediaType) {
					for (int i = 0; i < MultiScreenApplication.m_videoCurrList.size(); i++)
					{
						isSelected.put(i, true);
						putMultiFile(MultiScreenApplication.m_videoCurrList, i, m_mediaType, true);
					}
				}
			}
			else 
			{
				m_isAllSelect = false;
				m_allBtn.setText(R.string.all_choose);
				if (m_mediaType == 0) {
					for (int i = 0; i < MultiScreenApplication.m_photoCurrList.size(); i++)
					{
						isSelected.put(i, false);
						putMultiFile(MultiScreenApplication.m_photoCurrList, i, m_mediaType, false);
					}

				} else if (1 == m_mediaType) {
					for (int i = 0; i < MultiScreenApplication.m_musicCurrList.size(); i++)
					{
						isSelected.put(i, false);
						putMultiFile(MultiScreenApplication.m_musicCurrList, i, m_mediaType, false);
					}
				} else if (2 == m_mediaType) {
					for (int i = 0; i < MultiScreenApplication.m_videoCurrList.size(); i++)
					{
						isSelected.put(i, false);
						putMultiFile(MultiScreenApplication.m_videoCurrList, i, m_mediaType, false);
					}
				}
			}
			m_adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Only tells mediaCtr to toggle play and pause; the icon changes later, when a pause or
	 * continue report reaches MyHandler.
	 */
	class PlayListener implements ImageButton.OnClickListener {
		@Override
		public void onClick(View v) {
			if (HomeActivity.mediaCtr != null)
			{
				HomeActivity.mediaCtr.playAndpause();
			}
		}
	}
	
	class LeftRotationListener implements ImageButton.OnClickListener {
		@Override
		public void onClick(View v) {
				if (HomeActivity.mediaCtr != null)
					HomeActivity.mediaCtr.leftRotation();
		}
	}

	class RightRotationListener implements ImageButton.OnClickListener {
		@Override
		public void onClick(View v) {
			if (HomeActivity.mediaCtr != null)
				HomeActivity.mediaCtr.rightRotation();
		}
	}

	/**
	 * Returns false so the click listener still runs. The first repeat comes mInterval ms after
	 * the press, and ACTION_UP cancels any pending repeat.
	 */
	class VolTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_UP){
				m_myHandler.removeCallbacks(mRepeater);
            }else if(event.getAction() == MotionEvent.ACTION_DOWN){
    			 m_myHandler.postDelayed(mRepeater,mInterval); 
            }
			
			return false;
		}
	}
	
	class VolReduceListener implements ImageButton.OnClickListener {
		@Override
		public void onClick(View v) {
			if (HomeActivity.mediaCtr != null)
				HomeActivity.mediaCtr.volReduce();
		}
	}
	
	class VolAddListener implements ImageButton.OnClickListener {
		@Override
		public void onClick(View v) {
			if (HomeActivity.mediaCtr != null)
				HomeActivity.mediaCtr.volAdd();
		}
	}
	
	/**
	 * Moves to the next entry of m_multiList, which must not be empty. At the last entry it stays
	 * there and sends it again: with 3 entries at index 2, Next replays entry 2 with flag 0.
	 */
	class NextListener implements ImageButton.OnClickListener {
		@Override
		public void onClick(View v) {
			if (HomeActivity.mediaCtr != null) { 
				int num = m_multiList.size();

				if (m_multiIndex < (num-1)) {
					m_multiIndex++;
				} else {
					m_multiIndex = num-1;
				}
				String fileUrl = (String) m_multiList.get(
						m_multiIndex).get("file_url");
				int fileSize = Integer.parseInt((String) m_multiList.get(m_multiIndex).get("file_len"));
				int index = Integer.parseInt((String) m_multiList.get(m_multiIndex).get("file_index"));
				m_adapter.setSelectItem(index);
				m_adapter.notifyDataSetChanged();
				m_isPlay = 1;
				// Flag 1 while entries follow and 0 for the last, as in multiStateUpdate.
				if (m_multiIndex < (num-1)) {
					if (HomeActivity.mediaCtr != null) {
						HomeActivity.mediaCtr.playFile(fileUrl, fileSize, 1, m_app.getLocalIpAddress());
					}
				} else if (m_multiIndex == (num-1)) {
					if (HomeActivity.mediaCtr != null) {
						HomeActivity.mediaCtr.playFile(fileUrl, fileSize, 0, m_app.getLocalIpAddress());
					}
				}
				String url = String.valueOf(m_multiList.get(
						m_multiIndex).get("file_url"));
				// For music and video, the time labels and seek bar are reset from the entry's
				// file_duration until the first progress report arrives.
				if (findCurrCtrType(url) != 0) {
					m_myHandler.removeCallbacks(seekUpdate);
					m_mv_timed.setText("00:00");
					String dur = String.valueOf(m_multiList.get(m_multiIndex).get("file_duration"));
					m_mv_times.setText(MultiScreenApplication.MediaDuration(Integer.parseInt(dur)));
					m_mv_seek.setMax(Integer.parseInt(dur));
					m_mv_seek.setProgress(0);
				}
			}
		}
	}
	
	/**
	 * Moves back one entry, stopping at 0. Here the flag is 1 for any index above 0 and 0 only at
	 * index 0: with 3 entries at index 1, Previous sends entry 0 with flag 0.
	 */
	class PreviousListener implements ImageButton.OnClickListener {
		@Override
		public void onClick(View v) {
			if (m_multiIndex > 0) {
				m_multiIndex--;
			} else {
				m_multiIndex = 0;
			}
			String fileUrl = (String) m_multiList.get(m_multiIndex).get("file_url");
			int fileSize = Integer.parseInt((String) m_multiList.get(m_multiIndex).get("file_len"));
			int index = Integer.parseInt((String) m_multiList.get(m_multiIndex).get("file_index"));
			m_adapter.setSelectItem(index);
			m_adapter.notifyDataSetChanged();
			m_isPlay = 1;
			if (m_multiIndex > 0) {
				if (HomeActivity.mediaCtr != null) {
					HomeActivity.mediaCtr.playFile(fileUrl, fileSize, 1,
							m_app.getLocalIpAddress());
				}
			} else if (m_multiIndex == 0) {
				if (HomeActivity.mediaCtr != null) {
					HomeActivity.mediaCtr.playFile(fileUrl, fileSize, 0, m_app.getLocalIpAddress());
				}
			}
			String url = String.valueOf(m_multiList.get(m_multiIndex).get("file_url"));
			if (findCurrCtrType(url) != 0) {
				m_myHandler.removeCallbacks(seekUpdate);
				m_mv_timed.setText("00:00");
				String dur = String.valueOf(m_multiList.get(m_multiIndex).get("file_duration"));
				m_mv_times.setText(MultiScreenApplication.MediaDuration(Integer.parseInt(dur)));
				m_mv_seek.setMax(Integer.parseInt(dur));
				m_mv_seek.setProgress(0);
			}
		}
	}
	
	class ZoomInListener implements ImageButton.OnClickListener {
		@Override
		public void onClick(View v) {
			if (HomeActivity.mediaCtr != null)
				HomeActivity.mediaCtr.zoomIn();
		}
	}
	
	class ZoomOutListener implements ImageButton.OnClickListener {
		@Override
		public void onClick(View v) {
			if (HomeActivity.mediaCtr != null)
				HomeActivity.mediaCtr.zoomOut();
		}
	}
	
	/**
	 * Both quit buttons stop playback through media_quit, cancel the seek timer and clear the
	 * highlight. In a multi share they also empty m_multiList and end multi mode. Each visible
	 * panel is hidden, and the music/video panel first has its labels and seek bar reset.
	 */
	class PlayQuitListener implements ImageButton.OnClickListener {
		@Override
		public void onClick(View v) {
			if (HomeActivity.mediaCtr != null) 
			{
				HomeActivity.mediaCtr.media_quit();
				m_myHandler.removeCallbacks(seekUpdate);
				m_adapter.setSelectItem(-1);
				if (m_isMultiShare) {
					if (!m_multiList.isEmpty()) {
						m_multiList.clear();
					}
					m_isMultiShare = false;
				}
				m_isPlay = 0;
				Toast toast = Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.stop), Toast.LENGTH_SHORT);
				toast.show();
					if (m_photoctr.getVisibility() == View.VISIBLE)
					{
						m_photoctr.setVisibility(View.GONE);
					}
					if (m_mvctr.getVisibility() == View.VISIBLE)
					{
						m_myHandler.removeCallbacks(seekUpdate);
						m_mv_timed.setText("00:00");
						m_mv_times.setText("00:00");
						m_mv_seek.setProgress(0);
						m_mvctr.setVisibility(View.GONE);
					}
			}
		}
	}
	
	/**
	 * Keeps the static visible row count and the last visible index. Once the list holds every
	 * entry plus one footer row, the load-more footer is removed; with 20 photos that is when
	 * totalItemCount reaches 21.
	 */
	class ListScrollEvent implements AbsListView.OnScrollListener{     
        @Override     
        public void onScroll(AbsListView view, int firstVisibleItem,     
                int visibleItemCount, int totalItemCount) {     
            MediaShareActivity.visibleItemCount = visibleItemCount;     
            visibleLastIndex = firstVisibleItem + visibleItemCount - 1;    
            if (m_mediaType == 0)
            {
                if (totalItemCount == (MultiScreenApplication.m_photoCurrList.size() + 1))
                {
                    m_photoListView.removeFooterView(m_loadMoreView);     
                }
            }
            else if (1 == m_mediaType)
            {
                if (totalItemCount == (MultiScreenApplication.m_musicCurrList.size() + 1))
                {
                	m_musicListView.removeFooterView(m_loadMoreView);     
                }
            }
            else if (2 == m_mediaType)
            {
                if (totalItemCount == (MultiScreenApplication.m_videoCurrList.size() + 1))
                {
                	m_videoListView.removeFooterView(m_loadMoreView);     
                }
             }
        }  

        @Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
        	int itemsLastIndex = m_adapter.getCount() -1; //数据集最后一项的索引   
        	int lastIndex = itemsLastIndex + 1; //加上底部的loadMoreView项  
		}     
   }     
	
	/**
	 * Changes the button label to the loading string, then 1.5 s later on the UI thread appends
	 * the next block through loadMoreData, refreshes the list and sets the label back.
	 */
	class LoadMoreEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			m_loadMoreButton.setText(getResources().getString(R.string.loadingFile));
			m_myHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadMoreData();
					m_adapter.notifyDataSetChanged();
					m_loadMoreButton.setText("\ufffd\u9ff4\ufffd\ufffd\ufffd...");
				}
			}, 1500);
		}
	}
	
	/**
	 * A normal tap opens a local viewer activity for the row's type, with net_play false plus the
	 * path, name and size. The position goes into m_curPos, which onStart uses to restore the
	 * panel. A non-numeric file_len throws from parseInt before the activity starts.
	 */
	class ItemClickEvent implements ListView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				m_curPos = arg2;
				Intent intent = new Intent();
				String path = null;
				String name = null;
				int size = 0;
				if (m_mediaType == 0) {
					intent.setClass(MediaShareActivity.this, PhotoActivity.class);
					path = (String) MultiScreenApplication.m_photoCurrList.get(m_curPos).get("file_path");
					size = Integer.parseInt((String) MultiScreenApplication.m_photoCurrList.get(m_curPos).get("file_len"));
					name = (String) MultiScreenApplication.m_photoCurrList.get(m_curPos).get("file_name");
				} else if (1 == m_mediaType) {
					intent.setClass(MediaShareActivity.this, MusicActivity.class);
					path = (String) MultiScreenApplication.m_musicCurrList.get(m_curPos).get("file_path");
					size = Integer.parseInt((String) MultiScreenApplication.m_musicCurrList.get(m_curPos).get("file_len"));
					name = (String) MultiScreenApplication.m_musicCurrList.get(m_curPos).get("file_name");
				} else if (2 == m_mediaType) {
					intent.setClass(MediaShareActivity.this, VideoActivity.class);
					path = (String) MultiScreenApplication.m_videoCurrList.get(m_curPos).get("file_path");
					size = Integer.parseInt((String) MultiScreenApplication.m_videoCurrList.get(m_curPos).get("file_len"));
					name = (String) MultiScreenApplication.m_videoCurrList.get(m_curPos).get("file_name");
				}
				intent.putExtra("net_play", false);
				intent.putExtra("path", path);
				intent.putExtra("name", name);
				intent.putExtra("size", size);
				startActivity(intent); 
		}
	}

	/**
	 * A long press turns selection mode on or off unless a multi share is running. It always
	 * clears the highlight and returns true, so the press does not also count as an item click.
	 */
	class ItemLongClickEvent implements ListView.OnItemLongClickListener{ 
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) { 
			m_adapter.setSelectItem(-1);
			if (m_isMultiShare == false)
			{
				m_multiIndex = 0;
				// m_isAllSelect is forced false, so the label is always set to all_choose below.
				if (m_isAllSelect == true)
				{
					m_isAllSelect = false;
				}
				if (m_isAllSelect == true)
				{
					m_allBtn.setText(R.string.cancel_all_choose);
					if (!m_multiList.isEmpty()) {
						m_multiList.clear();
					}
				}
				else
				{
					m_allBtn.setText(R.string.all_choose);
				}
				
				// This is true unless both panels are visible. Turning selection on clears
				// m_multiList, shows the multi and all buttons and the footer, and hides both
				// panels. Turning it off only hides the buttons and footer.
				if ((m_photoctr.getVisibility() != View.VISIBLE) || (m_mvctr.getVisibility() != View.VISIBLE))
				{

					if (m_isMultiFlag) {
						m_multiBtn.setVisibility(View.GONE);
						m_allBtn.setVisibility(View.GONE);
						if (m_mediaType == 0) {
							m_photofillLay.setVisibility(View.GONE);
						} else if (1 == m_mediaType) {
							m_musicfillLay.setVisibility(View.GONE);
						} else if (2 == m_mediaType) {
							m_videofillLay.setVisibility(View.GONE);
						}
						m_isMultiFlag = false;
					} else {
						if (!m_multiList.isEmpty()) {
							m_multiList.clear();
						}
						m_isMultiFlag = true;
						m_multiBtn.setVisibility(View.VISIBLE);
						m_allBtn.setVisibility(View.VISIBLE);
						if (m_mediaType == 0) {
							m_photofillLay.setVisibility(View.VISIBLE);
						} else if (1 == m_mediaType) {
							m_musicfillLay.setVisibility(View.VISIBLE);
						} else if (2 == m_mediaType) {
							m_videofillLay.setVisibility(View.VISIBLE);
						}
						m_isPlay = 0;
							if (m_photoctr.getVisibility() == View.VISIBLE)
							{
								m_photoctr.setVisibility(View.GONE);
							}
							if (m_mvctr.getVisibility() == View.VISIBLE)
							{
								m_mvctr.setVisibility(View.GONE);
							}
					}
				}
				m_adapter.notifyDataSetChanged();
			}
			
			return true; 
		}
	}
	
	/**
	 * One adapter serves all three lists. m_fileList is whatever list was last passed to setList,
	 * and the thumbnail prefix and default drawables follow m_mediaType when each row is bound.
	 */
	public class FileListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	List<HashMap<String, Object>> m_fileList;
	int pos = 0;
    private int selectItem = -1;  
	int count = 10;
	private AsyncThumbLoader asyncThumbLoader;
	public FileListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			isSelected = new HashMap<Integer, Boolean>(); 
			asyncThumbLoader = new AsyncThumbLoader(MediaShareActivity.this);
		}

	/**
	 * Keeps the list reference itself and marks positions 0 to size-1 unchecked. Entries past the
	 * new size, left from a longer list, keep their old values.
	 */
	public void setList(List<HashMap<String, Object>> list) {
		m_fileList = list;
		for (int i = 0; i < m_fileList.size(); i++) {  
			isSelected.put(i, false);  
		}
	}
	public int getCount() {
		return (m_fileList == null) ? 0 : m_fileList.size();
	}

	public Object getItem(int position) {
		Log.i(TAG,"pos:"+pos);
		return (m_fileList == null) ? null : m_fileList.get(position);
	}

	public long getItemId(int position) {
		return (int) ((m_fileList == null) ? null : position);
	}

	/**
	 * -1 means no row is highlighted. The list redraws at once, so callers that also call
	 * notifyDataSetChanged redraw twice.
	 */
	public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        notifyDataSetChanged();
    }
	
	/**
	 * Appends to m_fileList itself, which is the shared MultiScreenApplication list when bound by
	 * scanMediaFile. The caller must notify the adapter afterwards.
	 */
	public void addNewsItem(HashMap<String, Object> newsitem) {
		m_fileList.add(newsitem);
	}

	/**
	 * Binds one row: thumbnail, file name, TV button and check box, then the highlight. Only the
	 * row layout is reused; all of its listeners are replaced on every bind.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
			pos = position;
			ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.file_item_templete,
						null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.file_thumb);
				holder.filename = (TextView) convertView
						.findViewById(R.id.file_name);
				holder.tvbtn = (Button) convertView.findViewById(R.id.tv_share_btn);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.tv_share_checkbox);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			HashMap<String, Object> srcMap = new HashMap<String, Object>();
			srcMap = m_fileList.get(position);
			Resources res = getResources();
			String thumbFlag = null;
			if (m_mediaType == 0) {
				thumbFlag = "MP";
			} else if (1 == m_mediaType) {
				thumbFlag = "MA";
			} else if (2 == m_mediaType) {
				thumbFlag = "MV";
			}
			// The key is the type prefix plus file_thumb_id: a music entry with file_thumb_id 42
			// gives MA42. The key is also set as the ImageView tag.
			thumbFlag += String.valueOf(srcMap.get("file_thumb_id"));
			holder.image.setTag(thumbFlag);
			// The callback can run after the row was recycled. It looks up the view by tag in the
			// current list, so the bitmap lands only on a view still tagged with this key. A null
			// bitmap gets the default thumbnail for the type.
			Bitmap bm = asyncThumbLoader.loadBitmap(thumbFlag, new AsyncThumbLoader.ImageCallback() {	
				@Override
				public void imageLoaded(Bitmap imageBitmap, String thumbFlag) {
					if (m_mediaType == 0) {
						ImageView localImageView = (ImageView)m_photoListView.findViewWithTag(thumbFlag);
						if (localImageView != null) {
							if (imageBitmap == null) {
								localImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_photo_thum));
							} else {
				    		localImageView.setImageBitmap(imageBitmap);
							}
						}
				} else if (1 == m_mediaType) {
					ImageView localImageView = (ImageView)m_musicListView.findViewWithTag(thumbFlag);
					if (localImageView != null) {
						if (imageBitmap == null) {
							localImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_music_thum));
						} else {
			    		localImageView.setImageBitmap(imageBitmap);
						}
					}
				} else if (2 == m_mediaType) {
					ImageView localImageView = (ImageView)m_videoListView.findViewWithTag(thumbFlag);
					if (localImageView != null) {
						if (imageBitmap == null) {
							localImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_video_thum));
						} else {
			    		localImageView.setImageBitmap(imageBitmap);
						}
					}
				}
				}          
			});
		// When loadBitmap returns null, the default thumbnail for the type is shown until the
		// callback fills it in.
		if(bm ==null){
	    	if (m_mediaType == 0) {
				bm = BitmapFactory.decodeResource(res, R.drawable.default_photo_thum);
			} else if (1 == m_mediaType) {
				bm = BitmapFactory.decodeResource(res, R.drawable.default_music_thum);
			} else if (2 == m_mediaType) {
				bm = BitmapFactory.decodeResource(res, R.drawable.default_video_thum);
			}
	    }
		holder.image.setImageBitmap(bm);

			holder.filename.setText((String) srcMap.get("file_name"));
			
			holder.tvbtn.setOnClickListener(new ClickTVEvent(position));
			// This needs an isSelected entry for the position, because a missing entry unboxes
			// null; setList and ClickALLTVEvent supply them.
			holder.checkbox.setChecked(isSelected.get(position));
			holder.checkbox.setOnClickListener(new CheckBoxClick(position));
			// Outside selection mode every isSelected entry is reset to false on each row bind, so
			// leaving selection mode clears all checks.
			if (m_isMultiFlag)
			{
				holder.tvbtn.setVisibility(View.GONE);
				holder.checkbox.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.tvbtn.setVisibility(View.VISIBLE);
				holder.checkbox.setVisibility(View.GONE);
				for (int i = 0; i < m_fileList.size(); i++) 
				{  
					isSelected.put(i, false);  
				}
			}
			// Only the selectItem row gets the pressed background and pressed TV button. Every
			// other row is set back, which undoes the highlight on recycled views.
			if (position == selectItem)
			{
				convertView.setBackgroundResource(R.drawable.file_item_bg_p);
				holder.tvbtn.setBackgroundResource(R.drawable.tv_share_btn_p);
			}
			else
			{
				convertView.setBackgroundResource(R.drawable.file_item_selector);
				holder.tvbtn.setBackgroundResource(R.drawable.tv_share_btn);
			}

			return convertView;
	}

}

	/**
	 * Sends a single file to the screen from the row's TV button.
	 */
	class ClickTVEvent implements View.OnClickListener {
		int index;

		/**
		 * The constructor runs on every row bind, so it also writes that row's position into
		 * m_curPos.
		 */
		public ClickTVEvent(int pos) {
			index = pos;
			m_curPos = pos;
		}

		/**
		 * Needs a non-null multiService and a connected device, otherwise it opens
		 * NoConnectActivity. It ends any multi share, highlights the row and shows the panel in
		 * single-file layout. For music and video it first resets the time labels and seek bar
		 * from file_duration. It then sends the file with flag 0 and sets PLAY_START.
		 */
		@Override
		public void onClick(View v) {
			Log.e(TAG, "tv share pos:" + index);
			m_myHandler.removeCallbacks(seekUpdate);
			try {
				if (MultiScreenApplication.multiService != null)
				{
					if (MultiScreenApplication.multiService.isDevConnect()) {
						m_isPlay = 1;
						m_isMultiFlag = false;
						if (m_isMultiShare) {
							if (!m_multiList.isEmpty()) {
								m_multiList.clear();
							}
							m_isMultiShare = false;
							m_multiIndex = 0;
						}
						m_adapter.setSelectItem(index);
						if (m_mediaType == 0)
						{
								m_mvctr.setVisibility(View.GONE);
								m_photoctr.setVisibility(View.VISIBLE);
								onePhoto();
								String fileUrl = getFileUrl(MultiScreenApplication.m_photoCurrList, index, 0);
								int fileSize = Integer.parseInt((String) MultiScreenApplication.m_photoCurrList.get(index).get("file_len"));
								if (HomeActivity.mediaCtr != null) 
								{
									HomeActivity.mediaCtr.playFile(fileUrl, fileSize, 0, m_app.getLocalIpAddress());
									HomeActivity.mediaCtr.setPlayState(MediaControl.PLAY_START);
								} 
						}
						else
						{
								if (1 == m_mediaType) {
										m_mv_timed.setText("00:00");
										String dur = String.valueOf(MultiScreenApplication.m_musicCurrList.get(index).get("file_duration"));
										m_mv_times.setText(MultiScreenApplication.MediaDuration(Integer.parseInt(dur)));
										m_mv_seek.setMax(Integer.parseInt(dur));
										m_mv_seek.setProgress(0);
										m_photoctr.setVisibility(View.GONE);
										m_mvctr.setVisibility(View.VISIBLE);
										oneMV();
										String fileUrl = getFileUrl(MultiScreenApplication.m_musicCurrList, index, 1);
										int fileSize = Integer.parseInt((String) MultiScreenApplication.m_musicCurrList.get(index).get("file_len"));
										if (HomeActivity.mediaCtr != null) {
											HomeActivity.mediaCtr.playFile(fileUrl, fileSize, 0, m_app.getLocalIpAddress());
											HomeActivity.mediaCtr.setPlayState(MediaControl.PLAY_START);
										}
								} else if (2 == m_mediaType) {
										m_mv_timed.setText("00:00");
										String dur = String.valueOf(MultiScreenApplication.m_videoCurrList.get(index).get("file_duration"));
										m_mv_times.setText(MultiScreenApplication.MediaDuration(Integer.parseInt(dur)));
										m_mv_seek.setMax(Integer.parseInt(dur));
										m_mv_seek.setProgress(0);
										m_photoctr.setVisibility(View.GONE);
										m_mvctr.setVisibility(View.VISIBLE);
										oneMV();
										String fileUrl = getFileUrl(MultiScreenApplication.m_videoCurrList, index, 2);
										int fileSize = Integer.parseInt((String) MultiScreenApplication.m_videoCurrList.get(index).get("file_len"));
										if (HomeActivity.mediaCtr != null) {
											HomeActivity.mediaCtr.playFile(fileUrl, fileSize, 0, m_app.getLocalIpAddress());
											HomeActivity.mediaCtr.setPlayState(MediaControl.PLAY_START);
										}
								}
						}
						isExit = true;
					} else {
						Intent intent = new Intent();   
						intent.setClass(MediaShareActivity.this, NoConnectActivity.class);
						startActivity(intent);  
					}
				}
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Flips the row's isSelected entry and adds or removes the file in m_multiList through
	 * putMultiFile for the current type. The list redraws so every box follows isSelected.
	 */
	class CheckBoxClick implements CheckBox.OnClickListener {
		   
        private int position = 0;   
           
        public CheckBoxClick(int pos) {   
            this.position = pos;   
        }   
        
        public void onClick(View v) {   
            if (isSelected.get(position)) {
            	Debug.debug(TAG, "CheckBoxClick --> position = true " + position);
            	isSelected.put(position, false);  
            	if (m_mediaType == 0) {
					putMultiFile(MultiScreenApplication.m_photoCurrList, position, m_mediaType, false);
				} else if (1 == m_mediaType) {
					putMultiFile(MultiScreenApplication.m_musicCurrList, position, m_mediaType, false);
				} else if (2 == m_mediaType) {
					putMultiFile(MultiScreenApplication.m_videoCurrList, position, m_mediaType, false);
				}
            } else { 
            	Debug.debug(TAG, "CheckBoxClick --> position = false " + position);
            	isSelected.put(position, true); 
            	if (m_mediaType == 0) {
					putMultiFile(MultiScreenApplication.m_photoCurrList, position, m_mediaType, true);
				} else if (1 == m_mediaType) {
					putMultiFile(MultiScreenApplication.m_musicCurrList, position, m_mediaType, true);
				} else if (2 == m_mediaType) {
					putMultiFile(MultiScreenApplication.m_videoCurrList, position, m_mediaType, true);
				}
            }
            m_adapter.notifyDataSetChanged();
        }
    }  
	
	/**
	 * Built by the no-argument constructor in InitData on the UI thread, so every message and
	 * posted runnable, including seekUpdate and mRepeater, runs on the UI thread.
	 */
	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			Log.d("MyHandler", "handleMessage......" + msg.what);
			switch (msg.what) {
			case MultiScreenApplication.STOP_DIR_SCAN:
				// Clearing m_scanThread lets the Back key work again.
				m_scanThread.interrupt();
				m_scanThread = null;
				if (m_stopScanThread != 1) {
					// Closes the scanning spinner through onCreateDialog's CLOSE_DIALOG case.
					showDialog(MultiScreenApplication.CLOSE_DIALOG);
					if (HomeActivity.mediaCtr != null)
					{
						m_mediaType = HomeActivity.mediaCtr.getMediaType();
						if (m_mediaType == MediaControl.MEIDA_PHOTO) {
							m_tabhost.setCurrentTab(0);
							onClickPhoto();
						} else if (m_mediaType == MediaControl.MEIDA_MUSIC) {
							m_tabhost.setCurrentTab(1);
							onClickMusic();
						} else if (m_mediaType == MediaControl.MEIDA_VIDEO) {
							m_tabhost.setCurrentTab(2);
							onClickVideo();
						}
					}
					// Setting isScanDir makes InitData in a later instance call getSetFile instead
					// of rescanning directories.
					m_stopScanThread = 1;
					MultiScreenApplication app = (MultiScreenApplication)getApplication();
					app.isScanDir = true;
				}
				break;
			// The bundle carries play_state, current_pos, max_duration and file_url.
			// m_isMultiShare decides which updater handles them.
			case MultiScreenApplication.STATE_UPDATE:
				int playstate = msg.getData().getInt("play_state");
				int currentpos = msg.getData().getInt("current_pos");
				int duration = msg.getData().getInt("max_duration");
				String fileurl = msg.getData().getString("file_url");
				if (!m_isMultiShare) {
					singleStateUpdate(playstate, currentpos, duration, fileurl);
				} else {
					multiStateUpdate(playstate, currentpos, duration, fileurl);
				}
				break;
			// arg1 is the elapsed position and arg2 the total. The labels and seek bar are set
			// directly, and the setProgress call cancels any pending seekUpdate through
			// onProgressChanged.
			case 8:
				m_mv_timed.setText(MultiScreenApplication.MediaDuration(msg.arg1));
				m_mv_times.setText(MultiScreenApplication.MediaDuration(msg.arg2));
				m_mv_seek.setMax(msg.arg2);
				m_mv_seek.setProgress(msg.arg1);
				m_mv_seek.postInvalidate();
				break;
			// Hides the music/video panel only when no multi share is running.
			case 10:
					if (!m_isMultiShare) {
						m_mvctr.setVisibility(View.GONE);
					}
				break;
			// When the connection closes, both panels are hidden, the highlight and seek timer are
			// cleared, and any multi share ends with m_multiList emptied.
			case MultiScreenApplication.CONNECT_CLOSE_CODE:
				m_photoctr.setVisibility(View.GONE);
				m_mvctr.setVisibility(View.GONE);
				m_adapter.setSelectItem(-1);
				m_myHandler.removeCallbacks(seekUpdate);
				if (m_isMultiShare) {
					if (!m_multiList.isEmpty()) {
						m_multiList.clear();
					}
					m_isMultiShare = false;
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Once a second it shows m_seekProcess and m_seekMax, moves the bar, adds 1000 and reposts
	 * itself. It stops on the first run where progress is past the maximum: with max 5000 and a
	 * start of 3000 it shows 3000, 4000 and 5000, then finds 6000 and does not repost.
	 */
	private Runnable seekUpdate = new Runnable()
	{	

		@Override
		public void run()
		{
			if (m_seekProcess <= m_seekMax) {
				 m_mv_timed.setText(MultiScreenApplication.MediaDuration(m_seekProcess)); 
				 m_mv_times.setText(MultiScreenApplication.MediaDuration(m_seekMax));
				 m_mv_seek.setProgress(m_seekProcess);  
				 m_mv_seek.setMax(m_seekMax);  
				 m_mv_seek.postInvalidate();
				 m_seekProcess += 1000; 
				 m_myHandler.postDelayed(this, 1000); 
			}

		}
		
	};
	
}
