/*
 * Shows a three-level catalogue browser: areas, genres under the chosen area, and a paged grid of
 * programs under the chosen genre. Each level is fetched by an AsyncTask through
 * BesTV.getInstance() and cached in static fields, so a new instance reuses it. onResume starts
 * the first level still missing, and each finished task chains the next: areas lead to genres,
 * genres lead to page 1 of programs, and scrolling to the grid's end fetches the next page. A
 * spinner dialog covers loads and a footer view tracks paging state. A panel of playback buttons
 * forwards taps and held presses to HomeActivity.mediaCtr.
 */
package com.Torrolix.BesTV.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.Torrolix.BesTV.data.AuthInfo;
import com.Torrolix.BesTV.data.BesTV;
import com.Torrolix.BesTV.data.Category;
import com.Torrolix.BesTV.data.Program;
import com.Torrolix.BesTV.data.Result;
import com.Torrolix.Home.Debug;
import com.Torrolix.Home.HomeActivity;
import com.Torrolix.IntelligentControl.activity.tvRemote;
import com.Torrolix.MultiScreen3.MediaControl;
import com.Torrolix.MultiScreen3.MultiScreenApplication;
import com.Torrolix.MultiScreen3.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BesTVActivity extends Activity implements View.OnClickListener{

	private static final String TAG = BesTVActivity.class.getSimpleName();
	public static final String SELECTED_ITEM = "selectedItem";
	
	/**
	 * Class-wide flags read in onResume: isSync decides whether the playback panel shows, and
	 * isPlay decides whether the play button shows the pause icon. Being static, they outlive this
	 * instance.
	 */
	public static boolean isPlay = false;
	public static boolean isSync = false;
	
	private View mPlayview;
	private ImageButton quit, accelerate, play, recede, vol_add, vol_reduce;
	private ImageButton homeBtn, contorlBtn, searchBtn;
	private HorizontialListView areaListView, genreListView;
	private GridView gridView;
	
	private TextListAdapter areaAdapter;
	private TextListAdapter genreAdapter;
	private ChannelGridViewAdapter channelAdapter;
	
	/**
	 * Selected positions in the area and genre strips. They are static like the lists, so a
	 * recreated activity restores the highlight. getGenreData resets genreid to 0, and clearData
	 * resets both.
	 */
	private static int areaid = 0;
	private static int genreid = 0;
	
	/**
	 * Cached catalogue levels shared by every instance. null means not loaded yet, which is what
	 * onResume and GetCategoryTask test.
	 */
	private static ArrayList<Category> areaList;
	private static ArrayList<Category> genreList;
	private static ArrayList<Program> channelList;
	
	private GetCategoryTask mGetCategoryTask;
	private GetChannelDataTask mGetChannelDataTask;
	private LoginBesTVTask mLoginTask;
    private TextProgressView progress;

	/**
	 * Codes and names of the current selection. area is sent as CategoryCode when fetching genres,
	 * and genre when fetching programs.
	 */
	private static String area;
    private static String genre;
    private static String areaName;
    private static String genreName;
      
    /**
     * Dialog ids for showDialog. CLOSE_ALERTDIALOG creates nothing and only dismisses the current
     * dialog.
     */
    private final int CLOSE_ALERTDIALOG = 0;
    private final int FAIl_GETDATA = 1;
    private final int GETTING = 2;
    
    private Dialog alertDialog = null ;
    
    /**
     * page is the last program page requested, with 0 meaning none. It is static, so only
     * clearChannel and clearData reset it. isloading is true while a program request is in flight.
     */
    private static int page = 0;
    private int pageSize = 30;
    private int lastPositon = 0;
    private boolean isloading = false;
    
    /**
     * Bound to the UI thread's looper, because fields are initialized while the activity is
     * constructed there. mRepeater re-posts itself on it every mInterval ms while a button is
     * held.
     */
    private Handler mHandler=new Handler();
    private long mInterval = 500; 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bestv);
    	if (HomeActivity.mediaCtr != null) {
			HomeActivity.mediaCtr.startShare();
		}
    	// Order matters: initViews finds the progress footer used by later loads, and initTop
    	// builds the adapters that changeTopData fills.
    	init();
    	initViews();
    	initPlayer();
    	initTop();
    	changeTopData();
    }

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Only the first level that is still null is loaded; later levels follow from each task's
		// onPostExecute. The task-field checks avoid a second request while one is in flight,
		// since the fields are cleared only when a task finishes or is cancelled.
		if(areaList == null){
			if(mGetCategoryTask == null){
				showDialog(GETTING);
				startGetCategoryTask();
			}
		}else if(genreList == null){
			if(mGetCategoryTask == null){
				showDialog(GETTING);
				getGenreData();
			}
		}else if(channelList == null){
			if(mGetChannelDataTask == null){
				showDialog(GETTING);
				getChannelData();
			}
		}
		
		// Restores the panel and play icon from the static flags, which may have changed while
		// another screen was in front.
		if(isSync == true){
			mPlayview.setVisibility(View.VISIBLE);
			if (isPlay == true) {
				play.setBackgroundResource(R.drawable.share_pause_selector);
			}else {
				play.setBackgroundResource(R.drawable.share_play_selector);				
			}
		}else {
			mPlayview.setVisibility(View.GONE);
		}
		
		((MultiScreenApplication) this.getApplication()).setCurActivity(MultiScreenApplication.INDEX.BESTV.ordinal());
		super.onResume();
	}
	
	private void startGetCategoryTask(){
		// An empty CategoryCode asks for the top level. GetCategoryTask reads the reply as areas
		// because areaList is still null.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("CategoryCode", "");
		params.put("PageIndex", 1);
		params.put("PageSize", 30);
		params.put("Withdetail", 1);
		
		mGetCategoryTask = new GetCategoryTask();
		mGetCategoryTask.execute(params);
	}
	
	@Override
	public void onBackPressed() {
    	cancelTask();  //取消异步任务
		// This path sets the stop state and returns to HomeActivity, instead of the bestv_quit and
		// media_exit calls used by the back key in onKeyDown.
		HomeActivity.mediaCtr.setPlayState(MediaControl.PLAY_STOP);
		
    	Intent intent = new Intent(this, HomeActivity.class);
    	startActivity(intent);
    	finish();
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, not only back, is reported as handled, and super is never called. For back,
		// the panel is hidden, the service is told to quit, and media_exit runs after a one-second
		// wait on the calling thread.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			isSync = false;
    		mPlayview.setVisibility(View.GONE);
    		HomeActivity.mediaCtr.bestv_quit();
			cancelTask(); //取消异步任务
			SystemClock.sleep(1000);
			HomeActivity.mediaCtr.media_exit();
			finish();
		}  	
		return true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen, including for VideoDetailActivity, cancels loads. A cancelled
		// program request takes page back, and onResume restarts whichever level is still null.
		cancelTask();
	}
	
	//初始化
	private void init(){
		Integer.valueOf(android.os.Build.VERSION.SDK).intValue();
	}
	
	//初始化播放器
	private void initPlayer(){
		mPlayview = findViewById(R.id.bestv_player_in);
		mPlayview.setOnClickListener(this);
    	mPlayview.setVisibility(View.GONE);
    	
    	vol_reduce = (ImageButton)mPlayview.findViewById(R.id.bestv_vol_reduce);
    	vol_reduce.setOnClickListener(this);
    	// The touch listener adds press-and-hold repeat on top of the single click; play and quit
    	// only get clicks.
    	vol_reduce.setOnTouchListener(setOnTouchListener());
    	vol_add = (ImageButton)mPlayview.findViewById(R.id.bestv_vol_add);
    	vol_add.setOnClickListener(this);
    	vol_add.setOnTouchListener(setOnTouchListener());
    	recede = (ImageButton)mPlayview.findViewById(R.id.bestv_recede);
    	recede.setOnClickListener(this);
    	recede.setOnTouchListener(setOnTouchListener());
    	play = (ImageButton)mPlayview.findViewById(R.id.bestv_play);
    	play.setOnClickListener(this);
    	accelerate = (ImageButton)mPlayview.findViewById(R.id.bestv_accelerate);
    	accelerate.setOnClickListener(this);
    	accelerate.setOnTouchListener(setOnTouchListener());
    	quit = (ImageButton)mPlayview.findViewById(R.id.bestv_quit);
    	quit.setOnClickListener(this);
	}
	
	//初始化listview和gridview
	private void initTop(){
		areaListView = (HorizontialListView)findViewById(R.id.areaList);
		areaAdapter = new TextListAdapter(this);
		areaListView.setAdapter(areaAdapter);
		areaListView.setOnItemClickListener(setAreaItemClickListener());
		
		genreListView = (HorizontialListView)findViewById(R.id.genrelist);
		genreAdapter = new TextListAdapter(this);
		genreListView.setAdapter(genreAdapter);
		genreListView.setOnItemClickListener(setGenreItemClickListener());
		
		gridView = (GridView)findViewById(R.id.bestv_grid_show);
		channelAdapter = new ChannelGridViewAdapter(this,gridView);
		gridView.setAdapter(channelAdapter);
		gridView.setOnScrollListener(setGridOnScrollListener());
		gridView.setOnItemClickListener(setGridOnItemClickListener());
	}

	//初始化顶部按钮
	private void initViews(){
		homeBtn = (ImageButton)findViewById(R.id.bestv_home);
		homeBtn.setOnClickListener(setHomeClickListener());
		contorlBtn = (ImageButton)findViewById(R.id.bestv_contorl);
		contorlBtn.setOnClickListener(setContorlClickListener());
		searchBtn = (ImageButton)findViewById(R.id.bestv_search);
		searchBtn.setOnClickListener(setSearchClickListener());

		progress = (TextProgressView) findViewById(R.id.bestv_progress_bottom);
		progress.setVisibility(View.GONE);
	}
	
	private void changeTopData(){
		// Fills the strips and grid from the static caches, so a recreated activity shows data at
		// once. area is taken from the first area, not the one at areaid.
		areaAdapter.setData(areaList);
		areaAdapter.setSelected(areaid);
		areaAdapter.notifyDataSetChanged();
		if (areaList != null && !areaList.isEmpty()) {
			area = areaList.get(0).getCode();
		}		
		
		genreAdapter.setData(genreList);
		genreAdapter.setSelected(genreid);
		genreAdapter.notifyDataSetChanged();
		
		channelAdapter.setData(channelList);
	}

	//通过activity的静态变量存储地域,类型, 节目数据
	public static void setAreaData(ArrayList<Category> list) {
		areaList = list;
	}

	public static boolean hasAreaData() {
		return (areaList != null) ? true : false;
	}

	public static void setGenreData(ArrayList<Category> list) {
		genreList = list;
	}
	
	public static boolean hasGenreData() {
		return (genreList != null) ? true : false;
	}

	public static void setChannelData(ArrayList<Program> list) {
		channelList = list;
	}
	
	public static boolean hasChannelData() {
		return (channelList != null) ? true : false;
	}
	
	//取消对类型数据的自动加载
	private void clearGenre() {
		// Cancelling here means onPostExecute will not run for a pending genre reply that belongs
		// to the old area. The genre cache is then dropped.
		if(mGetCategoryTask != null){
			mGetCategoryTask.cancel(true);
			mGetCategoryTask = null;
		}
		setOrignalAction();
		if(genreList != null){
			genreList.clear();
			genreList = null;
		}
	}

	//加载类型数据
	private void getGenreData(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		// A new area always starts at the first genre. PageSize is pageSize, which is 30.
		genreid = 0;
		params.put("CategoryCode", area);
		params.put("PageIndex", 1);
		params.put("PageSize", pageSize);
		params.put("Withdetail", 1);
		
		mGetCategoryTask = new GetCategoryTask();
		mGetCategoryTask.execute(params);		
	}
	
	//清空节目数据
	private void clearChannel() {
		// Only the category task is cancelled here; the click handlers call cancelTask first,
		// which also cancels a program request. Resetting page to 0 makes the next getChannelData
		// ask for page 1.
		cancelGetCategoryTask();
		setOrignalAction();
		page = 0;
		
		if(channelList != null){
			channelList.clear();
			channelList = null;
		}
	}
	
	private void setGenre() {
		// Precondition: genreList is non-empty, which GetCategoryTask checks before calling this.
		genre = genreList.get(0).getCode();
		genreName = genreList.get(0).getName();
	}

	//加载节目数据
	private void getChannelData(){
		// page is incremented before the request; a cancelled or failed request takes it back, so
		// the next call asks for that page again. After clearChannel the first call asks for page 1,
		// the next for page 2.
		page ++;
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("CategoryCode", genre);
		params.put("Withdetail", 1);
		params.put("DetailType", 0);
		params.put("DPageIndex", 1);
		params.put("DPageSize", 1);
		params.put("PageIndex", page);
		params.put("PageSize", 30);
		// Marks the request in flight; setOrignalAction in onPostExecute clears the mark.
		setProgressLoading(true);
		
		mGetChannelDataTask = new GetChannelDataTask();
		mGetChannelDataTask.execute(params);
	}
	
	private void cancelGetChannelDataTask(){
		if(mGetChannelDataTask != null){
			mGetChannelDataTask.cancel(true);
			mGetChannelDataTask = null;
			// Undoes the increment made by getChannelData for the request just cancelled.
			page--;
		}
	}

	private void cancelGetCategoryTask(){
		if(mGetCategoryTask != null){
			mGetCategoryTask.cancel(true);
			mGetCategoryTask = null;
		}
	}

	private void cancelTask(){
		// This only dismisses the dialog alertDialog holds; see onCreateDialog.
		showDialog(CLOSE_ALERTDIALOG);
		cancelGetChannelDataTask();
		cancelGetCategoryTask();
	}
	
	/**
     * 地域
     * @return
     */
    public AdapterView.OnItemClickListener setAreaItemClickListener(){
    	return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Both tasks are cancelled first so no reply for the old selection lands. Area,
				// genre and program state are then cleared and a genre fetch starts. Its reply is
				// read as genres because areaList is set, and it in turn loads page 1 of programs.
				cancelTask();
				showDialog(GETTING);
				
				areaid = position;
				areaAdapter.setSelected(areaid);
				
				area = areaList.get(position).getCode();
				areaName = areaList.get(position).getName();

				areaAdapter.notifyDataSetChanged();
	    		clearGenre();
	    		genreAdapter.notifyDataSetChanged();
	    		clearChannel();
	    		channelAdapter.notifyDataSetChanged();
	    		getGenreData();
			}
		};
    }
    
    /**
     * 类型
     * @return
     */
    public AdapterView.OnItemClickListener setGenreItemClickListener(){
    	return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Keeps the genre list, empties the program grid and fetches page 1 for the new
				// genre.
				cancelTask();
				showDialog(GETTING);
				
				genreid = position;
				genreAdapter.setSelected(genreid);
				
				genre = genreList.get(position).getCode();
				genreName = genreList.get(position).getName();
				
				genreAdapter.notifyDataSetChanged();
	    		clearChannel();
	    		channelAdapter.notifyDataSetChanged();
	    		getChannelData();
			}
		};
    }
    
    /**
     * 节目GridView滑动监听
     * @return
     */
    public AbsListView.OnScrollListener setGridOnScrollListener(){
    	return new AbsListView.OnScrollListener(){
    		
        	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount){
        		// Index one past the last visible item; e.g. first 18 with 12 visible gives 30.
        		lastPositon = firstVisibleItem + visibleItemCount;
    		}

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
                Debug.debug(TAG, "lastPositon--- = " + lastPositon);
                Debug.debug(TAG, "scrollState--- = " + scrollState);
                Debug.debug(TAG, "channelAdapter.getCount()--- = " + channelAdapter.getCount());

				// The next page loads only when the grid rests at its end and holds at least
				// pageSize items (count > 29), so a short first page never triggers paging. E.g.
				// 30 items, lastPositon 30, idle: page 2 is fetched. Otherwise the footer is reset
				// unless a request is in flight.
				if ((lastPositon == channelAdapter.getCount()) && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && (channelAdapter.getCount() > pageSize - 1)) {
					loadMoreListData();
				} else {
	                Debug.debug(TAG, "isloading--- = " + isloading);
					if (!isloading) {						
						setOrignalAction();
					}
				}
			}
        };
    }
    
    public AdapterView.OnItemClickListener setGridOnItemClickListener(){
    	return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
	            Program pro = channelList.get(position);
				Intent intent = new Intent(BesTVActivity.this, VideoDetailActivity.class);					
				Bundle budle = new Bundle();
				// putSerializable requires Program to be Serializable; the detail screen receives
				// it under SELECTED_ITEM.
				budle.putSerializable(SELECTED_ITEM, pro);
				intent.putExtras(budle);
				BesTVActivity.this.startActivity(intent);
			}
		};
    }
    
	/**
	 * alertdialog
	 * @return
	 */
	@Override
	protected Dialog onCreateDialog(int id) { 
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

        switch (id) {
		case CLOSE_ALERTDIALOG:
			// Returning null means the framework caches nothing for this id, so every
			// showDialog(CLOSE_ALERTDIALOG) reaches this branch again and dismisses whichever
			// dialog alertDialog last held.
			if(alertDialog != null){
				if(alertDialog.isShowing()){
					alertDialog.dismiss();
				}
			}
			return null;
		case FAIl_GETDATA:
            builder.setTitle(getResources().getText(R.string.wifi_prompt_title));
            builder.setCancelable(false);
            builder.setMessage(getResources().getText(R.string.bestv_getdata_fail));
          	// The listener is empty, but an AlertDialog button still closes the dialog when
          	// tapped.
          	builder.setPositiveButton(getResources().getText(R.string.confirm), new DialogInterface.OnClickListener() {						
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
				}
			});
          	builder.setNegativeButton(getResources().getText(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
        	alertDialog = builder.create();
			break;
		case GETTING:
			// Created once and then cached by showDialog. Touch cannot close it, so back cancels
			// the loads and cancelTask dismisses it.
			alertDialog = new ProgressDialog(this);
			((ProgressDialog)alertDialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
			alertDialog.setCancelable(false);
			alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){

				@Override
				public boolean onKey(DialogInterface dialog,
						int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK){
						cancelTask();
						return true;
					}
					return false;
				}				
			});
            ((ProgressDialog)alertDialog).setMessage(getResources().getText(R.string.loading));
			break;
        default:
        	alertDialog = builder.create();
			break;
		}
        return alertDialog;
    }
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// ProgressDialog extends AlertDialog, so the casts also accept the GETTING dialog.
		super.onPrepareDialog(id, dialog);
		((AlertDialog)dialog).getButton(AlertDialog.BUTTON_NEGATIVE).requestFocus();
		
		switch(id){
		case FAIl_GETDATA:
			((AlertDialog)dialog).setMessage(getResources().getText(
					R.string.bestv_getdata_fail));
			break;
		default:
			break;
		}
	}
	
    public void setOrignalAction(){
  		// Idle footer: hidden, no spinner, not clickable, with isloading cleared. Each task's
  		// onPostExecute calls this first, so the in-flight flag ends with the request.
  		progress.setText("");
    	progress.showProgress(false);
    	progress.setOnClickListener(null);
    	progress.setVisibility(View.GONE);
  		setProgressLoading(false);
    }
    
    public void setProgressLoadingAction(){
		// Shows the footer spinner with loading text, and clears isloading.
		progress.setText("loading...");
    	progress.showProgress(true);
    	progress.setVisibility(View.VISIBLE);
    	progress.setOnClickListener(null);
		setProgressLoading(false);
    }
    
    public void setProgressAction(View.OnClickListener listener){
  		// The footer is replaced with a clickable load-more prompt only when no request is in
  		// flight.
  		if(!isloading){
  			progress.setVisibility(View.GONE);
    		progress.showProgress(false);
        	progress.setText(getString(R.string.load_more));
        	progress.setVisibility(View.VISIBLE);
        	progress.setOnClickListener(listener);
      	}
    }
    
	public void setProgressLoading(boolean bool) {
		this.isloading = bool;
	}

	public View.OnClickListener setHomeClickListener(){
		return new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
		    	// Same shutdown as the back key (quit, one-second wait, media_exit), but here
		    	// tasks are cancelled after the wait.
		    	isSync = false;
		    	mPlayview.setVisibility(View.GONE);	
		    	HomeActivity.mediaCtr.bestv_quit();
		    	SystemClock.sleep(1000);
		    	HomeActivity.mediaCtr.media_exit();
				cancelTask();  //取消异步任务
				finish();
			}
		};
	}
	
	public View.OnClickListener setContorlClickListener(){
		return new View.OnClickListener() {						
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(BesTVActivity.this, tvRemote.class);
				startActivity(intent);
			}
		};
	}
	
	public View.OnClickListener setSearchClickListener(){
		return new View.OnClickListener() {						
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(BesTVActivity.this, BesTVSearchActivity.class);
				startActivity(intent);
			}
		};
	}
	
	/**
	 * 节目
	 * @return
	 */
    public View.OnClickListener setClickListener(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Footer tap handler: shows the footer spinner, then fetches the next page.
				setProgressLoadingAction();
				loadMoreListData();
			}
		};
	}
    
	public void loadMoreListData() {
		getChannelData();
		// Also raises the spinner dialog, which GetChannelDataTask dismisses on an OK result.
		showDialog(GETTING);
	}

  
    /**
     * Static accessors for the current selection. The values persist across instances until a
     * click or task sets them again.
     */
    public static String getArea(){
    	return area;
    }
    
    public static String getGenre(){
    	return genre;
    }
    
    public static String getGenreName(){
    	return genreName;
    }
    
    public static String getAreaName(){
    	return areaName;
    }
    
    //释放
    public static void clearData(){
    	// Resets every static cache so the next instance reloads from the area level. Each id is
    	// reset only when its list was present.
    	page = 0;
    	if (areaList != null) {
    		areaid = 0;
			areaList.clear();
			areaList = null;
		}
    	if (genreList != null) {
    		genreid = 0;
			genreList.clear();
			genreList = null;
		}
    	if(channelList != null){
    		channelList.clear();
    		channelList = null;
    	}
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bestv_vol_reduce:
			HomeActivity.mediaCtr.volReduce();
			break;
		case R.id.bestv_vol_add:
			HomeActivity.mediaCtr.volAdd();
			break;
		case R.id.bestv_recede:
			// Seeking back or forward sets isPlay false and shows the play icon.
			isPlay = false;
			play.setBackgroundResource(R.drawable.share_play_selector);
			HomeActivity.mediaCtr.backward();
			break;
		case R.id.bestv_play:
			// Toggles the icon and flag locally before telling the controller; the flag is not
			// read back from it.
			if (isPlay == true) {
				play.setBackgroundResource(R.drawable.share_play_selector);
				isPlay = false;
			}else {
				play.setBackgroundResource(R.drawable.share_pause_selector);
				isPlay = true;
			}
			HomeActivity.mediaCtr.playAndpause();
			break;
		case R.id.bestv_accelerate:
			isPlay = false;
			play.setBackgroundResource(R.drawable.share_play_selector);
			HomeActivity.mediaCtr.forward();
			break;
		case R.id.bestv_quit:
	    	isSync = false;
    		mPlayview.setVisibility(View.GONE);
			HomeActivity.mediaCtr.bestv_quit();
			break;
		default:
			break;
		}
	}
	
	private View.OnTouchListener setOnTouchListener(){
		return new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// ACTION_DOWN schedules the first repeat after mInterval (500 ms), and ACTION_UP
				// removes it. Returning false lets the click listener still fire, so a tap gives
				// one step and a hold adds one more every 500 ms.
				if(event.getAction()== MotionEvent.ACTION_UP){  
					mHandler.removeCallbacks(mRepeater);
                }else if (event.getAction()== MotionEvent.ACTION_DOWN){
                	mHandler.postDelayed(mRepeater,mInterval);
                }
				return false;
			}
		};
	}
	
	// 按住按钮时重复执行对应操作
	private Runnable mRepeater = new Runnable(){   
        @Override   
        public void run() {   
        	// Checks the buttons in this order and acts for the first one still pressed, then
        	// re-posts itself. When none is pressed it stops without re-posting, which also ends
        	// repeats after a touch ends without ACTION_UP.
        	if (vol_add.isPressed() == true) {
        		HomeActivity.mediaCtr.volAdd();
        		mHandler.postDelayed(mRepeater,mInterval);
			}else if (vol_reduce.isPressed() == true) {
				HomeActivity.mediaCtr.volReduce();
				mHandler.postDelayed(mRepeater,mInterval);
			}else if (accelerate.isPressed() == true) {
				HomeActivity.mediaCtr.forward();
				mHandler.postDelayed(mRepeater,mInterval);
			}else if (recede.isPressed() == true) {
				HomeActivity.mediaCtr.backward();
				mHandler.postDelayed(mRepeater,mInterval);
			}
        }    
    };  
    
	/**
	 * 获取类型数据
	 *
	 */
	class GetCategoryTask extends AsyncTask<HashMap<String, Object>,Void,Result<?>>{

		/**
		 * Fetches one category level for params[0] in the background. onPostExecute decides what
		 * the reply is from areaList: while it is null the reply becomes the area list, otherwise
		 * the genre list.
		 */
		@Override
		protected Result<?> doInBackground(
				HashMap<String, Object>... params) {
			Debug.debug(TAG, "GetCategoryTask  doInBackground()");
			return BesTV.getInstance().category(params[0]);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Result<?> result) {
			mGetCategoryTask = null;
			setOrignalAction();
			// A null or non-OK result leaves every cache unchanged.
			if (result != null && result.mResult == Result.TYPE.OK) { 
				Debug.debug(TAG, "GetCategoryTask  onPostExecute()");
				if(areaList == null){
					areaList = (ArrayList<Category>) result.mData;
					// An empty area list is kept but starts nothing further.
					if(areaList.size() != 0){
			    		areaAdapter.setData(areaList);
			    		areaAdapter.setSelected(areaid);
			    		areaAdapter.notifyDataSetChanged();
			    		areaAdapter.setSelected(areaid);

				    	area = areaList.get(0).getCode();
				    	areaName = areaList.get(0).getName();
			    		
			    		clearGenre();
			    		getGenreData();
					}
				}else{
					genreList = (ArrayList<Category>) result.mData;
					if(genreList.size() != 0){
						// Genres are applied only if the first entry's parent code matches the
						// current area, ignoring case. A mismatching reply is still stored in
						// genreList, but the adapter update and program load are skipped.
						if(genreList.get(0).getParentcode().equalsIgnoreCase(area)){
				    		genreAdapter.setData(genreList);
				    		genreAdapter.setSelected(genreid);
				    		genreAdapter.notifyDataSetChanged();
				    		setGenre();
				    		getChannelData();
						}
					}
				}
			}
		}
	}
	
	/**
	 * 获取节目数据
	 *
	 */
	class GetChannelDataTask extends AsyncTask<HashMap<String, Object>,Void,Result<?>>{

		/**
		 * Fetches one program page in the background. onPostExecute appends a non-empty page to
		 * channelList, or adopts it when nothing is cached, and dismisses the spinner.
		 */
		@Override
		protected Result<?> doInBackground(
				HashMap<String, Object>... params) {
			Debug.debug(TAG, "GetFilmDataTask  doInBackground()");
			return BesTV.getInstance().programee(params[0]);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Result<?> result) {
			mGetChannelDataTask = null;
			setOrignalAction();
			
			if (result != null && result.mResult == Result.TYPE.OK) {
				
	            ArrayList<Program> tempList = (ArrayList<Program>) result.mData;
	            Debug.debug(TAG, " result.mData list.size() = " + tempList.size());

				// An empty page adds nothing and leaves page incremented.
				if(tempList.size() != 0){
					if(channelList == null){
						channelList = tempList;
					}
					else
						channelList.addAll(tempList);
					channelAdapter.setData(channelList);
					channelAdapter.notifyDataSetChanged();
				}
				showDialog(CLOSE_ALERTDIALOG); 
			} else {
				// A null result is handled here too, as a failure.
				page--;
			}
		}

	}

	/**
	 * 登陆
	 *
	 */
	class LoginBesTVTask extends AsyncTask<AuthInfo,Void,Result<?>>{

		/**
		 * Runs BesTV login with the given AuthInfo in the background. onPostExecute clears
		 * mLoginTask and reads the AuthInfo only when the result type is OK.
		 */
		@Override
		protected Result<?> doInBackground(AuthInfo... params) {
			Debug.debug(TAG, "LoginBesTV  doInBackground()");
			return BesTV.getInstance().login(params[0]);
		}

		@Override
		protected void onPostExecute(Result<?> result) {
			mLoginTask = null;

			if (result.mResult != Result.TYPE.OK) {
				Debug.debug(TAG, "\ufffd\ufffd\u00bd\u02a7\ufffd\u0723\ufffd");
				return;
			}
			AuthInfo mAuthInfo = (AuthInfo) result.mData;
		}	
	}
}
