/*
 * Supplies ListView rows for a list of Program objects, reusing row layouts through a view holder
 * kept in each row's tag. Each row shows rating, name, duration and a score derived from the
 * rating, plus a thumbnail loaded through AsyncImageLoader from IMG_HOST plus the program's small
 * image path. The ImageView's tag holds that URL, so the asynchronous callback can find the row
 * still showing it with findViewWithTag.
 */
package com.Torrolix.BesTV.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.Torrolix.BesTV.data.Program;
import com.Torrolix.BesTV.http.Utils;
import com.Torrolix.Home.Debug;
import com.Torrolix.MultiScreen3.R;

import java.util.ArrayList;

public class BesTVListViewAdapter extends BaseAdapter {
	private static final String TAG = BesTVListViewAdapter.class.getSimpleName();
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	public class VideoHolder {
		public ImageView imageView;
		public RatingBar rateView;
		public TextView titleView;
		public TextView durationView;
		public TextView gradeView;
		public ImageButton detailBtn;
	}
	private LayoutInflater mInflater;// 初始化视图容器，用于加载布局。
	private ArrayList<Program> mprogramlist;
	private AsyncImageLoader asyncImageLoader;
	private Context mContext;
	private ListView mListView;
	
	public BesTVListViewAdapter(Context context, ListView listView) {
		this(context,listView, null, null);
	}
	
	public BesTVListViewAdapter(Context context, ListView listView, ArrayList<Program> programlist, String sort) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mListView = listView;
		mprogramlist = programlist;
        // Always null inside the constructor, so each adapter makes its own loader, though the
        // loader's maps are static and shared.
        if(asyncImageLoader ==null ){
        	asyncImageLoader = new AsyncImageLoader();
        }
	}
	
	@Override
	public int getCount() {
		return mprogramlist != null ? mprogramlist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		Program pr = mprogramlist.get(position);
		return pr != null ? pr : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoHolder vh = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_video_listview, null);
			Debug.debug(TAG, "  getView  position ="+position);
			vh = new VideoHolder();
			vh.imageView = (ImageView) convertView.findViewById(R.id.listview_thumbnail);
			vh.rateView = (RatingBar) convertView.findViewById(R.id.listview_ratingbar);
			vh.titleView = (TextView) convertView.findViewById(R.id.listview_title);
			vh.durationView = (TextView) convertView.findViewById(R.id.listview_duration);
			vh.gradeView = (TextView) convertView.findViewById(R.id.listview_grade);
			vh.detailBtn = (ImageButton) convertView.findViewById(R.id.listview_btn_detail);
			// A focusable child inside a ListView row keeps the row itself from receiving item
			// clicks, so the button is made unfocusable.
			vh.detailBtn.setFocusable(false);
			vh.detailBtn.setFocusableInTouchMode(false);
			convertView.setTag(vh);
		} else {
			vh = (VideoHolder) convertView.getTag();
		}

		Program pr = mprogramlist.get(position);
		if (pr != null) {
			vh.rateView.setRating(pr.getRatingLevel());
			vh.titleView.setText(pr.getName());
			vh.durationView.setText(pr.getDuration());
			if (pr.getSmallImage1() != null && pr.getSmallImage1().trim().length() != 0) {
				vh.imageView.setTag(Utils.BaseUrl.IMG_HOST+pr.getSmallImage1());
				// This loadDrawable overload always returns null, so the placeholder is shown
				// until the callback delivers the image.
				Drawable cachedImage = asyncImageLoader.loadDrawable(Utils.BaseUrl.IMG_HOST+pr.getSmallImage1(),
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								// If the row has since been reused for another URL, no view
								// carries this tag, so the late image is dropped; a null image
								// shows the placeholder.
								ImageView imageViewByTag = (ImageView) mListView.findViewWithTag(imageUrl);
								if(imageViewByTag != null){
									if(imageDrawable == null){
										if(mContext != null){
											imageViewByTag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.search_default_video_thum));
										}
									}else {
										imageViewByTag.setImageDrawable(imageDrawable);
									}
								}
							}
						});
				if (cachedImage == null) {
					vh.imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.search_default_video_thum));
				} else {
					vh.imageView.setImageDrawable(cachedImage);
				}
			} else {
				// The tag is cleared so that a load the reused row started earlier does not land here.
				vh.imageView.setTag(null);
				vh.imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.search_default_video_thum));
			}
			
			// The score is twice the rating with one decimal; for example, rating 3.5 gives 35,
			// round(70) = 70, and 70 / 10 = 7.0.
			float score = pr.getRatingLevel() * 10;
			
			vh.gradeView.setText(String.valueOf(Math.round(score*2)/(float)10));
			
		} else {
			// For a null entry only the background and title are reset; the other views keep what
			// the reused row showed before.
			vh.imageView.setBackgroundDrawable(null);
			vh.titleView.setText("");
		}
		return convertView;
	}
	
	public void setData(ArrayList<Program> programList) {
		// Only replaces the list reference; this method sends no change notification to the
		// ListView.
		mprogramlist = programList;
	}
}
