/*
 * Lets the user tick which scanned directories of one media kind to share, with the kind chosen by
 * the "data_type" extra. The adapter lists that kind's directory list from MultiScreenApplication.
 * It pre-ticks every entry named in the comma-separated "sh_dir" preference and seeds listStr with
 * those names. Row clicks toggle the tick and keep listStr in step. Confirm joins listStr into one
 * string, saves it back under the same preference and finishes with DIR_REQUEST_CODE; an empty
 * selection shows a prompt instead.
 */
package com.Torrolix.MediaShare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Torrolix.MultiScreen3.MultiScreenApplication;
import com.Torrolix.MultiScreen3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DirListActivity extends Activity {
	private static final String TAG = "DirListActivity";
	private Button btnConfirm;
	private Button btnCancel;
	private ListView listView;
	private TextView dirMsg;
	private DirListAdapter adapter;
	/**
	 * Holds the application-wide list itself, not a copy, so rows reflect whatever DirScanner has
	 * put there.
	 */
	List<HashMap<String, Object>> m_dirList;
	private int m_iType = 0; // 0-photo 1-audio 2-video
	private Intent m_intent = null;
	/**
	 * Names of the ticked directories in the order they were ticked; this is what Confirm saves.
	 */
	ArrayList<String> listStr = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting);
		m_intent = getIntent();

		// getExtras() returns null for an intent without extras, so the caller must supply them; a
		// missing key reads as 0, the photo kind.
		m_iType = m_intent.getExtras().getInt("data_type");
		Init();
	}

	public void Init() {
		// Must exist before the adapter is built, because the adapter constructor adds the saved
		// names to it.
		listStr = new ArrayList<String>();
		TextView title = (TextView) findViewById(R.id.tv_path_name);
		// m_dirList is only assigned for types 0 to 2.
		if (m_iType == 0) {
			title.setText(getResources().getString(R.string.add_dir_title_1));
			m_dirList = MultiScreenApplication.m_photoDirList;
		} else if (1 == m_iType) {
			title.setText(getResources().getString(R.string.add_dir_title_2));
			m_dirList = MultiScreenApplication.m_musicDirList;
		} else if (2 == m_iType) {
			title.setText(getResources().getString(R.string.add_dir_title_3));
			m_dirList = MultiScreenApplication.m_videoDirList;
		}

		listView = (ListView) findViewById(R.id.lv_dir_list);
		final LinearLayout lay = (LinearLayout) findViewById(R.id.dir_ctr_lay);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		dirMsg = (TextView) findViewById(R.id.tv_path_msg);

		setListeners();

		// Built after m_dirList and listStr are set, because its constructor reads both.
		adapter = new DirListAdapter(DirListActivity.this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// With at least one directory, the empty message is hidden and the list and button row are
		// shown; otherwise their visibility stays as the layout declares.
		if (!m_dirList.isEmpty()) {
			dirMsg.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			lay.setVisibility(View.VISIBLE);
		}

	}

	private void setListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.v(TAG, "---pos--" + position + "---" + id);
				String name;
				// The tag is the ViewHolder stored in getView, so a click anywhere on the row
				// toggles its checkbox.
				ViewHolder vHollder = (ViewHolder) view.getTag();
				vHollder.check.toggle();
				// Recorded by position so getView redraws the right tick when rows are recycled.
				adapter.isSelected.put(position, vHollder.check.isChecked());
				if (vHollder.check.isChecked()) {
					name = (String) ((HashMap<?, ?>) listView.getItemAtPosition(position)).get("dir_name");
					if (!listStr.isEmpty()) {
						// num counts the entries that differ from name, so num equal to the size
						// means no match and the name is added once. Example: listStr
						// ["DCIM","Music"] with name "DCIM" gives num 1, not 2, so nothing is
						// added.
						int num = 0;
						for (int i = 0; i < listStr.size(); i++) {
							if (!name.equals(listStr.get(i))) {
								num++;
							}
						}
						if (num == listStr.size()) {
							listStr.add(name);
						}
					} else {
						listStr.add(name);
					}

					Log.v(TAG, ((TextView) view.findViewById(R.id.tv_dir_name)).getText().toString());
				} else {
					name = (String) ((HashMap<?, ?>) listView.getItemAtPosition(position)).get("dir_name");
					if (!listStr.isEmpty()) {
						// Drops entries equal to the unticked name.
						for (int i = 0; i < listStr.size(); i++) {
							if (name.equals(listStr.get(i))) {
								listStr.remove(i);
							}
						}
					}
					Log.v(TAG, ((TextView) view.findViewById(R.id.tv_dir_name)).getText().toString());
				}
			}
		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: listStr ["DCIM","Camera"] becomes "DCIM,Camera,"; String.split drops
				// the trailing empty piece when the value is read back.
				String Dirs = "";

				for (int i = 0; i < listStr.size(); i++) {
					Dirs += listStr.get(i) + ",";
				}

				adapter.notifyDataSetChanged();
				Log.i(TAG, "--Dirs --" + Dirs);

				if (!Dirs.equals("")) {
					setShareDir(Dirs);
					// Returns the launching intent with DIR_REQUEST_CODE as the result code.
					setResult(MediaShareActivity.DIR_REQUEST_CODE, m_intent);
					finish();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.add_dir_prompt),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Uses the same per-kind preference file and "sh_dir" key that the adapter reads; commit
	 * writes synchronously, and a type outside 0 to 2 writes nothing.
	 */
	public void setShareDir(String dir) {
		SharedPreferences settings = null;
		if (m_iType == 0) {
			settings = getSharedPreferences("PhotoDir", 0);
		} else if (1 == m_iType) {
			settings = getSharedPreferences("MusicDir", 0);
		} else if (2 == m_iType) {
			settings = getSharedPreferences("VideoDir", 0);
		}

		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("sh_dir", dir);
			editor.commit();
		}
	}

	public class DirListAdapter extends BaseAdapter {
		private LayoutInflater m_inflate;
		/**
		 * Maps row position to tick state; the constructor fills every position, which getView
		 * needs because it unboxes the value.
		 */
		public Map<Integer, Boolean> isSelected;

		public DirListAdapter(Context context) {
			SharedPreferences settings = null;
			m_inflate = LayoutInflater.from(context);
			if (m_iType == 0) {
				settings = context.getSharedPreferences("PhotoDir", 0);
			} else if (1 == m_iType) {
				settings = context.getSharedPreferences("MusicDir", 0);
			} else if (2 == m_iType) {
				settings = context.getSharedPreferences("VideoDir", 0);
			}
			// An empty string means nothing was saved yet, so every row starts unticked.
			String strDir = settings.getString("sh_dir", "");
			isSelected = new HashMap<Integer, Boolean>();

			if (strDir.equals("")) {
				for (int i = 0; i < m_dirList.size(); i++) {
					isSelected.put(i, false);
				}
			} else {
				// Example: "DCIM,Camera," splits to ["DCIM","Camera"]; each directory whose
				// dir_name matches is ticked and its name is appended to listStr.
				String shDir[] = strDir.split(",");
				for (int i = 0; i < m_dirList.size(); i++) {
					isSelected.put(i, false);
					if (shDir != null) {
						for (String dir : shDir) {
							if (dir.equals((String) (m_dirList.get(i).get("dir_name")))) {
								isSelected.put(i, true);
								listStr.add(dir);
							}
						}
					}
				}
			}

		}

		@Override
		public int getCount() {
			return m_dirList == null ? 0 : m_dirList.size();
		}

		@Override
		public Object getItem(int position) {
			return m_dirList == null ? null : m_dirList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return m_dirList == null ? 0 : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// Inflated only for a new row; the holder is kept in the tag so recycled rows skip
				// the findViewById lookups.
				convertView = m_inflate.inflate(R.layout.dir_item_templete, null);
				holder = new ViewHolder();
				holder.check = (CheckBox) convertView.findViewById(R.id.cb_item_check);
				holder.image = (ImageView) convertView.findViewById(R.id.img_item_folder);
				holder.dirname = (TextView) convertView.findViewById(R.id.tv_dir_name);
				holder.filecount = (TextView) convertView.findViewById(R.id.tv_file_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			HashMap<String, Object> tmpMap = new HashMap<String, Object>();
			tmpMap = m_dirList.get(position);

			holder.dirname.setText((String) tmpMap.get("dir_name"));

			String tmpCount = "";
			// Builds "total N <kind>" from dir_file_count, which DirScanner stores as an int and
			// is printed through toString.
			if (m_iType == 0) {
				tmpCount = getResources().getString(R.string.total) + " " + tmpMap.get("dir_file_count").toString() + " "
						+ getResources().getString(R.string.type_photo);
				holder.filecount.setText(tmpCount);

			} else if (1 == m_iType) {
				tmpCount = getResources().getString(R.string.total) + " " + tmpMap.get("dir_file_count").toString() + " "
						+ getResources().getString(R.string.type_audio);
				holder.filecount.setText(tmpCount);

			} else if (2 == m_iType) {
				tmpCount = getResources().getString(R.string.total) + " " + tmpMap.get("dir_file_count").toString() + " "
						+ getResources().getString(R.string.type_video);
				holder.filecount.setText(tmpCount);
			}

			// Drawn from isSelected, not from the saved preference, so recycled rows keep the
			// ticks changed by clicks.
			holder.check.setChecked(isSelected.get(position));
			return convertView;
		}
	}

	static class ViewHolder {
		CheckBox check;
		ImageView image;
		TextView dirname;
		TextView filecount;
	}

}
