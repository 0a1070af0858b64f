/*
 * Shows a list of images that can be sent to a connected TV, either one row at a time through its
 * share button or as a multi-selection played one image after another. The image list is a static
 * field filled from outside through add or addAll. The adapter keeps a map from list index to
 * checked state, which init or fresh must bring up to the list's size. onActivityCreated registers
 * mHandler on the application, so the tab activity drives sharing, next and previous, select-all,
 * stop and reset through message codes. Playback goes through HomeActivity.mediaCtr and is skipped
 * when that is null; with no device connected, NoConnectActivity is opened instead.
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Torrolix.Home.HomeActivity;
import com.Torrolix.MediaShare.PhotoActivity;
import com.Torrolix.MultiScreen3.MediaControl;
import com.Torrolix.MultiScreen3.MultiScreenApplication;
import com.Torrolix.MultiScreen3.NoConnectActivity;
import com.Torrolix.MultiScreen3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageFragment extends Fragment{
	private static final String TAG = ImageFragment.class.getSimpleName(); 
	
	/**
	 * Index into mSelectFilePathList of the next image OnClickMultiple will send; it is advanced
	 * after each send and stepped back by two for the previous-image message.
	 */
	private int mPosition;
	/**
	 * Row of mShareFilePathList drawn with the highlighted background, or -1 for none.
	 */
	private int share_position;
	private Button add_device;	//添加设备的按钮
	
	/**
	 * Static, so every instance of the fragment reads the same list; add replaces it and addAll
	 * appends to it.
	 */
	public static ArrayList<Image>  mShareFilePathList = new ArrayList<Image>();	//要显示的图片列表
	/**
	 * When true, rows show check boxes instead of share buttons; a long press toggles it.
	 */
	private boolean multiple_choice;				//多选选项标志位
	private ListView mlistview;
	private ViewAdapter mViewAdapter;
	private FragmentActivity mActivity;
	/**
	 * Row last opened in the viewer, copied into share_position when PREVIEW arrives.
	 */
	private int m_tv;

	
	private ImageProvider mImageProvider;
	
	private MultiScreenApplication m_app = null;
	
	/**
	 * Index just past the last visible row, updated on every scroll callback.
	 */
	private int lastPositon = 0;
	private MultiScreenApplication mulApp = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public void onStart() {
		Log.v(TAG, "onStart()");
		super.onStart();
	}

	@Override
	public void onResume() {
		Log.v(TAG, "onResume()");
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_image, container, false);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	
		mActivity = getActivity();
		mlistview = (ListView) mActivity.findViewById(R.id.listview_image);	//获得listview实例
		add_device = (Button)mActivity.findViewById(R.id.image_add_device);
		
		add_device.setOnClickListener(setOnClickListener());
		mlistview.setOnItemClickListener(setListViewItemClickListener());	//设置条目点击响应
		mlistview.setOnItemLongClickListener(setOnItemLongClickListener());	//设置长按响应
		mlistview.setOnScrollListener(setOnScrollListener());				

		mViewAdapter = new ViewAdapter(mActivity);
		mlistview.setAdapter(mViewAdapter);
		multiple_choice =  false;		//初始化多选模式，false表示关闭多选模式。
		
		m_app = (MultiScreenApplication)mActivity.getApplication();

		// Until this runs, messages for the image tab have no handler here to reach.
		m_app.Tab_ImageHandler = mHandler;
		share_position = -1;
		
		// The add-device button is only needed while the list is empty; fresh shows it again when
		// the list becomes empty.
		if(mShareFilePathList.size() != 0){
			add_device.setVisibility(View.GONE);
		}
		mPosition = 0;
		// Starts every current index unchecked before the first draw.
		mViewAdapter.init();
		mViewAdapter.notifyDataSetChanged();
	}
	private ArrayList<Image> mSelectFilePathList = new ArrayList<Image>();	//选中的图片列表
	
	public static void add(ArrayList<Image> list){
		// Takes the caller's list itself rather than a copy, and the selection map is not resized
		// until fresh or init runs.
		mShareFilePathList = list;
	}
	
	//将list中的数据添加到mShareFilePathList中
	public static void addAll(ArrayList<Image> list){
		mShareFilePathList.addAll(list);
	}	
	//长按事件处理
	public AdapterView.OnItemLongClickListener setOnItemLongClickListener(){
		return new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each long press flips the mode, clears the highlight and tells the tab activity
				// the new mode; leaving the mode also unchecks every row.
				multiple_choice = !multiple_choice;
				Log.v(TAG, "multiple_choice = " + multiple_choice); 
				share_position = -1;
				if(multiple_choice){
					mViewAdapter.setShowFoot(true);
					m_app.sendTabMsg(TabActivity.MULTI_SELECT_T, null);
					
				}else {
					mViewAdapter.setShowFoot(false);
					cancel_all_select();
					m_app.sendTabMsg(TabActivity.MULTI_SELECT_F, null);	
				}
				mViewAdapter.notifyDataSetChanged();
				return true;
			}
		};
	}
	
	//根据isSelected中选中情况设置mSelectFilePathList中的内容
	private void initSelectlist(){
		// Walks the full list in order, so the selection keeps list order; it expects isSelected
		// to hold an entry for every index.
		mSelectFilePathList.clear();
		
		for(int i = 0; i < mShareFilePathList.size(); i++){
			if(mViewAdapter.isSelected.get(i)){
				mSelectFilePathList.add(mShareFilePathList.get(i));
			}
		}
	}
	//播放mSelectFilePathList中的记录
	private boolean OnClickMultiple(){
		// Sends the selected image at mPosition to the TV and returns true once the device is
		// connected and such an image exists.
		if(mSelectFilePathList.size() ==0){
			Toast.makeText(mActivity, "\ufffd\ufffd\ufffd\ufffd\ufffd\u0431\ufffd\u00fb\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\u0461\ufffd\ufffd\u04aa\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd" , Toast.LENGTH_SHORT).show();
		}
		else{	 
			try {
				if (MultiScreenApplication.multiService.isDevConnect()) {
					Image image = null;
					
					int i = mPosition;
					int cr_position = 0;
					if(i<mSelectFilePathList.size()){
						image = mSelectFilePathList.get(i);
					}
					
					TabActivity.page_share = 0;
					if(image == null){
						Toast.makeText(mActivity, "\ufffd\ufffd\ufffd\u04bb\ufffd\ufffd\ufffd\u013c\ufffd", Toast.LENGTH_SHORT).show();
						return false;
					}
					
					// Maps mPosition back to a row of the full list by counting checked rows. With
					// rows 1, 4 and 6 checked and mPosition 1, the count reaches 2 at j = 4, so
					// row 4 is highlighted.
					for (int j = 0; j < mShareFilePathList.size(); j++){
						if(mViewAdapter.isSelected.get(j)){
							cr_position = cr_position+1;
						}
						if(cr_position - 1 == mPosition){
							share_position = j;
							break;
						}
					}
					// 分享图片
					mPosition++;
					
						String fileUrl = image.getUrl() + "&MP";
						long fileSize = image.getSize();
						if(HomeActivity.mediaCtr != null){
							// mPosition was already advanced, so reaching the selection size means
							// this is the last image: with 3 selected, sending index 2 leaves
							// mPosition 3, so 0 is passed and lastOne is set; earlier images pass
							// 1.
							if(mPosition >=mSelectFilePathList.size()){
								HomeActivity.mediaCtr.playFile(fileUrl,(int)fileSize,0,m_app.getLocalIpAddress());
								TabActivity.lastOne = true;
							}else {
								HomeActivity.mediaCtr.playFile(fileUrl,(int)fileSize,1,m_app.getLocalIpAddress());
								TabActivity.lastOne = false;
							}
							HomeActivity.mediaCtr.setPlayState(MediaControl.PLAY_START);
							mViewAdapter.notifyDataSetChanged();
						}
					return true;

				} else {
					// No device connected: opens NoConnectActivity instead of playing.
					Intent noPlugin = new Intent();
					noPlugin.setClass(mActivity, NoConnectActivity.class);
					this.startActivity(noPlugin);
					return false;
				}
				
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	//将单个条目分享到电视
	private void OnClickTV(int position){
		
			// Plays one row as a lone, last item, highlights it and reports the image to the tab
			// activity with ONE_SHARE.
			try {
				if (MultiScreenApplication.multiService.isDevConnect()) {
						String fileUrl = mShareFilePathList.get(position).getUrl() + "&MP";
						long fileSize = mShareFilePathList.get(position).getSize();
						if(HomeActivity.mediaCtr != null){
							HomeActivity.mediaCtr.playFile(fileUrl,(int)fileSize,0,m_app.getLocalIpAddress());
							TabActivity.lastOne = true;
							HomeActivity.mediaCtr.setPlayState(MediaControl.PLAY_START);
							share_position = position;
							mViewAdapter.notifyDataSetChanged();
							m_app.sendTabMsg(TabActivity.ONE_SHARE, mShareFilePathList.get(position));
						}
						// Reset even when mediaCtr is null and nothing was played.
						TabActivity.page_share = 0;
						
				} else {
					Intent noPlugin = new Intent();
					noPlugin.setClass(mActivity, NoConnectActivity.class);
					this.startActivity(noPlugin);
				}
				
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
	}
	private AbsListView.OnScrollListener setOnScrollListener(){
		return new AbsListView.OnScrollListener(){

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, first visible 10 with 6 visible gives 16.
				lastPositon = firstVisibleItem + visibleItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				
				// Only when scrolling stops with the end of a list of more than five images in
				// view is the footer shown or hidden according to TabActivity.below.
				if(lastPositon >= mShareFilePathList.size()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE 
						&& mShareFilePathList.size() > 5
						&& TabActivity.below != 0){							
						Log.v(TAG,"TabActivity.below = "+TabActivity.below);				
					setbelow(TabActivity.below);
				}
					
			}
			
		};
	}
	
	private View.OnClickListener setOnClickListener(){
		return new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The add-device action itself is left to the tab activity.
				m_app.sendTabMsg(TabActivity.ADD_DEVICE, null);
			}
			
		};
	}
	//条目点击的监听器
	public AdapterView.OnItemClickListener setListViewItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.v(TAG, "onItemClick");
				// The footer row shows nothing.
				if(position >= mShareFilePathList.size()){
					return;
				}
				// Opens the full-screen viewer with the row's URL, title and size, flagged as
				// network playback.
				Intent intent = new Intent();
				intent.setClass(mActivity, PhotoActivity.class);
				intent.putExtra("net_play", true);
				intent.putExtra("path", mShareFilePathList.get(position).getUrl());
				intent.putExtra("name", mShareFilePathList.get(position).getTitle());
				intent.putExtra("size",(int) mShareFilePathList.get(position).getSize());
				startActivity(intent);
				// Remembers the previewed row so the PREVIEW message can highlight it later.
				m_tv = position;
			}
			
		};
	}
	//共享当前选中的图片
	private void share_select(){
		// Restarts from the first selected image and rebuilds the selection before sending it;
		// afterwards the tab activity hears ONE_SHARE or MULTI_SHARE depending on how many were
		// checked.
		mPosition = 0;
		initSelectlist();
		int num = mSelectFilePathList.size();
		boolean succeed = false;
		
		if(num == 0){
			Toast.makeText(mActivity, "\ufffd\ufffd\ufffd\ufffd\ufffd\u0431\ufffd\u00fb\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\u0461\ufffd\ufffd\u04aa\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd" , Toast.LENGTH_SHORT).show();
		}else {
			succeed = OnClickMultiple();
			// Multi-select ends only if the first image was actually sent.
			if(succeed == true){
				if(num == 1){
					//电视分享单选处理
					m_app.sendTabMsg(TabActivity.ONE_SHARE, null);
				}else {
						//电视分享多选处理
						m_app.sendTabMsg(TabActivity.MULTI_SHARE, null);
					}
				multiple_choice = false;	//关闭多选模式
				mViewAdapter.notifyDataSetChanged();
			}
		}
	}
	//处理标签页发来的消息
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.v(TAG,"msg.what = " + msg.what);
			switch (msg.what) {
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
				// mPosition already points past the image on screen, so stepping back two targets
				// the previous one: showing index 2 leaves mPosition 3, and 3 - 2 = 1 sends index
				// 1. At 1 or below there is no earlier image.
				if(mPosition <= 1){
					Toast.makeText(mActivity,"\ufffd\ufffd\u04bb\ufffd\ufffd\ufffd\u013c\ufffd", Toast.LENGTH_SHORT).show();
					break;
				}
				mPosition = mPosition - 2;
				OnClickMultiple();
				break;
			case TabActivity.MULTI_SELECT_F:
				share_position = -1;
				multiple_choice = false;	//关闭多选模式
				cancel_all_select();
				break;
			case TabActivity.MULTI_SELECT_ALL_T:
				all_select();
				break;
			case TabActivity.MULTI_SELECT_ALL_F:
				cancel_all_select();
				break;
			case TabActivity.CHANGED_PAGE:
				multiple_choice = false;	//关闭多选模式
				cancel_all_select();
				break;
			// Clears highlight, footer and checks, and restarts the sequence at the first selected
			// image.
			case TabActivity.STOP_PLAY:
				share_position = -1;
				mViewAdapter.setShowFoot(false);
				mViewAdapter.notifyDataSetChanged();
				mViewAdapter.init();
				mPosition = 0;
				break;
			case TabActivity.PLAYING:
				// The footer row is allowed while playback runs.
				mViewAdapter.setShowFoot(true);
				mViewAdapter.notifyDataSetChanged();
				break;
			case TabActivity.PREVIEW:
				// Highlights the row last opened in the viewer.
				share_position = m_tv;
				multiple_choice = false;	//关闭多选模式
				cancel_all_select();
				break;
			case TabActivity.INIT:
				multiple_choice = false;	//关闭多选模式
				share_position = -1;
				mViewAdapter.setShowFoot(false);
				mViewAdapter.notifyDataSetChanged();
				mViewAdapter.init();
				mPosition = 0;
				break;
			case TabActivity.PLAYING_TO_MULTI:
				// Like STOP_PLAY but keeps the footer flag as it is.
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
	//全选所有条目
	private void all_select(){
			// Cleared first, so indices left over from a longer list are dropped.
			mViewAdapter.isSelected.clear();
			for(int i = 0; i < mShareFilePathList.size(); i++){
				mViewAdapter.isSelected.put(i, true);
			}
			mViewAdapter.notifyDataSetChanged();
	}
	//取消全选
	private void cancel_all_select(){
		// Also hides the footer, so every path that clears the checks drops the extra row.
		mViewAdapter.setShowFoot(false);
		mViewAdapter.isSelected.clear();
		for(int i = 0; i < mShareFilePathList.size(); i++){
			mViewAdapter.isSelected.put(i, false);
		}
		mViewAdapter.notifyDataSetChanged();
	}
	private void fresh(){
		if(mShareFilePathList.size() > 0){
			add_device.setVisibility(View.GONE);
		}
		else {
			add_device.setVisibility(View.VISIBLE);
		}
		// Adds unselected entries for images appended since the map was filled.
		if(mViewAdapter.isSelected.size() <= mShareFilePathList.size()){
			int size = mViewAdapter.isSelected.size();
			for(int i = size; i < mShareFilePathList.size(); i++){
				mViewAdapter.isSelected.put(i, false);
			}
			
		}
		mViewAdapter.notifyDataSetChanged();
	}
	/**
	 * Adapter over the shared image list that adds one footer row after the last image when
	 * showfoot is set and there are at least five images.
	 */
	class ViewAdapter extends BaseAdapter{
		private class ViewHolder{
			ImageView itemImg;
			TextView itemName;
			Button tvbtn;
			CheckBox checkbox;
		}
		private final Context mContext;
		private boolean showfoot;
		public Map<Integer, Boolean> isSelected;
		public FootView foot_view;
		public ViewAdapter(Context context){
			
			mContext = context;
			showfoot = false;
			
			init();
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		//初始化列表
		public void init() {
			// A new map replaces the old one, with every current index unchecked.
			isSelected = new HashMap<Integer, Boolean>();
			for(int i = 0; i < mShareFilePathList.size(); i++){
				isSelected.put(i, false);
			}
		}
		
		@Override
		public int getCount() {
			// With 7 images and the footer on the count is 8 and position 7 is the footer; with 4
			// images no footer row is added.
			return (showfoot && mShareFilePathList.size()>= 5)? (mShareFilePathList.size() + 1) : mShareFilePathList.size();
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
		 * Builds or reuses an image row for one list position and styles it from multiple_choice,
		 * isSelected and share_position.
		 */
		public View getViewItem(final int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater f = LayoutInflater.from(mContext);
				itemView = f.inflate(R.layout.file_item_templete, null);
				
				holder.itemImg = (ImageView) itemView.findViewById(R.id.file_thumb);
				holder.itemName = (TextView) itemView
						.findViewById(R.id.file_name);
		
				holder.tvbtn = (Button) itemView.findViewById(R.id.tv_share_btn);
				holder.checkbox = (CheckBox)itemView.findViewById(R.id.tv_share_checkbox);
				itemView.setTag(holder);
			} 
			else if(convertView instanceof FootView){
				holder = new ViewHolder();
				LayoutInflater f = LayoutInflater.from(mContext);
				itemView = f.inflate(R.layout.file_item_templete, null);
				
				holder.itemImg = (ImageView) itemView.findViewById(R.id.file_thumb);
				holder.itemName = (TextView) itemView
						.findViewById(R.id.file_name);
		
				holder.tvbtn = (Button) itemView.findViewById(R.id.tv_share_btn);
				holder.checkbox = (CheckBox)itemView.findViewById(R.id.tv_share_checkbox);
				itemView.setTag(holder);
			}
			else {
				holder = (ViewHolder) itemView.getTag();
			}
			// Listeners are set again on each bind so that a recycled row does not keep the
			// position of the row it showed before.
			holder.tvbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.v(TAG, "onClick position = " + position);
					OnClickTV(position);

				}
			});
			//为每一个checkbox设置一个监听器，来区分当前条目的选择状态
			
				holder.checkbox.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.v(TAG, "onClick position = " + position);

						// A click flips the stored state, with a missing entry taken as unchecked;
						// the box draws its own new state, so no redraw is asked for.
						if (isSelected.get(position) == null){
							isSelected.put(position, true);
							
						}else if(isSelected.get(position)){
							isSelected.put(position, false);
						}else{
							isSelected.put(position, true);
						}
					}
				});
			
			// In multi-select the share button gives way to the check box, and a missing entry is
			// stored as false before it is read.
			if (multiple_choice){
				holder.tvbtn.setVisibility(View.GONE);
				holder.checkbox.setVisibility(View.VISIBLE);
				if (isSelected.get(position) == null){
					isSelected.put(position, false);
				}
				holder.checkbox.setChecked(isSelected.get(position));
			}else{
				holder.tvbtn.setVisibility(View.VISIBLE);
				holder.checkbox.setVisibility(View.GONE);
			}
			
			Image images = mShareFilePathList.get(position);
			
			if (holder.itemName == null) {
				Log.v(TAG, "holder.itemName == null");
				itemView = null;
			} else {
				holder.itemName.setText(images.getTitle()); 
				holder.itemImg.setBackgroundResource(R.drawable.default_photo_thum);
				
				// Rows other than the highlighted one get the selectors back, which a recycled row
				// needs after it was highlighted.
				if(share_position == position){
					itemView.setBackgroundResource(R.drawable.file_item_bg_p);
					holder.tvbtn.setBackgroundResource(R.drawable.tv_share_btn_p);
				}else {
					itemView.setBackgroundResource(R.drawable.file_item_selector);
					holder.tvbtn.setBackgroundResource(R.drawable.tv_share_btn_selector);
				}
			}
			return itemView;
			
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Only in this case is the last position the footer; otherwise every position is an
			// image row.
			if(showfoot && mShareFilePathList.size() >=5){
				if(position != getCount() -1){
					view = getViewItem(position, convertView, parent);
				}
				else{
					// The footer is built fresh each time and is never recycled. When below is 0
					// it is hidden and showfoot is cleared, and the list is told, so the next
					// count drops the extra row.
					foot_view = new FootView(mContext);
					
					// 1 shows the short footer and 2 the long one; other values leave both as the
					// layout inflated them.
					switch (TabActivity.below) {
					case 0:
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
					view = foot_view;
				}
			}
			else {
				view = getViewItem(position, convertView, parent);
			}
				return view;
		}
		/**
		 * Same toggle as the inline check box listener, except that a missing entry becomes false.
		 */
		private class CheckBoxClick implements View.OnClickListener {
			private int position = 0;

			public CheckBoxClick(int pos) {
				this.position = pos;
			}
			public void onClick(View v) {
				Log.v(TAG, "CheckBoxClick position = " + position);
				if (isSelected.get(this.position) == null){
					isSelected.put(this.position, false);
					
				}else if(isSelected.get(this.position)){
					isSelected.put(this.position, false);
				}else{
					isSelected.put(this.position, true);
				}
			}
		}
	}
	/**
	 * 0 turns the footer off, 1 or 2 turn it on, other values keep it; the list is redrawn in
	 * every case.
	 */
	private void setbelow(int below){
		switch (below) {
		case 0:
			mViewAdapter.setShowFoot(false);
			break;
		case 1:
		case 2:
			mViewAdapter.setShowFoot(true);
			break;
		default:
			break;
		}
		mViewAdapter.notifyDataSetChanged();
	}
}
