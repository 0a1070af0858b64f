package com.Torrolix.BesTV.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.Torrolix.BesTV.data.Program;
import com.Torrolix.BesTV.data.VideoClip;
import com.Torrolix.MultiScreen3.R;

import java.util.ArrayList;

/**
 * Episodes of a program as a grid of numbered cells, one per VideoClip. A tap hands the cell's
 * position, the 0-based index into program.getVideoClip(), to the OnPlayChangeListener, which
 * plays that episode. Like its sibling fragments it looks its views up through the activity.
 */
public class SeriesFragment extends Fragment {

	public interface OnPlayChangeListener {
		void onSeriesClickListener(int id);
	}

	private FragmentActivity mActivity;
	private GridView mGridView;
	private SeriesAdapter mAdapter;
	private OnPlayChangeListener mOnPlayChangeListener;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The panel starts hidden, as the brief tab is the one selected; the activity shows and
		// hides getView(), the view the fragment manager put in the container.
		getView().setVisibility(View.GONE);

		mActivity = getActivity();
		mGridView = (GridView) mActivity.findViewById(R.id.gv_series);
		mAdapter = new SeriesAdapter();
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mOnPlayChangeListener != null) {
					mOnPlayChangeListener.onSeriesClickListener(position);
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.video_series, container, false);
	}

	public void setProgram(Program program) {
		mAdapter.setData(program.getVideoClip());
		mAdapter.notifyDataSetChanged();
	}

	public void setOnPlayChangeListener(OnPlayChangeListener listener) {
		mOnPlayChangeListener = listener;
	}

	class SeriesAdapter extends BaseAdapter {
		private ArrayList<VideoClip> clips;

		public void setData(ArrayList<VideoClip> videoClips) {
			clips = videoClips;
		}

		@Override
		public int getCount() {
			return clips != null ? clips.size() : 0;
		}

		@Override
		public VideoClip getItem(int position) {
			return clips.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_series_grid, parent, false);
			}
			// The cell shows the clip's episode number.
			((TextView) convertView).setText(String.valueOf(clips.get(position).getEpisodeIndex()));
			return convertView;
		}
	}
}
