/*
 * Lists media shared by one or more chosen devices in three pager tabs (image, audio, video) and
 * drives playback of that media through HomeActivity.mediaCtr. The activity talks to each tab only
 * through sendPage, which routes message codes through the application object. The tabs and the
 * application reply through mHandler, which onCreate registers as m_app.Tab_Handler. File lists
 * are fetched one device at a time: getData starts a GetDeviceFileTask, and its onPostExecute
 * calls getData again until every entry of m_shareDevList has been tried. Static fields such as
 * below, page_share, lastOne and is_Preview_share hold playback state outside this instance, and
 * the control bars are shown or hidden to match it.
 */
package com.Torrolix.Device.media;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Torrolix.Home.Debug;
import com.Torrolix.Home.HomeActivity;
import com.Torrolix.MultiScreen3.MediaControl;
import com.Torrolix.MultiScreen3.MultiScreenApplication;
import com.Torrolix.MultiScreen3.NoConnectActivity;
import com.Torrolix.MultiScreen3.R;
import com.Torrolix.alertdialog.AlertDialog;
import com.Torrolix.service.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TabActivity extends FragmentActivity implements View.OnClickListener {
	private static final String TAG = TabActivity.class.getSimpleName();
	private RadioGroup rg_tab;
	private RadioButton rb_image, rb_video, rb_audio;
	private ImageButton device_set;
	private Button btn_home;
	/**
	 * Devices whose files are listed, rebuilt from the selected entries of
	 * MultiScreenApplication.m_otherDevList when the device dialog is confirmed. Being static, it
	 * keeps its contents across activity instances, so onCreate can start fetching at once if a
	 * choice was made earlier.
	 */
	static private List<DeviceInfo> m_shareDevList = new ArrayList<DeviceInfo>();
	private ListView mListView;
	private View layout;
	private DeviceListAdapter mListAdapter;
	private MultiScreenApplication m_app;
	/**
	 * Holds the most recent fetch task. Only one task is started at a time, because the next one
	 * starts from the previous task's onPostExecute.
	 */
	private GetDeviceFileTask mGetDeviceFileTask;
	/**
	 * Index of the next device in m_shareDevList to fetch. Right after getData starts a task, this
	 * is one past that task's device. onPostExecute relies on that offset: a value of 1 means the
	 * result came from the first device.
	 */
	private int positionTask;
	
	/**
	 * Holds whichever dialog was built or shown last. CLOSE_ALERTDIALOG dismisses whatever this
	 * holds at that moment.
	 */
	private Dialog alertDialog = null;
	private static final int LOADING = 1001;
	private static final int CLOSE_ALERTDIALOG = 117;
	private static final int DEVICE_LIST = 116;
	private static final int NO_DEVICE_DATA = 118;
	private static final int NO_DEVICE = 119;
	private static boolean share_Local;
	public static final int FRESH = 10;
	/**
	 * Tab index whose file list next() and previous() drive. preview_share sets it to the current
	 * tab.
	 */
	public static int page_share;
	/**
	 * When true, playback errors and stops do not advance to another item. preview_share and
	 * setViewGone set it to true.
	 */
	public static boolean lastOne;
	static public boolean is_Preview_share = false;
	/**
	 * Which control bar is up: 0 for none, 1 for photo controls or the multi-select bar, 2 for
	 * video controls. When it is nonzero, a newly shown tab is sent PLAYING.
	 */
	static public int below = 0;
	
/************************************图片view*************************/
	
	private View PhotoControlView;
	private ImageButton photo_one_quit;
	private View photo_one_quit_ll;
	
	private ImageButton photo_left_rotation;
	private ImageButton photo_right_rotation;
	
	private View photo_zoomin_ll;
	private ImageButton  photo_zoomin;
	private View photo_zoomout_ll;
	private ImageButton  photo_zoomout;
	
	private View photo_previous_ll;
	private ImageButton  photo_previous;
	
	private View photo_next_ll;
	private ImageButton  photo_next;
	
	private View photo_multi_quit_ll;
	private ImageButton  photo_quit;
	
	private View photo_play_ll;
	private ImageButton  photo_play;

/************************************视频view*************************/	
	
	private View VideoControlView;
	private ImageButton video_vol_reduce;
	private ImageButton video_vol_add;

	private View video_previous_ll;
	private ImageButton  video_previous;
	
	private ImageButton video_play;
	
	private View video_next_ll;
	private ImageButton  video_next;
	
	private ImageButton video_quit;
	
	private TextView video_times;
	private TextView video_timed;
	private SeekBar video_seekBar;

/************************************多选view*************************/
	private View MultiSelectView;
	private Button multi_select_share;
	private Button multi_select_all;
	
	/**
	 * Tracks the "select all" toggle so the button text and the MULTI_SELECT_ALL_T/F message stay
	 * in step.
	 */
	private boolean is_all;
	/**
	 * True while a share started here is playing. UpdateState ignores most state reports when it
	 * is false.
	 */
	private boolean playing;
	/**
	 * ViewPager适配器 
	 */
	private ViewPagerAdapter pagerAdapter;
	
	
	/**
	 * ViewPager对象
	 */
	private ViewPager mViewPager;

	/**
	 * 最多Tab页数
	 */
	private static final int TAB_INDEX_COUNT = 3;
	
	private static final int TAB_INDEX_IMAGE = 0;
	private static final int TAB_INDEX_AUDIO = 1;
	private static final int TAB_INDEX_VIDEO = 2;
	/**
	 * True while the multi-select bar is in use. PLAY_STOP and PLAY_EXIT reports then only show a
	 * toast.
	 */
	private boolean multi_select;

	/**
	 * ViewPager当前页数
	 */
	private int mCurrentPage = 0;
	
	/**
	 * ViewPager分页改变监听类
	 */
	private final PageChangeListener mPageChangeListener = new PageChangeListener();
	
	/**
	 * Message codes exchanged with the tab pages and received on mHandler. The values must stay in
	 * step with whatever sends them through the application.
	 */
	public static final int ONE_SHARE = 1008;
	public static final int MULTI_SHARE = 1009;
	public static final int MULTI_SHARE_NEXT = 1010;
	public static final int MULTI_SHARE_PRE = 1011;
	public static final int MULTI_SELECT_F = 1050;
	public static final int MULTI_SELECT_T = 1051;
	public static final int MULTI_SELECT_ALL_T = 1060;
	public static final int MULTI_SELECT_ALL_F = 1061;
	public static final int INIT_PAGE = 1070;
	public static final int CHANGED_PAGE = 1080;
	public static final int STOP_PLAY = 1100;
	public static final int PLAYING = 1101;
	public static final int PREVIEW = 1110;
	public static final int ADD_DEVICE = 1090; 
	public static final int INIT = 1120;
	public static final int PLAYING_TO_MULTI = 1130;
	
	private Timer timer = null;
	private TimerTask task = null; 
	 /**
	  * Timer period in milliseconds. The timer ticks once per second, so each tick adds one second
	  * to mlCount.
	  */
	 private int mlTimes = 1000;  
	 /**
	  * Seconds counted since the last reported position. The displayed time is currentpos/1000 +
	  * mlCount.
	  */
	 private int mlCount = 0;
	 /**
	  * While true, each timer tick resets mlCount and leaves the seek bar alone.
	  */
	 private boolean isPause = false;
	
	/**
	 * Media length and last known position in milliseconds. They are divided by 1000 to get
	 * seconds for the seek bar.
	 */
	private int duration = 0;
	private int currentpos = 0;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
				
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);
		
		// The views must be found before init() runs, because init() hides the three control bars.
		initView();
		
		m_app = (MultiScreenApplication) getApplication();
		positionTask = 0;
		// Registers this handler with the application so the tab pages and playback status reach
		// mHandler. It is set before init() sends INIT to the pages.
		m_app.Tab_Handler = mHandler;
		init();
		// Non-empty only when an earlier instance left devices selected. In that case the first
		// device is fetched under a spinner.
		if(m_shareDevList.size() > 0){
			getData(positionTask, true);
			showDialog(LOADING);
		}

	}

	private void switchDevice(){
		if(share_Local){
			init();
		}else{
			positionTask = 0;
			init();
		}
	}
	
	//初始化一些变量
	private void initData(){
		is_all = false;
		page_share = 0;
		lastOne = false;
		is_Preview_share = false;
		below = 0;
		playing = false;
		multi_select = false;
	}
	
	/**
	 * Starts single-item playback for the current tab: the other two tabs get STOP_PLAY, the
	 * selection bar is hidden, and the matching control bar is shown. The image tab gets the photo
	 * bar in single mode, with rotate, zoom and quit controls. The audio and video tabs share the
	 * video bar without previous/next.
	 */
	protected void PlayOneFile() {
		playing = true;

		switch(mCurrentPage){
		case TAB_INDEX_IMAGE:
			sendPage(TAB_INDEX_AUDIO, STOP_PLAY, null);
			sendPage(TAB_INDEX_VIDEO, STOP_PLAY, null);
			break;
		case TAB_INDEX_AUDIO:
			sendPage(TAB_INDEX_IMAGE, STOP_PLAY, null);
			sendPage(TAB_INDEX_VIDEO, STOP_PLAY, null);
			break;
		case TAB_INDEX_VIDEO:
			sendPage(TAB_INDEX_AUDIO, STOP_PLAY, null);
			sendPage(TAB_INDEX_IMAGE, STOP_PLAY, null);
			break;
		}

		
		MultiSelectView.setVisibility(View.GONE);
		
		switch(mCurrentPage){
		case TAB_INDEX_IMAGE:
			onePhoto();
			ToPhoto();
			below = 1;
			break;
		case TAB_INDEX_AUDIO:
		case TAB_INDEX_VIDEO:
			oneVideo();
			ToVideo();
			below = 2;
			break;

		}
	}
	
	/**
	 * Same as PlayOneFile but shows the multi-item controls: play, previous, next and quit for
	 * photos, and previous/next for audio and video. mHandler calls it for MULTI_SHARE,
	 * MULTI_SHARE_NEXT and MULTI_SHARE_PRE alike.
	 */
	protected void PlayMultiFile() {
		playing = true;
		
		switch(mCurrentPage){
		case TAB_INDEX_IMAGE:
			sendPage(TAB_INDEX_AUDIO, STOP_PLAY, null);
			sendPage(TAB_INDEX_VIDEO, STOP_PLAY, null);
			break;
		case TAB_INDEX_AUDIO:
			sendPage(TAB_INDEX_IMAGE, STOP_PLAY, null);
			sendPage(TAB_INDEX_VIDEO, STOP_PLAY, null);
			break;
		case TAB_INDEX_VIDEO:
			sendPage(TAB_INDEX_AUDIO, STOP_PLAY, null);
			sendPage(TAB_INDEX_IMAGE, STOP_PLAY, null);
			break;
		}
		MultiSelectView.setVisibility(View.GONE);

		switch(mCurrentPage){
		case TAB_INDEX_IMAGE:
			below = 1;
			multiPhoto();
			ToPhoto();
			break;
		case TAB_INDEX_AUDIO:
		case TAB_INDEX_VIDEO:
			below = 2;
			multiVideo();
			ToVideo();
			break;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Switches mediaCtr to the mobile flag for as long as this screen exists. onDestroy puts
		// back DEFAULT_FLAG.
		HomeActivity.mediaCtr.setIsPlug(MediaControl.MOBILE_FLAG);
		// Runs after the flag is set so a pending preview request starts playing at once.
		preview_share();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		HomeActivity.mediaCtr.setIsPlug(MediaControl.DEFAULT_FLAG);
		// The timer runs on its own daemon thread and keeps posting ticks to mHandler until it is
		// cancelled.
		if(timer != null){
			timer.cancel();
		}
		super.onDestroy();
	}
	
	private void initView() {
		
		rb_image = (RadioButton) findViewById(R.id.radio_image);
		rb_video = (RadioButton) findViewById(R.id.radio_video);
		rb_audio = (RadioButton) findViewById(R.id.radio_audio);
		rg_tab = (RadioGroup) findViewById(R.id.radioGroup_tab);
		device_set = (ImageButton) findViewById(R.id.device_share_setting);
		device_set.setOnClickListener(this);
		btn_home = (Button) findViewById(R.id.device_media_home);
		btn_home.setOnClickListener(this);
		
		// Keeps the pager in step with the tab buttons. When the tab really changes, the old page
		// leaves multi-select through changed_page. The new page is sent PLAYING if a control bar
		// is up.
		rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.radio_image:{
					mViewPager.setCurrentItem(0);
					if(mCurrentPage != TAB_INDEX_IMAGE){
						changed_page(mCurrentPage);
						mCurrentPage = TAB_INDEX_IMAGE;
						if(below != 0){
							sendPage(mCurrentPage, PLAYING, null);
						}
					}					
					break;
				}
				case R.id.radio_audio:{
					mViewPager.setCurrentItem(1);
					if(mCurrentPage != TAB_INDEX_AUDIO){
						changed_page(mCurrentPage);
						mCurrentPage = TAB_INDEX_AUDIO;
						if(below != 0){
							sendPage(mCurrentPage, PLAYING, null);
						}
					}
					break;
				}
				case R.id.radio_video:{
					mViewPager.setCurrentItem(2);
					if(mCurrentPage != TAB_INDEX_VIDEO) {
						changed_page(mCurrentPage);
						mCurrentPage = TAB_INDEX_VIDEO;
						if(below != 0){
							sendPage(mCurrentPage, PLAYING, null);
						}
					}
					break;
				}
				}
				
			}
		});
		mViewPager = (ViewPager) findViewById(R.id.tab_pager);
		pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(pagerAdapter);
		// Swipes go through PageChangeListener, which checks the matching radio button and applies
		// the same page-change steps as the button listener.
		mViewPager.setOnPageChangeListener(mPageChangeListener);
		mViewPager.setCurrentItem(0);
		
		initPlayView();
	}

	private void initSelectView(){
		MultiSelectView = (View)findViewById(R.id.family_multi_select);
		MultiSelectView.setVisibility(View.GONE);
		MultiSelectView.setOnClickListener(this);
		
		multi_select_all= (Button) MultiSelectView.findViewById(R.id.multi_select_all);
		multi_select_all.setOnClickListener(this);
		
		multi_select_share = (Button) MultiSelectView.findViewById(R.id.multi_select_share);
		multi_select_share.setOnClickListener(this);
	}
	
	private void initPlayView(){
		initPhoto();
		initVideo();
		initSelectView();
	}
	
	private void initPhoto(){
		PhotoControlView = (View)findViewById(R.id.family_photo_control);
		PhotoControlView.setVisibility(View.GONE);
		PhotoControlView.setOnClickListener(this);
		
		photo_left_rotation = (ImageButton) PhotoControlView.findViewById(R.id.photo_left_rotation);
		photo_left_rotation.setOnClickListener(this);
		
		photo_right_rotation = (ImageButton) PhotoControlView.findViewById(R.id.photo_right_rotation);
		photo_right_rotation.setOnClickListener(this);
		
		photo_zoomin_ll=  PhotoControlView.findViewById(R.id.photo_zoomin_ll);
		photo_zoomin = (ImageButton) PhotoControlView.findViewById(R.id.photo_zoomin);
		photo_zoomin.setOnClickListener(this);
		
		photo_zoomout_ll=PhotoControlView.findViewById(R.id.photo_zoomout_ll);
		photo_zoomout = (ImageButton) PhotoControlView.findViewById(R.id.photo_zoomout);
		photo_zoomout.setOnClickListener(this);
		
		
		photo_previous_ll = (View) PhotoControlView.findViewById(R.id.photo_previous_ll);
		photo_previous = (ImageButton) PhotoControlView.findViewById(R.id.photo_previous);
		photo_previous.setOnClickListener(this);
		
		photo_next_ll = (View) PhotoControlView.findViewById(R.id.photo_next_ll);
		photo_next = (ImageButton) PhotoControlView.findViewById(R.id.photo_next);
		photo_next.setOnClickListener(this);
		
		photo_multi_quit_ll = (View) PhotoControlView.findViewById(R.id.photo_multi_quit_ll);
		photo_quit = (ImageButton) PhotoControlView.findViewById(R.id.photo_multi_quit);
		photo_quit.setOnClickListener(this);
		
		photo_play_ll = (View) PhotoControlView.findViewById(R.id.photo_play_ll);
		photo_play = (ImageButton) PhotoControlView.findViewById(R.id.photo_play);
		photo_play.setOnClickListener(this);
		
		photo_one_quit_ll = (View) PhotoControlView.findViewById(R.id.photo_one_quit_ll);
		photo_one_quit = (ImageButton) PhotoControlView.findViewById(R.id.photo_one_quit);
		photo_one_quit.setOnClickListener(this);
	}
	
	
	/**
	 * Shows the single-photo controls (rotate, zoom, quit) and hides the slideshow ones (play,
	 * previous, next, multi quit).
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
	 * The inverse of onePhoto: shows the slideshow controls and hides rotate, zoom and single
	 * quit.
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
	private void initVideo(){
		VideoControlView = (View) findViewById(R.id.family_video_control);
		VideoControlView.setVisibility(View.GONE);
		VideoControlView.setOnClickListener(this);
		
		video_vol_reduce = (ImageButton) VideoControlView.findViewById(R.id.video_vol_reduce);
		video_vol_reduce.setOnClickListener(this);
		// The touch listener adds press-and-hold repeat on top of the single step that onClick
		// performs.
		video_vol_reduce.setOnTouchListener(setVolOnTouchListener());
		
		
		video_vol_add = (ImageButton) VideoControlView.findViewById(R.id.video_vol_add);
		video_vol_add.setOnClickListener(this);
		video_vol_add.setOnTouchListener(setVolOnTouchListener());

		
		video_play = (ImageButton) VideoControlView.findViewById(R.id.video_play);
		video_play.setOnClickListener(this);
		
		video_previous_ll = (View) VideoControlView.findViewById(R.id.video_previous_ll);
		video_previous = (ImageButton) VideoControlView.findViewById(R.id.video_previous);
		video_previous.setOnClickListener(this);
		
		video_next_ll = (View) VideoControlView.findViewById(R.id.video_next_ll);
		video_next = (ImageButton) VideoControlView.findViewById(R.id.video_next);
		video_next.setOnClickListener(this);
		
		video_quit = (ImageButton) VideoControlView.findViewById(R.id.mv_multi_quit);	
		video_quit.setOnClickListener(this);
		
		video_timed = (TextView)VideoControlView.findViewById(R.id.video_timed); 
		video_times = (TextView)VideoControlView.findViewById(R.id.video_times); 
		video_seekBar = (SeekBar)VideoControlView.findViewById(R.id.video_seekBar);
		video_seekBar.setOnSeekBarChangeListener(setOnSeekBarChangeListener());
	}
	
	private void oneVideo(){
		video_previous_ll.setVisibility(View.GONE);
		video_next_ll.setVisibility(View.GONE);
		
	}
	
	private void multiVideo(){
		video_previous_ll.setVisibility(View.VISIBLE);
		video_next_ll.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Resets the clock shown on the video bar to 00:00 and sets isPause so timer ticks do nothing
	 * until a PLAY_START or PLAY_PRE report arrives. It then swaps the photo bar for the video
	 * bar.
	 */
	private void ToVideo(){
		mlCount = 0;
		isPause = true;
		video_timed.setText("00:00");
		video_times.setText("00:00");
		video_seekBar.setProgress(0);
		if (VideoControlView.getVisibility() == View.GONE) {
			VideoControlView.setVisibility(View.VISIBLE);
		}
		if (PhotoControlView.getVisibility() == View.VISIBLE) {
			PhotoControlView.setVisibility(View.GONE);
		}
	}
	
	private void ToPhoto(){
		if (PhotoControlView.getVisibility() == View.GONE) {
			PhotoControlView.setVisibility(View.VISIBLE);
		}
		if (VideoControlView.getVisibility() == View.VISIBLE) {
			VideoControlView.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Each tap flips the select flag of the device at the same index in
	 * MultiScreenApplication.m_otherDevList, then redraws the list so the new state shows. This
	 * relies on the adapter rows matching that list index for index.
	 */
	public AdapterView.OnItemClickListener setListViewItemClickListener() {

		return new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent,View view, int position, long id) {

				Log.v(TAG, "onItemClick position = " + position);
				MultiScreenApplication.m_otherDevList.get(position).setSelect(
						!MultiScreenApplication.m_otherDevList.get(position).isSelect());
				mListAdapter.notifyDataSetChanged();
			}
		
			
		};
	}
	
	
	/**
	 * Builds a device-choice dialog on the fly. Confirming it empties the three tabs' share lists
	 * and refreshes them, then rebuilds m_shareDevList from the selected, non-null devices and
	 * starts fetching from index 0. Unlike the DEVICE_LIST dialog, it does not quit playback or
	 * reset the pages first.
	 */
	private void showDevice_list() {
		// 获取Builder
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 设置对话框标题
		builder.setTitle(getResources().getText(R.string.share_list));

		// 获取自定义视图
        LayoutInflater inflater = getLayoutInflater();    
        // The inflated layout and its list are kept in fields, so the last dialog built owns
        // mListView and mListAdapter.
        layout = inflater.inflate(R.layout.listview_device,  
                (ViewGroup) findViewById(R.id.listView_layout_device)); 
        
        mListView = (ListView) layout.findViewById(R.id.list_device);
        
        mListAdapter = new DeviceListAdapter(m_app, this);
        
        mListView.setOnItemClickListener(setListViewItemClickListener());
        mListView.setAdapter(mListAdapter);

		// 设置参数
		builder.setView(layout);
		builder.setPositiveButton(getResources().getText(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								ImageFragment.mShareFilePathList.clear();
								sendPage(TAB_INDEX_IMAGE, FRESH, null);
								AudioFragment.mShareFilePathList.clear();
								sendPage(TAB_INDEX_AUDIO, FRESH, null);
								VideoFragment.mShareFilePathList.clear();
								sendPage(TAB_INDEX_VIDEO, FRESH, null);
								boolean have = false;
								m_shareDevList.clear();
								for (int i = 0; i < MultiScreenApplication.m_otherDevList.size(); i++) {
									if (MultiScreenApplication.m_otherDevList.get(i) != null && MultiScreenApplication.m_otherDevList.get(i).isSelect()) {
										m_shareDevList.add(MultiScreenApplication.m_otherDevList.get(i));
										have = true;
									}
								}
								
								positionTask = 0;
								if (have) {
									getData(positionTask, true);
									showDialog(LOADING);
								} else {
									Toast.makeText(TabActivity.this,
											"",
											Toast.LENGTH_SHORT).show();
								}
								dialog.dismiss();
								
							}
						});
		builder.setNegativeButton(getResources().getText(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
		
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * Activity.showDialog keeps and reuses a dialog only when this method returns one. So
	 * DEVICE_LIST, NO_DEVICE_DATA and NO_DEVICE are built once per id and then reused, while
	 * LOADING and CLOSE_ALERTDIALOG return null and run their code on every showDialog call.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		// 获取Builder
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch(id){
		// Device-choice dialog. Because it is built once, its list adapter is created only the
		// first time it is shown.
		case DEVICE_LIST:
			// 设置对话框标题
			builder.setTitle(getResources().getText(R.string.share_list));
	
			// 获取自定义视图
	        LayoutInflater inflater = getLayoutInflater();    
	        layout = inflater.inflate(R.layout.listview_device,  
	                (ViewGroup) findViewById(R.id.listView_layout_device)); 
	        
	        mListView = (ListView) layout.findViewById(R.id.list_device);
	        
	        mListAdapter = new DeviceListAdapter(m_app, this);
	        
	        mListView.setOnItemClickListener(setListViewItemClickListener());
	        mListView.setAdapter(mListAdapter);
	
			// 设置参数
			builder.setView(layout);
			builder.setPositiveButton(getResources().getText(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									ImageFragment.mShareFilePathList.clear();
									sendPage(TAB_INDEX_IMAGE, FRESH, null);
									AudioFragment.mShareFilePathList.clear();
									sendPage(TAB_INDEX_AUDIO, FRESH, null);
									VideoFragment.mShareFilePathList.clear();
									sendPage(TAB_INDEX_VIDEO, FRESH, null);
									boolean have = false;
									m_shareDevList.clear();
									for (int i = 0; i < MultiScreenApplication.m_otherDevList.size(); i++) {
										if (MultiScreenApplication.m_otherDevList.get(i) != null && MultiScreenApplication.m_otherDevList.get(i).isSelect()) {
											m_shareDevList.add(MultiScreenApplication.m_otherDevList.get(i));
											have = true;
										}
									}
									
									// Fetching restarts from the first device whatever was fetched
									// before.
									positionTask = 0;
									if (have) {
											// Playback of the old devices' media is stopped before
											// the pages are reset, so no control bar is left
											// pointing at media that is gone.
											if(playing){
												HomeActivity.mediaCtr.media_quit();
											}

										// Hides the control bars and sends INIT to each page, then
										// clears the shared flags, before the new fetch fills the
										// lists again.
										init();
										initData();	
										getData(positionTask, true);
										showDialog(LOADING);
									} else {
										Toast.makeText(TabActivity.this,
												"",
												Toast.LENGTH_SHORT).show();
									}
									dialog.dismiss();
									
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
		// Spinner shown while device files are fetched. It is stored in alertDialog so the
		// CLOSE_ALERTDIALOG call in onPostExecute can dismiss it. Back closes it without stopping
		// the fetch.
		case LOADING:
			alertDialog = new ProgressDialog(this);
			((ProgressDialog) alertDialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        ((ProgressDialog) alertDialog).setMessage("");
	        
	        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					
					if(keyCode == KeyEvent.KEYCODE_BACK){
						alertDialog.dismiss();
						return true;
					}
					
					return false;
				}
			});
	        
	        alertDialog.show();
			return null;
		// Used as a command, not a dialog: it dismisses the current alertDialog and returns null,
		// so nothing is cached for this id.
		case CLOSE_ALERTDIALOG:
			if (alertDialog != null && alertDialog.isShowing()) {		
				alertDialog.dismiss();
			}
			return null;
		case NO_DEVICE_DATA:
			builder.setTitle(getResources().getText(R.string.wifi_prompt_title));
			builder.setCancelable(false);
			builder.setMessage("");
			builder.setPositiveButton(getResources().getText(R.string.confirm),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			break;
		case NO_DEVICE:
			builder.setTitle(getResources().getText(R.string.wifi_prompt_title));
			builder.setCancelable(false);
			builder.setMessage(getResources().getText(R.string.no_find_device));
			builder.setPositiveButton(getResources().getText(R.string.confirm),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			break;
		}
		// Reached by DEVICE_LIST, NO_DEVICE_DATA, NO_DEVICE and any other id, which gets a bare
		// builder.
		alertDialog = builder.create();
		return alertDialog;
	}
	
	/**
	 * Starts the fetch for m_shareDevList[position] if that index exists, then advances
	 * positionTask. After the last device, when no tab list has any file, it resets the counter,
	 * closes the spinner and reports no data. Example with two devices: getData(0,true) starts
	 * device 0 and sets positionTask to 1; that result calls getData(1,false), which starts device
	 * 1 and sets it to 2; the next result calls getData(2,false), which starts nothing and, if all
	 * lists are still empty, shows NO_DEVICE_DATA.
	 */
	private void getData(int position, boolean first){
		if(position < m_shareDevList.size()){
			mGetDeviceFileTask = new GetDeviceFileTask();
			mGetDeviceFileTask.execute("http://" + m_shareDevList.get(position).getIp());
		}
		// first is true only for the opening call. This keeps an empty list from being reported
		// before any device has answered.
		if(!first && positionTask == m_shareDevList.size() && AudioFragment.mShareFilePathList.size() == 0 && ImageFragment.mShareFilePathList.size() == 0 && VideoFragment.mShareFilePathList.size() == 0){
			positionTask = 0;
			showDialog(CLOSE_ALERTDIALOG);
			showDialog(NO_DEVICE_DATA);
		}else{ 
			positionTask ++;
		}
	}

	/**
	 * Fetches one device's file lists in the background from the URL built by getData, then merges
	 * them into the three tab lists on the UI thread and chains the next fetch.
	 */
	class GetDeviceFileTask extends AsyncTask<String, Void, com.Torrolix.BesTV.data.Result<?>>{

		@Override
		protected com.Torrolix.BesTV.data.Result<?> doInBackground(String ... ip) {
			Debug.debug(TAG,  "GetDeviceFileTask  doInBackground()");
			
			MediaProvider mediaProvider = new MediaProvider(TabActivity.this);

			return mediaProvider.GetDeviceFile(ip[0]);
		}
		
		protected void onPostExecute(com.Torrolix.BesTV.data.Result<?> result){
			// A failed device is skipped: the chain goes on to the next one, and only the final
			// emptiness check in getData reports a problem.
			if(result.mResult != com.Torrolix.BesTV.data.Result.TYPE.OK){
				Debug.debug(TAG, "");
				getData(positionTask, false);
			}else{
				@SuppressWarnings("unchecked")
				HashMap<String,Object> xmlMap = (HashMap<String, Object>) result.mData;			    	

				// positionTask is 1 only for the first device's result, so that result goes
				// through add and every later one through addAll. In both branches the spinner is
				// closed and the next device is requested.
				if(positionTask == 1){
					ImageFragment.add((ArrayList)xmlMap.get("image"));
					VideoFragment.add((ArrayList) xmlMap.get("video"));
					AudioFragment.add((ArrayList) xmlMap.get("audio"));
					showDialog(CLOSE_ALERTDIALOG);
					getData(positionTask, false);
				}else{
					showDialog(CLOSE_ALERTDIALOG);
					ImageFragment.addAll((ArrayList)xmlMap.get("image"));
					VideoFragment.addAll((ArrayList) xmlMap.get("video"));
					AudioFragment.addAll((ArrayList) xmlMap.get("audio"));
					getData(positionTask, false);
				}
				// Tells every tab to redraw with the merged lists after each device, so files show
				// as they arrive rather than at the end.
				sendPage(TAB_INDEX_IMAGE, FRESH, null);
				sendPage(TAB_INDEX_AUDIO, FRESH, null);
				sendPage(TAB_INDEX_VIDEO, FRESH, null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.device_media_home:{
			quit();
			break;
		}
		case R.id.device_share_setting:
			searchDevices();
			break;
		case R.id.multi_select_all:{
			Log.v(TAG, "is_all = " + is_all);
			// Flips between selecting all and clearing the selection on the current page, and
			// keeps the button text matching the next action.
			if(is_all){
				multi_select_all.setText(R.string.all_choose);
				sendPage(mCurrentPage, MULTI_SELECT_ALL_F, null);
				is_all = false;
			}else{
				sendPage(mCurrentPage, MULTI_SELECT_ALL_T, null);
				multi_select_all.setText(R.string.cancel_all_choose);
				is_all = true;
			}
			break;
		}
		case R.id.multi_select_share:{
			 
			try {
				// Sharing needs a connected device. The query goes to a remote service and can
				// throw RemoteException, which is only printed. Without a connection, a separate
				// screen is opened instead.
				if(MultiScreenApplication.multiService.isDevConnect()){
					multi_select_all.setText(R.string.all_choose);
					sendPage(mCurrentPage, MULTI_SHARE, null);
					// The current page now handles MULTI_SHARE. Playback then arrives back here as
					// a MULTI_SHARE handler message.
					multi_select = false;
				}else{
					Intent intent = new Intent();   
					intent.setClass(this, NoConnectActivity.class);
					startActivity(intent);
				}	
			} catch (RemoteException e) {
				e.printStackTrace();
			}	
			break;
		}
/************************************图片view*************************/	
		case R.id.photo_left_rotation:{
			HomeActivity.mediaCtr.leftRotation();
			break;
		}
		case R.id.photo_right_rotation:{
			HomeActivity.mediaCtr.rightRotation();
			break;
		}
		case R.id.photo_zoomout:{
			HomeActivity.mediaCtr.zoomOut();
			break;
		}
		case R.id.photo_zoomin:{
			HomeActivity.mediaCtr.zoomIn();
			break;
		}
		case R.id.photo_one_quit:{	
			HomeActivity.mediaCtr.media_quit();
			setViewGone();
			break;
		}
		case R.id.photo_previous:{
			Debug.debug(TAG, "photo_previous");
			previous();
			break;
		}
		case R.id.photo_play:{
			play();
			break;
		}
		case R.id.photo_next:{
			Debug.debug(TAG, "photo_next");
			next();
			break;
		}
		case R.id.photo_multi_quit:{	
			HomeActivity.mediaCtr.media_quit();
			setViewGone();
			break;
		}
/************************************video view*************************/		
		case R.id.video_vol_reduce:{
			// Any manual control clears isPause, so the one-second counter starts again on the
			// next tick.
			isPause = false;
			HomeActivity.mediaCtr.volReduce();
			break;
		}
		case R.id.video_vol_add:{
			isPause = false;
			HomeActivity.mediaCtr.volAdd();
			break;
		}
		case R.id.video_previous:{
			isPause = false;
			previous();
			break;
		}
		case R.id.video_play:{
			Debug.debug(TAG, "video_play");
			HomeActivity.mediaCtr.playAndpause();
			break;
		}

		case R.id.video_next:{
			isPause = false;
			next();
			break;
		}
		case R.id.mv_multi_quit:{	
			// Stops the seek counter before the bars are hidden, so leftover ticks do not update a
			// hidden seek bar.
			isPause = true;
			HomeActivity.mediaCtr.media_quit();
			setViewGone();
			break;
		}
		}
	}

	/**
	 * Press-and-hold volume: ACTION_DOWN posts mRepeater after mInterval, and ACTION_UP removes
	 * it. Returning false lets the click listener still fire its single step.
	 */
	private View.OnTouchListener setVolOnTouchListener() {
		return new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP){
					mHandler.removeCallbacks(mRepeater);
				} else if (event.getAction() == MotionEvent.ACTION_DOWN){
					mHandler.postDelayed(mRepeater, mInterval);
				}
				return false;
			}
			
		};
	}
	
	private android.widget.SeekBar.OnSeekBarChangeListener setOnSeekBarChangeListener(){
		return new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress is in seconds, matching setMax(duration/1000). It is multiplied by 1000
				// to seek in milliseconds. For example, progress 90 seeks to 90000.
				video_timed.setText(getDuration(seekBar.getProgress()));
				// Pausing the counter stops timer ticks from moving the bar until playback reports
				// a new position.
				isPause = true;
				currentpos = seekBar.getProgress() * 1000;
				if(HomeActivity.mediaCtr != null){
				HomeActivity.mediaCtr.playSeek(seekBar.getProgress() * 1000);	
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				video_timed.setText(getDuration(seekBar.getProgress()));
			}
		};
	}
	
	
	 /**
	  * Formats a count of seconds as zero-padded minutes and seconds. For example, 125 gives
	  * minute 2 and second 5, so "02:05". Minutes do not wrap at an hour: 3725 gives "62:05".
	  */
	 public String getDuration(int length) {   
         long minute = length/60;   
         long second = length%60;   
            
         String strMinute=null;   
         String strSecond=null;   
            
         if (minute < 10)//如果分钟小于10   
             strMinute = "0"+minute;   
         else   
             strMinute = minute+"";   
            
         if (second < 10)//如果时间小于10秒   
             strSecond = "0"+second;   
         else   
             strSecond = second+"";   
            
         return strMinute+":"+strSecond;   
     } 
	 
	/**
	 * Turns a playback state reported through STATE_UPDATE into UI changes and automatic
	 * advancing. Most branches act only when this screen started the playback (playing) and
	 * multi-select is off.
	 */
	private void UpdateState(int state, int pos, int duration, String url) {
		switch (state) {
		case MediaControl.PLAY_ERROR:
			isPause = true;
			if (!multi_select && playing) {
				// On the last item the error only stops playback. Otherwise the next item of
				// page_share is requested.
				if (lastOne) {
					if(page_share == 0 && multi_select) {
						
					}else{
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.canNotPlay), Toast.LENGTH_SHORT).show();
						playing = false;
					}
				} else {
					Toast.makeText(
							getApplicationContext(),
									getResources().getString(R.string.canNotPlay)
											+ getResources().getString(R.string.atuoNext),
							Toast.LENGTH_SHORT).show();
					playing = true;
					next();
				}
				video_play.setBackgroundResource(R.drawable.share_play_selector);
				photo_play.setBackgroundResource(R.drawable.share_play_selector);
			}
			break;

		case MediaControl.PLAY_START:
			isPause = false;
			if (!multi_select && playing) {
				Debug.debug(TAG, "MediaControl.PLAY_START");
				// With page_share 0, a start report moves straight on to the next item unless this
				// is the last one. For other tabs, the reported position and type set up the seek
				// counter.
				if(page_share == 0){
					if (!lastOne) {
						Debug.debug(TAG, "MediaControl.PLAY_START  next");
						next();
					}
				}else{
					setMsg(state, pos, duration, url);
				}

				video_play.setBackgroundResource(R.drawable.share_pause_selector);
				photo_play
						.setBackgroundResource(R.drawable.share_pause_selector);
			}
			break;
		case MediaControl.PLAY_STOP:
			Debug.debug(TAG, "MediaControl.PLAY_STOP");
			isPause = true;
			Debug.debug(TAG, "MediaControl.PLAY_STOP multi_select="+multi_select);
			Debug.debug(TAG, "MediaControl.PLAY_STOP lastOne="+lastOne);
			Debug.debug(TAG, "MediaControl.PLAY_STOP playing="+playing);
			if (multi_select) {
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
				break;
			}
			// When an item ends on a non-image tab and more items remain, the next one is played.
			if(!lastOne && playing && page_share !=0){
				next();
			}
			video_play.setBackgroundResource(R.drawable.share_play_selector);
			photo_play.setBackgroundResource(R.drawable.share_play_selector);
			break;
		case MediaControl.PLAY_PAUSE:
			isPause = true;
			video_play.setBackgroundResource(R.drawable.share_play_selector);
			photo_play.setBackgroundResource(R.drawable.share_play_selector);
			break;
		case MediaControl.PLAY_PRE:
			isPause = false;
			Debug.debug(TAG, "MediaControl.PLAY_START");
			if (!multi_select) {
				setMsg(state, pos, duration, url);
				video_play.setBackgroundResource(R.drawable.share_pause_selector);
				photo_play.setBackgroundResource(R.drawable.share_pause_selector);
			}
			break;

		case MediaControl.PLAY_EXIT:
			if (multi_select) {
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
				break;
			}
			setViewGone();
			video_play.setBackgroundResource(R.drawable.share_play_selector);
			photo_play.setBackgroundResource(R.drawable.share_play_selector);
			Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	/**
	 * Stores the reported position and length, then picks the behavior by the media type suffix
	 * that getType takes from the URL. "MA" and "MV" start the one-second timer and show the pause
	 * icon on the video bar. "MP" or an empty type only changes the photo play icon, and only
	 * while isPause is set. Any other type does nothing.
	 */
	private void setMsg(int state,int pos,int duration,String url){
		currentpos = pos;
		this.duration = duration;
		// 按文件类型决定是否启动计时器
		if (!getType(url).equals("MP") && !getType(url).equals("")) {
			if (!getType(url).equals("MA") && !getType(url).equals("")) {
				if (getType(url).equals("MV") || getType(url).equals("")) {
					setTimer(state, url);
					video_play.setBackgroundResource(R.drawable.share_pause_selector);
				}
			} else {
				setTimer(state, url);
				video_play.setBackgroundResource(R.drawable.share_pause_selector);
			}
		} else if (isPause) {
			photo_play.setBackgroundResource(R.drawable.share_pause_selector);
		}
	}
	/**
	 * Resets the counter and creates the timer only once: later calls just reset mlCount, and the
	 * same timer keeps ticking until onDestroy.
	 */
	private void setTimer(int state ,String url){
		mlCount = 0;
		if (timer == null && task == null) {
			
			task = new TimerTask() {
				Message msg;

				@Override
				public void run() {
					msg = new Message();
					try {
						// Ticks go to the UI thread as message 8 only while the device is
						// connected. Otherwise the tick is dropped and the seek bar stays where it
						// is.
						if(MultiScreenApplication.multiService.isDevConnect()){
							msg.what = 8;
							mHandler.sendMessage(msg);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}

				}

			};

			timer = new Timer(true);
			timer.schedule(task, mlTimes, mlTimes);

		}
	}

	/**
	 * Returns the text after the last '&' of the URL. For example, "a&b&MV" gives "MV". When there
	 * is no '&', index -1 becomes 0 + 1, so the result is the URL minus its first character: "abc"
	 * gives "bc".
	 */
	private static String getType(String url) {
		int index = url.lastIndexOf('&');
		return url.substring((index == -1 ? 0 : index) + 1,
				url.length());
	}
	
	/**
	 * Runs on the UI thread. It receives page and application messages through m_app.Tab_Handler,
	 * timer ticks (what 8) from setTimer, and the volume repeater's delayed posts.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_DEVICE:

				searchDevices();

				break;
			
			case ONE_SHARE:
				
				PlayOneFile();
				break;
				
				
			case MULTI_SHARE:
				PlayMultiFile();
				
				break;
			case MULTI_SHARE_NEXT:{
				PlayMultiFile();
				
				break;
			}
			case MULTI_SHARE_PRE:{
				PlayMultiFile();
				
				break;
			}
			case FRESH:
				// A refresh means the lists changed, so the recorded state becomes stopped and the
				// seek counter starts over.
				HomeActivity.mediaCtr.setPlayState(MediaControl.PLAY_STOP);
				mlCount = 0;
				video_play.setBackgroundResource(R.drawable.share_play_selector);
				break;
			case MULTI_SELECT_F:
				
				cancel_all_select();
				
				break;
			case MULTI_SELECT_T:
				
				multi_select();
				
				break;
			// The bundle carries the state, position and length in milliseconds, plus the file URL
			// whose suffix setMsg reads.
			case MultiScreenApplication.STATE_UPDATE:// 播放状态更新
				int play_state = msg.getData().getInt("play_state");
				 currentpos = msg.getData().getInt("current_pos");
				duration = msg.getData().getInt("max_duration");
				 String fileurl = msg.getData().getString("file_url");
				Debug.debug(TAG, "MultiScreenApplication.STATE_UPDATE play_state = " + play_state);
				 Debug.debug(TAG, "currentpos = " +currentpos+" duration ="+duration);
				 UpdateState(play_state, currentpos, duration, fileurl);
				 
				break;

			// Advances the shown position by one second per tick from the last reported position.
			// Example: with currentpos 10000 and duration 15000, ticks 1 to 5 show 00:11 to 00:15.
			// Tick 6 gives 16 > 15, which sets isPause, so later ticks only reset mlCount.
			case 8:// 按秒更新
				

				mlCount++;

				if (isPause) {
					mlCount = 0;

					return;
				}
				// Compares whole seconds, so a length with a leftover fraction is cut down. 15900
				// ms counts as 15.
				if((currentpos/1000)+mlCount > duration/1000){
					mlCount = 0;
					isPause = true;
				}else{
					video_seekBar.setMax(duration/1000);
					video_times.setText(getDuration(duration/1000));
					video_timed.setText(getDuration((currentpos/1000) + mlCount));
					video_seekBar.setProgress((currentpos/1000) + mlCount);
					video_seekBar.postInvalidate();
					video_play.setBackgroundResource(R.drawable.share_pause_selector);
					// Each visible tick also records the state as playing.
					HomeActivity.mediaCtr.setPlayState(MediaControl.PLAY_START);
				}


				break;

			default:
				break;
			}
		}
	};
	
	
	 
	/**
	 * Consumes every key by returning true. Back first closes the multi-select bar and tells the
	 * current page to leave selection mode; if the bar is not open, Back leaves the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(MultiSelectView.getVisibility() == View.VISIBLE){
				MultiSelectView.setVisibility(View.GONE);
				multi_select = false;
				sendPage(mCurrentPage, MULTI_SELECT_F, null);
			}else{
				quit();
			}
		}

		return true;
	}
	
	/**
	 * Resets the shared static flags and empties all three share lists before finishing. Those
	 * lists are static on the fragments, so without this step they would still be filled the next
	 * time the screen opens.
	 */
	private void quit(){
    	initData();
		clearData();
		if(HomeActivity.mediaCtr!=null&&playing)
			HomeActivity.mediaCtr.media_exit();
		finish();
	}
	
	/**
	 * Left empty because onKeyDown already handles the back key.
	 */
	@Override
	public void onBackPressed() {
	}
	
	private void clearData(){
		
		ImageFragment.mShareFilePathList.clear();
		AudioFragment.mShareFilePathList.clear();
		VideoFragment.mShareFilePathList.clear();
	}

	/**
	 * Repeat period in milliseconds for press-and-hold volume.
	 */
	private long mInterval = 500;   
    /**
     * Repeats a volume step every mInterval while either volume button is still pressed. Once
     * neither is pressed, it stops rescheduling itself.
     */
    private Runnable mRepeater = new Runnable() 
    {   
      public void run()   
      {   
    	  if(video_vol_add.isPressed()){
    		  HomeActivity.mediaCtr.volAdd();
    		  mHandler.postDelayed(mRepeater, mInterval);   
    	  }else if(video_vol_reduce.isPressed()){
    		  HomeActivity.mediaCtr.volReduce();
    		  mHandler.postDelayed(mRepeater, mInterval); 
    	  }

      }   
    };  
    
    
    
    /**
     * Supplies the three tab fragments in the fixed order image, audio, video, matching the
     * TAB_INDEX constants.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
		/**
		 * 构造，初始化
		 * @param fm
		 */
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new ImageFragment();
				break;
			case 1:
				fragment = new AudioFragment();
				break;
			case 2:
				fragment = new VideoFragment();
				break;
			default:
				// Only positions 0 to 2 exist, matching getCount. Any other position means the
				// count and this switch have drifted apart.
				throw new IllegalStateException("No fragment at position " + position);
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return TAB_INDEX_COUNT;
		}
	}
	
    /**
     * Keeps the radio buttons and mCurrentPage in step with swipes. mNextPosition holds the
     * selected page and is copied into mCurrentPosition once scrolling settles.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
            private int mCurrentPosition = -1;

            private int mNextPosition = -1;

            @Override
            public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels) { 
            }

            @Override
            public void onPageScrollStateChanged( int state) {
                switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    mCurrentPosition = mNextPosition;
                    break;
                }
            }

            @Override
            public void onPageSelected( int position) {
            	if (mCurrentPosition == position) {
                    Log.w(TAG, "Previous position and next position became same (" + position
                            + ")");
                }
                mNextPosition = position;
            	switch (position) {
				case TAB_INDEX_IMAGE:{
					rb_image.setChecked(true);
					// The page being left gets a chance to drop multi-select before mCurrentPage
					// moves to the new page.
					changed_page(mCurrentPage);
					mCurrentPage = position;
					if(below != 0){
						sendPage(mCurrentPage, PLAYING, null);
					}	
					break;
				}
				case TAB_INDEX_AUDIO:{
					rb_audio.setChecked(true);
					changed_page(mCurrentPage);
					mCurrentPage = position;
					if(below != 0){
						sendPage(mCurrentPage, PLAYING, null);
					}
					break;
				}
				case TAB_INDEX_VIDEO:{
					rb_video.setChecked(true);
					changed_page(mCurrentPage);
					mCurrentPage = position;
					if(below != 0){
						sendPage(mCurrentPage, PLAYING, null);
					}
					break;
				}
				}
            }

            public void setCurrentPosition( int position) {
                mCurrentPosition = position;
            }
    }
    
    /**
     * Enters multi-select: quits the current media, tells every page to switch from playing to
     * selection, and replaces both control bars with the selection bar. below is set to 1 so that
     * switching tabs still sends PLAYING.
     */
    private void multi_select(){
    	is_all = false;
    	multi_select = true;
    	below =1;
    	HomeActivity.mediaCtr.media_quit();
		sendPage(TAB_INDEX_IMAGE, PLAYING_TO_MULTI, null);
		sendPage(TAB_INDEX_AUDIO, PLAYING_TO_MULTI, null);
		sendPage(TAB_INDEX_VIDEO, PLAYING_TO_MULTI, null);
		PhotoControlView.setVisibility(View.GONE);
		VideoControlView.setVisibility(View.GONE);
		
		MultiSelectView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Called with the page being left. If the selection bar is open, that page is told
     * CHANGED_PAGE and the bar is reset. The select-all and multi-select flags are always cleared.
     */
    private void changed_page(int page){
    	if(MultiSelectView.getVisibility() == View.VISIBLE){
			MultiSelectView.setVisibility(View.GONE);
			below  =0;
    		sendPage(page, CHANGED_PAGE, null);
    		multi_select_all.setText(R.string.all_choose);

    	}
    	is_all = false;
    	multi_select = false; 
    }
    
    /**
     * Like changed_page without notifying any page. It also sets below to 0, so switching tabs no
     * longer sends PLAYING.
     */
    private void cancel_all_select(){
		if(MultiSelectView.getVisibility() == View.VISIBLE){
			MultiSelectView.setVisibility(View.GONE);
			multi_select_all.setText(R.string.all_choose);
		}
		is_all = false;
		multi_select =  false;
		below = 0;
    }
      
    /**
     * Consumes a preview request set in the static flag before this screen started. The request
     * plays as a single item on the current tab, and lastOne keeps it from advancing. It returns
     * whether a preview was started.
     */
    private boolean preview_share(){
	  if (is_Preview_share) {
		   is_Preview_share = false;
		   lastOne = true;
		   sendPage(mCurrentPage, PREVIEW, null);
		   page_share = mCurrentPage;
		   PlayOneFile();
		   return true;
		}
	  return false;
    }
    /**
     * Hides every bar, stops playback on all tabs, and marks the share finished (below 0, lastOne
     * true, playing false). This keeps later state reports from advancing or changing icons.
     */
    private void setViewGone(){
    	MultiSelectView.setVisibility(View.GONE);
    	PhotoControlView.setVisibility(View.GONE);
    	VideoControlView.setVisibility(View.GONE);
		sendPage(TAB_INDEX_IMAGE, STOP_PLAY, null);
		sendPage(TAB_INDEX_AUDIO, STOP_PLAY, null);
		sendPage(TAB_INDEX_VIDEO, STOP_PLAY, null);	
		below = 0;
		lastOne = true;
		playing = false;
    }
    
    /**
     * Hides every bar and sends INIT to each tab. The views must already exist, so this runs only
     * after initView.
     */
    private void init() {
        MultiSelectView.setVisibility(View.GONE);
    	PhotoControlView.setVisibility(View.GONE);
    	VideoControlView.setVisibility(View.GONE);
    	sendPage(TAB_INDEX_IMAGE, INIT, null);
    	sendPage(TAB_INDEX_AUDIO, INIT, null);
    	sendPage(TAB_INDEX_VIDEO, INIT, null);
    }
    
    private void play() {
    	HomeActivity.mediaCtr.playAndpause();	
	}
    
    /**
     * Next and previous always act on page_share, the tab where the share started, not on the tab
     * now shown.
     */
    private void next(){
    	sendPage(page_share, MULTI_SHARE_NEXT, null);
    }
    private void previous(){
    	sendPage(page_share, MULTI_SHARE_PRE, null);
    }
    
    /**
     * Starts a device search in the application, then marks as selected each found device that
     * matches a current share device on IP, model, version and type. This way the dialog opens
     * with the earlier choice already ticked. An empty result shows NO_DEVICE instead of the list.
     */
    private void searchDevices(){
		m_app.searchDevices();
		for (int i = 0; i < MultiScreenApplication.m_otherDevList.size(); i++) {
			for (int j=0; j<m_shareDevList.size(); j++) {
				if (MultiScreenApplication.m_otherDevList.get(i).getIp().equals(m_shareDevList.get(j).getIp())
						&& MultiScreenApplication.m_otherDevList.get(i).getModel().equals(m_shareDevList.get(j).getModel())
						&& MultiScreenApplication.m_otherDevList.get(i).getVersion() == m_shareDevList.get(j).getVersion()
						&& MultiScreenApplication.m_otherDevList.get(i).getType() == m_shareDevList.get(j).getType()) {
					MultiScreenApplication.m_otherDevList.get(i).setSelect(true);
				}
			}
		}
		if (MultiScreenApplication.m_otherDevList.size() == 0) {
			showDialog(NO_DEVICE);
		} else {
			showDialog(DEVICE_LIST);
		}
    }
    
    
	/**
	 * Routes a message code to one tab through the application. Any index outside the three tabs
	 * is silently dropped.
	 */
	private void sendPage(int index, int what, Object obj) {
		Log.v(TAG, "what = "+ what);
		switch (index) {
		case TAB_INDEX_IMAGE:
			m_app.sendTabImageMsg(what, obj);
			break;
		case TAB_INDEX_AUDIO:
			m_app.sendTabAudioMsg(what, obj);
			break;
		case TAB_INDEX_VIDEO:
			m_app.sendTabVideoMsg(what, obj);
			break;
		default:
			break;
		}
		
	}
}
