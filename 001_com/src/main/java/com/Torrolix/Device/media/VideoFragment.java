/*
 * Shows the shared video list held in the static mShareFilePathList and lets the user play a file
 * locally, push one file to the connected TV, or pick several and push them one after another. A
 * long press toggles multi-select mode, in which checkboxes replace the per-row TV button and the
 * adapter may add a footer row. The fragment and the tab activity talk through messages: mHandler
 * is registered as m_app.Tab_VideoHandler to receive commands, and m_app.sendTabMsg reports mode
 * and share changes back. The multi-file queue state is shared between these paths: isSelected is
 * keyed by row position, mSelectFilePathList is rebuilt from it, and mPosition is a cursor into
 * that list.
 */
package com.Torrolix.Device.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Torrolix.Home.HomeActivity;
import com.Torrolix.MediaShare.VideoActivity;
import com.Torrolix.MultiScreen3.MediaControl;
import com.Torrolix.MultiScreen3.MultiScreenApplication;
import com.Torrolix.MultiScreen3.NoConnectActivity;
import com.Torrolix.MultiScreen3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoFragment extends Fragment {
	private static final String TAG = VideoFragment.class.getSimpleName();
	private ListView mlistview;
	private ViewAdapter mViewAdapter;
	private boolean multiple_choice;
	private Button add_device;
	/**
	 * Static, so every instance sees the same list; row positions in isSelected and share_position
	 * are indexes into it.
	 */
	public static ArrayList<Video> mShareFilePathList = new ArrayList<Video>();
	/**
	 * Checked files in list order, rebuilt by initSelectlist; it is kept between sends so NEXT and
	 * PRE can walk it.
	 */
	private ArrayList<Video> mSelectFilePathList = new ArrayList<Video>();
	private VideoProvider mVideoProvider;
	/**
	 * Index into mSelectFilePathList of the next file to send; OnClickMultiple sends that entry
	 * and then increments it.
	 */
	private int mPosition;
	/**
	 * List row drawn with the pressed background, or -1 when no row is highlighted.
	 */
	private int share_position;
	/**
	 * Row last opened for local playback, copied into share_position on PREVIEW.
	 */
	private int m_tv;
	private MultiScreenApplication m_app = null;
	/**
	 * One past the last visible row, as reported by onScroll.
	 */
	private int lastPositon = 0;
	private FragmentActivity mActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		Log.v(TAG, "onResume()");
		super.onResume();
		// The add-device button is shown only while there is nothing to share; add_device is
		// assigned in onActivityCreated, which runs before onResume.
		if(mShareFilePathList.size() > 0){
			add_device.setVisibility(View.GONE);
		}
		else {
			add_device.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();

		Log.v(TAG, "onStart()");
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video, container, false);
    }
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mActivity = getActivity();
        
        // Views are looked up through the activity, so the fragment layout must already be
        // attached to it.
        mlistview = (ListView)mActivity.findViewById(R.id.listview_video);
        add_device = (Button)mActivity.findViewById(R.id.video_add_device);
        add_device.setOnClickListener(setOnClickListener());
        mlistview.setOnItemClickListener(setListViewItemClickListener());
        mlistview.setOnItemLongClickListener(setOnItemLongClickListener());
        
        mViewAdapter = new ViewAdapter(mActivity);
        mlistview.setAdapter(mViewAdapter);
        
        multiple_choice = false;
        
        m_app = (MultiScreenApplication)mActivity.getApplication();
        // From here on, the application delivers the tab activity's commands to this fragment's
        // handler.
        m_app.Tab_VideoHandler = mHandler;
        share_position = -1;
        if(mShareFilePathList.size() != 0){
        	add_device.setVisibility(View.GONE);
        }
        mPosition = 0;
        // Rebuilds isSelected with one false entry per file currently in the list.
        mViewAdapter.init();
        mViewAdapter.notifyDataSetChanged();
    }
    
    /**
     * Stores the caller's list itself, so later changes the caller makes to it show here; the
     * adapter is only redrawn when a FRESH message arrives.
     */
    public static void add(ArrayList<Video> videoFilepath){
    	mShareFilePathList = videoFilepath;
    }
    
    public static void addAll(ArrayList<Video> videoFilepath){
    	mShareFilePathList.addAll(videoFilepath);
    }

	/**
	 * Once scrolling stops with the end of a list of more than 5 files in view, the footer mode is
	 * set from TabActivity.below. Example: 8 files, first visible 3, 5 visible gives lastPositon
	 * 8, which reaches the size 8.
	 */
	private OnScrollListener setOnScrollListener() {
		return new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if((lastPositon >= mShareFilePathList.size()) && (scrollState == OnScrollListener.SCROLL_STATE_IDLE) && mShareFilePathList.size() > 5 && TabActivity.below != 0){
					Log.v(TAG, "TabActivity.below = " +TabActivity.below);
					setbelow(TabActivity.below);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				lastPositon = firstVisibleItem + visibleItemCount;
			}
		};
	}
	
	private OnClickListener setOnClickListener() {
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tab activity handles adding a device; this fragment only forwards the
				// request.
				m_app.sendTabMsg(TabActivity.ADD_DEVICE, null);
			}
		};
	}
	
	public OnItemLongClickListener setOnItemLongClickListener() {
		return new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Any row toggles the mode; the pressed row itself is not selected.
				multiple_choice = !multiple_choice;
				Log.v(TAG, "multiple_choice = " + multiple_choice);
				share_position = -1;
	    		if(multiple_choice){
	    			// Footer mode is only a request; getCount adds the footer row only when there
	    			// are at least 5 files.
	    			mViewAdapter.setShowFoot(true);
	    			m_app.sendTabMsg(TabActivity.MULTI_SELECT_T, null);
	    		}
	    		else {
	    			mViewAdapter.setShowFoot(false);
	    			cancel_all_select();
		    		m_app.sendTabMsg(TabActivity.MULTI_SELECT_F,null);
				}
	    		mViewAdapter.notifyDataSetChanged();
				return true;
			}
		};		
	}
	
	/**
	 * Copies each row whose isSelected entry is true, so it needs an entry for every index, which
	 * init, fresh, all_select and cancel_all_select maintain.
	 */
	private void initSelectlist(){
		mSelectFilePathList.clear();
        for(int i = 0; i < mShareFilePathList.size(); i++){
        	if(mViewAdapter.isSelected.get(i)){
        		mSelectFilePathList.add(mShareFilePathList.get(i));
        	}
        }
	}
	
	/**
	 * Sends the mPosition-th selected file to the TV and advances the cursor. Returns false on an
	 * empty selection, a cursor past the end, no device or a caught exception. Returns true when
	 * connected even if mediaCtr is null and nothing was sent.
	 */
	private boolean OnClickMultiple() {
		if(mSelectFilePathList.size() == 0){
			Toast toast = Toast.makeText(mActivity, "\ufffd\ufffd\ufffd\ufffd\ufffd\u0431\ufffd\u00fb\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\u0461\ufffd\ufffd\u04aa\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd", Toast.LENGTH_SHORT);
			toast.show();
			return false;
		}
		try {
			if (MultiScreenApplication.multiService.isDevConnect()) {
				String url = "";
				long size = 0;
				Video videoInfo = null;
				// A cursor at or past the end leaves videoInfo null, which ends the queue with a
				// toast below.
				if(mPosition < mSelectFilePathList.size()){
					videoInfo = mSelectFilePathList.get(mPosition);
				}
				TabActivity.page_share = 2;
				if (videoInfo != null) {
					url = videoInfo.getUrl();
					size = videoInfo.getSize();
				} else {
					Toast toast = Toast.makeText(mActivity, "\ufffd\ufffd\ufffd\u04bb\ufffd\ufffd\ufffd\u013c\ufffd", Toast.LENGTH_SHORT);
					toast.show();
					return false;
				}
				// Highlight the list row of the mPosition-th selected file
				for(int i = 0,selected = 0; i < mShareFilePathList.size(); i++){
					if(mViewAdapter.isSelected.get(i))selected++;
					if(selected-1 == mPosition){
						share_position = i;
						break;
					}
				}
				mPosition++;
				// The same suffix is added on the single-file path in OnClickTV.
				String decodeUrl = url + "&MV";
				if (HomeActivity.mediaCtr != null) {
					String ipaddress = m_app.getLocalIpAddress();
					// 0 for the last file of the selection, 1 while more follow
					if (mPosition >= mSelectFilePathList.size()) {
						HomeActivity.mediaCtr.playFile(decodeUrl, (int) size,
								0, ipaddress);
						TabActivity.lastOne = true;
					} else {
						HomeActivity.mediaCtr.playFile(decodeUrl, (int) size,
								1, ipaddress);
						TabActivity.lastOne = false;
					}
					HomeActivity.mediaCtr
							.setPlayState(MediaControl.PLAY_START);
					mViewAdapter.notifyDataSetChanged();
				}
				return true;
			} else {
				// Without a connected device no file is sent; the user is sent to
				// NoConnectActivity instead.
				Intent intent = new Intent();
				intent.setClass(mActivity, NoConnectActivity.class);
				startActivity(intent);
			}
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		return false;
	}

	/**
	 * Pushes a single row's file to the TV, always as the last file (flag 0), highlights that row
	 * and reports ONE_SHARE with the Video as payload.
	 */
	private void OnClickTV(int position) {
		try {
			if (MultiScreenApplication.multiService.isDevConnect()) {
				String url = "";
				long size = 0;

				// position comes from the row's TV button, so it is a file row, never the footer.
				url = mShareFilePathList.get(position).getUrl();
				size = mShareFilePathList.get(position).getSize();

				String decode_url = url + "&MV";
				if (null != HomeActivity.mediaCtr) {

					String ipaddress = m_app.getLocalIpAddress();

					HomeActivity.mediaCtr.playFile(decode_url, (int) size,0, ipaddress);

					TabActivity.lastOne = true;

					HomeActivity.mediaCtr.setPlayState(MediaControl.PLAY_START);
					share_position = position;
					mViewAdapter.notifyDataSetChanged();
					m_app.sendTabMsg(TabActivity.ONE_SHARE, mShareFilePathList.get(position));
				}
				// Set after the send here, whereas OnClickMultiple sets it before checking the
				// selected file.
				TabActivity.page_share = 2;
			} else {
				Intent intent = new Intent();
				intent.setClass(mActivity, NoConnectActivity.class);
				startActivity(intent);
			}
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}

	public OnItemClickListener setListViewItemClickListener() {
		return new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.v(TAG, "onItemClick");
				// A tap plays the file on this device. m_tv remembers the row so the PREVIEW message can
				// highlight it later. The footer row plays nothing.
				if (position >= mShareFilePathList.size())
					return;
				Intent intent = new Intent();
				// Local playback passes the file's url, title and size as extras, with net_play
				// set to true.
				intent.setClass(mActivity, VideoActivity.class);
				intent.putExtra("net_play", true);
				intent.putExtra("path", mShareFilePathList.get(position).getUrl());
				intent.putExtra("name", mShareFilePathList.get(position).getTitle());
				intent.putExtra("size", (int)mShareFilePathList.get(position).getSize());
				startActivity(intent);
				m_tv = position;
			}
		};
	}

	/**
	 * Rows come from the static list, with one extra footer row when footer mode is on and there
	 * are at least 5 files. isSelected maps row position to checkbox state.
	 */
	class ViewAdapter extends BaseAdapter{
			private final Context mContext;
			public Map<Integer,Boolean> isSelected;
			private boolean showfoot;
			public FootView foot_view;
			
			public ViewAdapter(Context context){
				mContext = context;
				showfoot = false;
				// Built here so the map exists before the first getView call.
				init();
			}
			@Override
			public void notifyDataSetChanged() {
				super.notifyDataSetChanged();
			}
			public void init(){
				
				isSelected = new HashMap<Integer, Boolean>();
				for(int i = 0; i < mShareFilePathList.size(); i++){
					isSelected.put(i, false);
				}
			}
			@Override
			public int getCount() {
				// Example: 7 files with footer on gives 8 rows; 4 files gives 4 rows whether or
				// not the footer is on.
				return (showfoot && mShareFilePathList.size()>= 5)?(mShareFilePathList.size()+1):mShareFilePathList.size();
			}
			public void setShowFoot(boolean is){
				showfoot = is;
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
			 * Builds or reuses a normal file row and binds it to the file at position.
			 */
			public View getViewItem(final int position, View convertView, ViewGroup parent){
				ViewHolder holder = null;
				if(convertView == null){
					holder = new ViewHolder();
					LayoutInflater f = LayoutInflater.from(mContext);
					convertView = f.inflate(R.layout.file_item_templete, null);
					holder.itemImg = (ImageView)convertView.findViewById(R.id.file_thumb);
					holder.itemName = (TextView)convertView.findViewById(R.id.file_name);
					holder.tvbtn = (Button)convertView.findViewById(R.id.tv_share_btn);
					holder.checkbox = (CheckBox)convertView.findViewById(R.id.tv_share_checkbox);
					convertView.setTag(holder);
				} else {
					// A recycled footer view has no holder, so inflate a normal row instead
					if(convertView instanceof FootView){
						holder = new ViewHolder();
						LayoutInflater f = LayoutInflater.from(mContext);
						convertView = f.inflate(R.layout.file_item_templete, null);
						holder.itemImg = (ImageView)convertView.findViewById(R.id.file_thumb);
						holder.itemName = (TextView)convertView.findViewById(R.id.file_name);
						holder.tvbtn = (Button)convertView.findViewById(R.id.tv_share_btn);
						holder.checkbox = (CheckBox)convertView.findViewById(R.id.tv_share_checkbox);
						convertView.setTag(holder);
					} 
					else {
						holder = (ViewHolder)convertView.getTag();
					}
				}
				// A new listener is set on each bind so a recycled row acts on its current
				// position, not the one it was created for.
				holder.tvbtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						OnClickTV(position);
					}
				});
				holder.checkbox.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A missing entry counts as unchecked, so the first click checks it. No
						// redraw is needed because the CheckBox already shows its new state.
						if (isSelected.get(position) == null) {  
							isSelected.put(position, true);  
						} else if(isSelected.get(position)){
							isSelected.put(position, false);
						}else {
							isSelected.put(position, true);
						}
					}
				}); 
				if(multiple_choice){
					holder.tvbtn.setVisibility(View.GONE);
					holder.checkbox.setVisibility(View.VISIBLE);
					// Fills a missing entry before setChecked, which unboxes the stored Boolean.
					if(isSelected.get(position) == null){
						isSelected.put(position, false);
					}
					holder.checkbox.setChecked(isSelected.get(position));
				}else {
					holder.tvbtn.setVisibility(View.VISIBLE);
					holder.checkbox.setVisibility(View.GONE);
				}
				holder.itemName.setText(mShareFilePathList.get(position).getTitle());
				holder.itemImg.setBackgroundResource(R.drawable.default_video_thum);
				// Only the row in share_position gets the pressed backgrounds; every other row
				// gets the selectors back, which matters for recycled views.
				if(share_position == position){
					convertView.setBackgroundResource(R.drawable.file_item_bg_p);
					holder.tvbtn.setBackgroundResource(R.drawable.tv_share_btn_p);
				}
				else {
					convertView.setBackgroundResource(R.drawable.file_item_selector);
					holder.tvbtn.setBackgroundResource(R.drawable.tv_share_btn_selector);
				}
				return convertView;
			}
			
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View v = null;
				if(showfoot && mShareFilePathList.size()>= 5){
					if(position == getCount() - 1){
						// A new FootView is made on every call and never recycled; foot_view keeps
						// the latest one.
						foot_view = new FootView(mContext);
						// Values 1 and 2 choose showShort or showLong; any other nonzero value
						// leaves the footer as constructed.
						switch (TabActivity.below) {
						case 0:
							// below 0 turns footer mode off for later calls and tells the list.
							// getCount already counted this row, so it is shown hidden.
							setShowFoot(false);
							notifyDataSetChanged();
							foot_view.hideView();
							break;
						case 1:
							foot_view.showShort();
							break;
						case 2:
							foot_view.showLong();
							break;
						default:
							break;
						}
						v = foot_view;
					}
					else {
						v = getViewItem(position, convertView, parent);
					}
				}
				else {
					v = getViewItem(position, convertView, parent);
				}
				return v;
			}
			private class ViewHolder{
				ImageView itemImg;
				TextView itemName;
				Button tvbtn;
				CheckBox checkbox;
		}
	}
	
	// Handles commands posted to m_app.Tab_VideoHandler
	private Handler mHandler =  new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			Log.v(TAG, "msg.what = " + msg.what);
			switch(msg.what){
			case TabActivity.FRESH:
				fresh();
				break;
			case TabActivity.MULTI_SHARE:
				share_select();
				break;
			case TabActivity.MULTI_SHARE_NEXT:
				OnClickMultiple();
				break;
			case TabActivity.MULTI_SHARE_PRE:
				// mPosition points one past the last file sent, so stepping back two re-targets
				// the previous file. Example: after files 0 and 1, mPosition is 2; PRE makes it 0,
				// and OnClickMultiple resends file 0 and leaves it at 1. At 1 or below there is no
				// earlier file.
				if(mPosition <= 1){
					Toast toast = Toast.makeText(mActivity, "\ufffd\ufffd\u04bb\ufffd\ufffd\ufffd\u013c\ufffd", Toast.LENGTH_SHORT);
					toast.show();
					return;
				}
				mPosition--;
				mPosition--;
				OnClickMultiple();
				break;
			case TabActivity.MULTI_SELECT_F:
				// Leaving multi-select also drops the highlight and clears every checkbox and the
				// footer.
				share_position = -1;
				multiple_choice = false;
				cancel_all_select();
				break;
			case TabActivity.MULTI_SELECT_ALL_T:
				all_select();
				break;
			case TabActivity.MULTI_SELECT_ALL_F:
				cancel_all_select();
				break;
			case TabActivity.CHANGED_PAGE:
				multiple_choice = false;
				cancel_all_select();
				break;
			case TabActivity.STOP_PLAY:
				// Stopping resets the highlight, footer, checkboxes and queue cursor, but leaves
				// multi-select mode as it is.
				share_position = -1;
				mViewAdapter.setShowFoot(false);
				mViewAdapter.notifyDataSetChanged();
				mViewAdapter.init();
				mPosition = 0;
				break;
			case TabActivity.PLAYING:
				mViewAdapter.setShowFoot(true);
				mViewAdapter.notifyDataSetChanged();
				break;
			case TabActivity.PREVIEW:
				// After a preview the highlight moves to the row last opened locally.
				multiple_choice = false;
				share_position = m_tv;
				cancel_all_select();
				break;
			case TabActivity.INIT:
				// Like STOP_PLAY, but it also leaves multi-select mode.
				multiple_choice = false;
				share_position = -1;
				mViewAdapter.setShowFoot(false);
				mViewAdapter.notifyDataSetChanged();
				mViewAdapter.init();
				mPosition = 0;
				break;
			case TabActivity.PLAYING_TO_MULTI:
				// Restarts the queue and clears the checks, but keeps the current footer mode.
				share_position = -1;
				mViewAdapter.notifyDataSetChanged();
				mViewAdapter.init();
				mPosition = 0;
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Starts a new send from the first checked file. The tab is told ONE_SHARE or MULTI_SHARE only
	 * if that first send succeeded. Local multi-select mode then ends, while mSelectFilePathList
	 * keeps the queue for later NEXT and PRE messages.
	 */
	private void share_select() {
		mPosition = 0;
		initSelectlist();
		int n = mSelectFilePathList.size();
		if(n == 0){
			Toast toast = Toast.makeText(mActivity, "\ufffd\ufffd\ufffd\ufffd\ufffd\u0431\ufffd\u00fb\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\u0461\ufffd\ufffd\u04aa\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd", Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
		else {
			boolean succeed = OnClickMultiple();
			if(succeed){
				if (n == 1) {
					m_app.sendTabMsg(TabActivity.ONE_SHARE,null);
				}
				else {
					m_app.sendTabMsg(TabActivity.MULTI_SHARE,null);
				}
				multiple_choice = false;
				mViewAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Replaces every entry with true; the footer mode is left unchanged.
	 */
	private void all_select(){
		mViewAdapter.isSelected.clear();
		for(int i = 0; i < mShareFilePathList.size(); i++){
			mViewAdapter.isSelected.put(i, true);
		}
		mViewAdapter.notifyDataSetChanged();
	}
	
	private void cancel_all_select(){
		// Clearing the selection also turns footer mode off.
		mViewAdapter.setShowFoot(false);
		mViewAdapter.isSelected.clear();
		for(int i = 0; i < mShareFilePathList.size(); i++){
			mViewAdapter.isSelected.put(i, false);
		}
		mViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Called after files are added to the static list; it updates the add-device button and
	 * extends the selection map.
	 */
	private void fresh(){
		if(mShareFilePathList.size() > 0){
			add_device.setVisibility(View.GONE);
		}
		else {
			add_device.setVisibility(View.VISIBLE);
		}
		// Add unselected entries for files appended to the list
		if(mViewAdapter.isSelected.size() <= mShareFilePathList.size()){
			int i = mViewAdapter.isSelected.size();
			for(int j = i; j < mShareFilePathList.size(); j++){
				mViewAdapter.isSelected.put(j, false);
			}
		}
		mViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 0 turns footer mode off and 1 or 2 turn it on; other values keep the current mode, but the
	 * list is still redrawn.
	 */
	private void setbelow(int below){
		switch (below) {
		case 0:
			mViewAdapter.setShowFoot(false);
			break;
		case 1:
			mViewAdapter.setShowFoot(true);
			break;
		case 2:
			mViewAdapter.setShowFoot(true);
			break;
		default:
			break;
		}
		mViewAdapter.notifyDataSetChanged();
	}
}
