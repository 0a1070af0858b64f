/*
 * Shows the shared audio list in a ListView and sends items to a connected device for playback,
 * either one row at a time or as a run of checked rows. Rows come from the static
 * mShareFilePathList, which ViewAdapter reads directly, and selection flags live in the adapter's
 * isSelected map keyed by row index. A long press toggles multi-select mode, and mHandler,
 * published on the application as Tab_AudioHandler, reacts to TabActivity message codes that
 * start, step or cancel a run. Playback goes through HomeActivity.mediaCtr only after multiService
 * reports a connected device; otherwise NoConnectActivity is opened.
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
import com.Torrolix.MediaShare.MusicActivity;
import com.Torrolix.MultiScreen3.MediaControl;
import com.Torrolix.MultiScreen3.MultiScreenApplication;
import com.Torrolix.MultiScreen3.NoConnectActivity;
import com.Torrolix.MultiScreen3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AudioFragment extends Fragment {

	private static final String TAG = AudioFragment.class.getSimpleName();	

	private FragmentActivity mActivity;

	private Button add_device;
	/**
	 * True while rows show checkboxes instead of share buttons; getViewItem reads it on every
	 * bind.
	 */
	private boolean multiple_choice;
	// 音频列表
	public static ArrayList<Audio> mShareFilePathList = new ArrayList<Audio>();
	// 选中的列表
	private ArrayList<Audio> mSelectFilePathList = new ArrayList<Audio>();
	private ListView mlistview;

	private AudioProvider mAudioProvider;
	private ViewAdapter mViewAdapter;
	/**
	 * Set by a plain row click and copied into share_position by the PREVIEW message.
	 */
	private int m_tv; // 最后点击的条目
	/**
	 * Index into mSelectFilePathList of the next item OnClickMultiple will play; after it plays
	 * index k this holds k+1.
	 */
	private int mPosition; // 连续播放时的位置
	/**
	 * Row index drawn with the pressed background; -1 highlights no row.
	 */
	private int share_position; // 播第一首的时候背景色变化
	private MultiScreenApplication m_app = null;
	/**
	 * First visible index plus the visible count, kept by the scroll listener to tell when the
	 * list bottom is on screen.
	 */
	private int lastPositon = 0;
	private MultiScreenApplication mulApp = null;
	public AudioFragment() {
		// Required empty public constructor
	}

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
		return inflater.inflate(R.layout.fragment_audio, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Views are looked up through the activity, so the fragment layout must already be
		// attached when this runs.
		mActivity = getActivity();
		mlistview = (ListView) mActivity.findViewById(R.id.listview_audio);
		
		add_device = (Button) mActivity.findViewById(R.id.audio_add_device);
		add_device.setOnClickListener(setOnClickListener());

		mlistview.setOnItemClickListener(setListViewItemClickListener());
		mlistview.setOnItemLongClickListener(setOnItemLongClickListener());

		mViewAdapter = new ViewAdapter(mActivity);

		// 在onResume之前设置
		mlistview.setAdapter(mViewAdapter);
		multiple_choice = false;
		m_app = (MultiScreenApplication) mActivity.getApplication();
		// Publishes this fragment's handler on the application object so other code holding it can
		// post TabActivity codes here.
		m_app.Tab_AudioHandler = mHandler;
		share_position = -1;
		if (mShareFilePathList.size() != 0) {
			add_device.setVisibility(View.GONE);
		}
		mPosition = 0;

		// Rebuilds isSelected with one false entry per current row before the first draw.
		mViewAdapter.init();
		mViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Replaces the shared list reference, while addAll appends to the existing list; either way
	 * the adapter picks up the change only on its next notifyDataSetChanged.
	 */
	public static void add(ArrayList<Audio> mlist){
		mShareFilePathList = mlist;
	}
	
	public static void addAll(ArrayList<Audio> mlist){
		mShareFilePathList.addAll(mlist);
	}

	/**
	 * When scrolling stops with the bottom row visible and more than five rows, reapplies the
	 * footer state from TabActivity.below unless it is 0.
	 */
	private AbsListView.OnScrollListener setOnScrollListener() {
		return new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (lastPositon >= mShareFilePathList.size()
						&& scrollState == SCROLL_STATE_IDLE
						&& mShareFilePathList.size()>5
						) {
					if(TabActivity.below != 0){
						setbelow(TabActivity.below);
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastPositon = firstVisibleItem + visibleItemCount;
			}
		};
	}

	private View.OnClickListener setOnClickListener() {
		return  new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_app.sendTabMsg(TabActivity.ADD_DEVICE, null);
			}
		};
	}

	/**
	 * Each long press flips the mode: entering shows the footer and posts MULTI_SELECT_T, while
	 * leaving clears every check and posts MULTI_SELECT_F; the highlight is dropped in both cases.
	 */
	public AdapterView.OnItemLongClickListener setOnItemLongClickListener() {
		return new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				multiple_choice = !multiple_choice;
				Log.v(TAG, "multiple_choice = " + multiple_choice);
				share_position = -1;
				if (multiple_choice) {
					mViewAdapter.setShowFoot(true);
					m_app.sendTabMsg(TabActivity.MULTI_SELECT_T, null);
				} else {
					mViewAdapter.setShowFoot(false);
					cancel_all_select();
					m_app.sendTabMsg(TabActivity.MULTI_SELECT_F, null);
				}
				mViewAdapter.notifyDataSetChanged();
				return true;
			}
		};
	}

	/**
	 * Copies checked rows into mSelectFilePathList in list order; it expects an isSelected entry
	 * for every index, since a missing one fails when unboxed.
	 */
	private void initSelectlist() {

		mSelectFilePathList.clear();
		for (int i = 0; i < mShareFilePathList.size(); i++) {
			if (mViewAdapter.isSelected.get(i)) {
				mSelectFilePathList.add(mShareFilePathList.get(i));
			}
		}
	}

	/**
	 * Plays mSelectFilePathList[mPosition] on the device and advances mPosition, returning true if
	 * the device was connected and the item existed.
	 */
	private boolean OnClickMultiple() {
		if (mSelectFilePathList.size() == 0) {
			Toast.makeText(mActivity, "\ufffd\ufffd\ufffd\ufffd\ufffd\u0431\ufffd\u00fb\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\u0461\ufffd\ufffd\u04aa\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd",
					Toast.LENGTH_SHORT).show();
			return false;
		} else {
			try {
				if (MultiScreenApplication.multiService.isDevConnect()) {

					Audio audio = null;
					if (mPosition < mSelectFilePathList.size())
						audio = mSelectFilePathList.get(mPosition);
					TabActivity.page_share = 1;
					if (audio == null) {
						Toast.makeText(mActivity, "\ufffd\ufffd\ufffd\u04bb\ufffd\ufffd\ufffd\u013c\ufffd", Toast.LENGTH_SHORT)
								.show();
						return false;
					}

					// Finds the list row of the item being played by counting checked rows.
					// Example: flags F,T,F,T,T with mPosition 1 reach a count of 2 at row 3, so
					// row 3 is highlighted.
					int cr_position = 0;
					for (int i = 0; i < mShareFilePathList.size(); i++) {
						if (mViewAdapter.isSelected.get(i)) {
							cr_position++;
						}
						if (cr_position - 1 == mPosition) {
							share_position = i;
							break;
						}
					}
					mPosition++;

					String fileUrl = audio.getUrl() + "&MA";
					long fileSize = audio.getSize();

					if (HomeActivity.mediaCtr != null) {
						// After the increment, mPosition at or past the size means this was the
						// last checked item, so it is sent with 0 and lastOne set; earlier items
						// are sent with 1. Example: with 3 checked, playing index 2 makes
						// mPosition 3.
						if (mPosition >= mSelectFilePathList.size()) {
							HomeActivity.mediaCtr.playFile(fileUrl,
									(int) fileSize, 0,
									m_app.getLocalIpAddress());
							TabActivity.lastOne = true;
						} else {
							HomeActivity.mediaCtr.playFile(fileUrl,
									(int) fileSize, 1,
									m_app.getLocalIpAddress());
							TabActivity.lastOne = false;
						}
						HomeActivity.mediaCtr.setPlayState(MediaControl.PLAY_START);
						mViewAdapter.notifyDataSetChanged();
					}
					// Returns true even when mediaCtr is null and nothing was played.
					return true;
				} else {
					Intent intent = new Intent();
					intent.setClass(mActivity, NoConnectActivity.class);
					startActivity(intent);
					return false;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// A caught NumberFormatException or RemoteException falls through to here and reports
		// failure.
		return false;
	}

	// 点击分享按钮
	private void OnClickTV(int j) {
		// Plays row j alone, always with 0 and lastOne true, highlights it, and posts ONE_SHARE
		// with that Audio as the payload.
		try {
			if (MultiScreenApplication.multiService.isDevConnect()) {
				String fileUrl = mShareFilePathList.get(j).getUrl() + "&MA";
				long fileSize = mShareFilePathList.get(j).getSize();

				if (HomeActivity.mediaCtr != null) {
					HomeActivity.mediaCtr.playFile(fileUrl, (int) fileSize, 0,
							m_app.getLocalIpAddress());
					TabActivity.lastOne = true;
					HomeActivity.mediaCtr.setPlayState(MediaControl.PLAY_START);
					share_position = j;
					mViewAdapter.notifyDataSetChanged();
					m_app.sendTabMsg(TabActivity.ONE_SHARE,
							mShareFilePathList.get(j));
				}
				// page_share is set whenever the device is connected, even if mediaCtr is null.
				TabActivity.page_share = 1;
			} else {
				Intent intent = new Intent();
				intent.setClass(mActivity, NoConnectActivity.class);
				startActivity(intent);

			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public AdapterView.OnItemClickListener setListViewItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.v(TAG, "onItemClick");
				// A plain row click plays locally in MusicActivity. m_tv remembers the row so that
				// the PREVIEW message can highlight it later. The footer row plays nothing.
				if (position >= mShareFilePathList.size())
					return;
				Intent intent = new Intent();
				intent.setClass(mActivity, MusicActivity.class);

				intent.putExtra("net_play", true);

				intent.putExtra("path", mShareFilePathList.get(position)
						.getUrl());
				intent.putExtra("name", mShareFilePathList.get(position)
						.getTitle());
				intent.putExtra("size",
						(int) mShareFilePathList.get(position).getSize());

				startActivity(intent);
				m_tv = position;
			}
		};
	}

	/**
	 * Starts a run from the first checked item; on success it posts ONE_SHARE for a single item or
	 * MULTI_SHARE for more, and leaves multi-select so the next redraw shows share buttons again.
	 */
	private void share_select() {
		mPosition = 0;
		initSelectlist();
		int num = mSelectFilePathList.size();
		if (num == 0) {
			Toast.makeText(mActivity, "\ufffd\ufffd\ufffd\ufffd\ufffd\u0431\ufffd\u00fb\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\u0461\ufffd\ufffd\u04aa\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd",
					Toast.LENGTH_SHORT).show();
		} else {
			boolean succeed = OnClickMultiple();
			if (succeed) {
				if (num == 1) {
					m_app.sendTabMsg(TabActivity.ONE_SHARE, null);
				} else {
					m_app.sendTabMsg(TabActivity.MULTI_SHARE, null);
				}
				multiple_choice = false;
				mViewAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Checks every current row; the map is cleared first so no keys beyond the list size remain.
	 */
	private void all_select() {
		mViewAdapter.isSelected.clear();
		for (int i = 0; i < mShareFilePathList.size(); i++) {
			mViewAdapter.isSelected.put(i, true);
		}
		mViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Unchecks every row and also hides the footer.
	 */
	private void cancel_all_select() {
		mViewAdapter.setShowFoot(false);
		mViewAdapter.isSelected.clear();
		for (int i = 0; i < mShareFilePathList.size(); i++) {
			mViewAdapter.isSelected.put(i, false);
		}
		mViewAdapter.notifyDataSetChanged();
	}

	private void fresh() {
		// The add-device button is shown only while the list is empty.
		if (mShareFilePathList.size() > 0) {
			add_device.setVisibility(View.GONE);
		} else {
			add_device.setVisibility(View.VISIBLE);
		}
		// Pads isSelected with false up to the list size, so new rows start unchecked and
		// existing rows keep their selection.
		if (mViewAdapter.isSelected.size() <= mShareFilePathList.size()) {
			for (int i = mViewAdapter.isSelected.size(); i < mShareFilePathList
					.size(); i++) {
				mViewAdapter.isSelected.put(i, false);
			}
		}
		mViewAdapter.notifyDataSetChanged();
	}

	/**
	 * A below of 0 hides the footer and 1 or 2 shows it; any other value leaves showfoot unchanged
	 * but still refreshes the list.
	 */
	private void setbelow(int below) {
		switch (below) {
		case 0:
			mViewAdapter.setShowFoot(false);
			break;
		case 1:
		case 2:
			mViewAdapter.setShowFoot(true);
		default:
			break;
		}
		mViewAdapter.notifyDataSetChanged();
	}

	// 消息处理器
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.v(TAG, "msg.what = " + msg.what);
			// FRESH resyncs after list changes, MULTI_SHARE starts a run from the checked rows,
			// and MULTI_SHARE_NEXT plays the item at mPosition, which is the one after the item
			// now playing.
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
			case TabActivity.MULTI_SELECT_ALL_T:
				all_select();
				break;
			case TabActivity.MULTI_SELECT_ALL_F:
				cancel_all_select();
				break;
			// Highlights the row last played locally and leaves multi-select.
			case TabActivity.PREVIEW:
				share_position = m_tv;
				multiple_choice = false;
				cancel_all_select();
				break;
			case TabActivity.MULTI_SELECT_F:
				share_position = -1;
				multiple_choice = false;
				cancel_all_select();
				break;
			case TabActivity.CHANGED_PAGE:
				multiple_choice = false;
				cancel_all_select();
				break;
			case TabActivity.PLAYING:
				mViewAdapter.setShowFoot(true);
				mViewAdapter.notifyDataSetChanged();
				break;
			// INIT and STOP_PLAY both drop the highlight, hide the footer, reset every check and
			// restart runs at 0; only INIT also leaves multi-select, and PLAYING_TO_MULTI does the
			// same resets but keeps the footer and the mode.
			case TabActivity.INIT:
				multiple_choice = false;
				share_position = -1;
				mViewAdapter.setShowFoot(false);
				mViewAdapter.notifyDataSetChanged();
				mViewAdapter.init();
				mPosition = 0;
				break;
			case TabActivity.STOP_PLAY:
				share_position = -1;
				mViewAdapter.setShowFoot(false);
				mViewAdapter.notifyDataSetChanged();
				mViewAdapter.init();
				mPosition = 0;
				break;
			case TabActivity.PLAYING_TO_MULTI:
				share_position = -1;
				mViewAdapter.notifyDataSetChanged();
				mViewAdapter.init();
				mPosition = 0;
				break;
			case TabActivity.MULTI_SHARE_PRE:
				// mPosition points one past the item now playing, so the previous item is
				// mPosition - 2. Example: playing index 2 means mPosition is 3; it becomes 1,
				// index 1 plays, and mPosition ends at 2. At 1 or less the first item is playing
				// and there is nothing before it.
				if (mPosition <= 1) {
					Toast.makeText(mActivity, "\ufffd\ufffd\u04bb\ufffd\ufffd\ufffd\u013c\ufffd", Toast.LENGTH_SHORT)
							.show();
				} else {
					mPosition = mPosition - 2;
					OnClickMultiple();
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Adapter over mShareFilePathList; isSelected flags follow row indexes, not Audio objects, so
	 * reordering or removing items without init or fresh leaves flags on the wrong rows.
	 */
	class ViewAdapter extends BaseAdapter {

		private final Context mContext;
		public Map<Integer, Boolean> isSelected;
		public FootView foot_view;
		private boolean showfoot;

		public ViewAdapter(Context context) {
			this.mContext = context;
			this.showfoot = false;
			this.init();
		}

		@Override
		public void notifyDataSetChanged() {

			super.notifyDataSetChanged();
		}

		public void init() {
			isSelected = new HashMap<Integer, Boolean>();

			for (int i = 0; i < mShareFilePathList.size(); i++) {
				isSelected.put(i, false);
			}
		}

		@Override
		public int getCount() {
			// The footer row exists only with showfoot set and at least five items. Example: seven
			// items give eight rows, and index 7 is the footer.
			return showfoot && mShareFilePathList.size() >= 5 ? mShareFilePathList.size() + 1
					: mShareFilePathList.size();
		}

		public void setShowFoot(boolean set) {
			this.showfoot = set;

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
		 * A recycled FootView has no ViewHolder tag, so it gets a freshly inflated row instead of
		 * being reused.
		 */
		public View getViewItem(final int position, View convertView,
				ViewGroup parent) {
			View view;
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(mContext);
				view = inflater.inflate(R.layout.file_item_templete, null);
				holder.itemImg = (ImageView) view.findViewById(R.id.file_thumb);
				holder.itemName = (TextView) view.findViewById(R.id.file_name);
				holder.tvbtn = (Button) view.findViewById(R.id.tv_share_btn);
				holder.checkbox = (CheckBox) view
						.findViewById(R.id.tv_share_checkbox);
				view.setTag(holder);

			} else {
				if (convertView instanceof FootView) {
					holder = new ViewHolder();
					LayoutInflater inflater = LayoutInflater.from(mContext);
					view = inflater.inflate(R.layout.file_item_templete, null);
					holder.itemImg = (ImageView) view
							.findViewById(R.id.file_thumb);
					holder.itemName = (TextView) view
							.findViewById(R.id.file_name);
					holder.tvbtn = (Button) view
							.findViewById(R.id.tv_share_btn);
					holder.checkbox = (CheckBox) view
							.findViewById(R.id.tv_share_checkbox);
					view.setTag(holder);
				} else {
					view = convertView;
					holder = (ViewHolder) view.getTag();
				}
			}
			// 点击分享按钮
			holder.tvbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OnClickTV(position);
				}

			});
			// 选中CheckBox监听
			holder.checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips the flag with no refresh, since the checkbox already shows its new
					// state.
					if (isSelected.get(position) == null) {
						isSelected.put(position, true);
					} else if (isSelected.get(position)) {
						isSelected.put(position, false);
					} else {
						isSelected.put(position, true);
					}
				}
			});

			if (multiple_choice) {
				holder.tvbtn.setVisibility(View.GONE);
				holder.checkbox.setVisibility(View.VISIBLE);
				// Fills a missing flag with false before setChecked, which needs a non-null value
				// to unbox.
				if (isSelected.get(position) == null) {
					isSelected.put(position, false);
				}
				holder.checkbox.setChecked(isSelected.get(position));
			} else {
				holder.tvbtn.setVisibility(View.VISIBLE);
				holder.checkbox.setVisibility(View.GONE);
			}

			holder.itemName.setText(mShareFilePathList.get(position).getTitle());

			holder.itemImg.setBackgroundResource(R.drawable.default_music_thum);

			// Only the row equal to share_position gets the pressed look; every other row is
			// reset, since recycled views may carry an old background.
			if (share_position == position) {
				view.setBackgroundResource(R.drawable.file_item_bg_p);
				holder.tvbtn.setBackgroundResource(R.drawable.tv_share_btn_p);
			} else {
				view.setBackgroundResource(R.drawable.file_item_selector);
				holder.tvbtn.setBackgroundResource(R.drawable.tv_share_btn_selector);
			}

			return view;

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			// This test must match the one in getCount, or the last index would be drawn as a row
			// while being counted as the footer, or the reverse.
			if (showfoot && mShareFilePathList.size() >= 5) {
				if (position != getCount() - 1) {
					view = getViewItem(position, convertView, parent);
				} else {
					// A new FootView is built on each bind. A below of 0 also clears showfoot and
					// tells the list, so the row count drops on its next layout.
					foot_view = new FootView(mContext);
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
					}
					view = foot_view;
				}
			} else {
				view = getViewItem(position, convertView, parent);
			}
			return view;

		}

		private class ViewHolder {
			ImageView itemImg;
			TextView itemName;
			Button tvbtn;
			CheckBox checkbox;
		}
	}
}
