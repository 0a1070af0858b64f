/*
 * Binds a list of Program to grid cells, showing a title, a rating, a duration and a poster
 * fetched through AsyncImageLoader. getView reuses cells through ViewHolder tags and marks each
 * image view with its image URL. The load callback finds the cell by that tag in the grid, so it
 * skips cells that were reused for another program. setData and setLayoutID replace the list and
 * the cell layout, and the grid picks them up when it next asks for views.
 */
package com.Torrolix.BesTV.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Torrolix.BesTV.data.Program;
import com.Torrolix.BesTV.http.Utils;
import com.Torrolix.MultiScreen3.R;

import java.util.ArrayList;

public class ChannelGridViewAdapter extends BaseAdapter {

	private static final String TAG = ChannelGridViewAdapter.class
			.getSimpleName();
	private LayoutInflater mInflater;
	private int layoutId;
	private Context mContext;

	/**
	 * May be null; getCount then returns 0 and no cells are drawn.
	 */
	private ArrayList<Program> programlist;
	private GridView mGridView;
	private AsyncImageLoader asyncImageLoader;

	public ChannelGridViewAdapter(Context context, GridView gridview) {
		this(context, gridview, null);
	}

	/**
	 * Each adapter creates its own AsyncImageLoader, and cells are inflated from view_film_item
	 * unless setLayoutID changes that.
	 */
	public ChannelGridViewAdapter(Context context, GridView gridview, ArrayList<Program> data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mGridView = gridview;

		if (asyncImageLoader == null) {
			asyncImageLoader = new AsyncImageLoader();
		}
	
		layoutId = R.layout.view_film_item;
		programlist = data;
	}

	@Override
	public int getCount() {
		return programlist != null ? programlist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return programlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The first use of a cell inflates the layout and caches its child views in a ViewHolder
		// tag; a recycled cell reuses that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = mInflater.inflate(layoutId, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.bestv_grid_item_title);
			holder.rateView = (RatingBar)convertView.findViewById(R.id.ratingbar);
			holder.durationView = (TextView) convertView.findViewById(R.id.duration);
			holder.imageView = (ImageView) convertView.findViewById(R.id.bestv_grid_item_icon);
			holder.rootViewGroup =(RelativeLayout) convertView.findViewById(R.id.film_item);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Program data = programlist.get(position);
		 // A null entry blanks the cell's title and backgrounds.
		 if (data==null) {
			holder.rootViewGroup.setBackgroundDrawable(null);
			holder.imageView.setBackgroundDrawable(null);
			holder.titleView.setText("");
		 } else {
			    holder.rateView.setRating(data.getRatingLevel());
				holder.titleView.setText(data.getName());
				holder.durationView.setText(data.getDuration());
				// A missing or blank image path shows the default picture and starts no load. Its
				// tag is cleared so that a load the reused cell started earlier does not land here.
				if (data.getSmallImage1()==null||data.getSmallImage1().trim().length()==0) {
					holder.imageView.setTag(null);
					holder.imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_video));
				} else {
					// The tag is the full URL, IMG_HOST plus the image path, which is the same
					// string the callback gets back as imageUrl.
					holder.imageView.setTag(Utils.BaseUrl.IMG_HOST + data.getSmallImage1());
					Drawable image = asyncImageLoader.loadDrawable(Utils.BaseUrl.IMG_HOST + data.getSmallImage1(),
							new AsyncImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(Drawable imageDrawable, String imageUrl) {
									// The cell is looked up by URL rather than through holder,
									// since by the time the image arrives this cell may show
									// another program. If no view carries the tag, nothing is
									// drawn, and a null drawable shows the default picture.
									ImageView imageViewByTag = (ImageView) mGridView.findViewWithTag(imageUrl);
									if (imageViewByTag != null) {
										if (imageDrawable == null) {
											if (mContext!=null) {
												imageViewByTag.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_video));
												}
											} else {
											imageViewByTag.setImageDrawable(imageDrawable);
											}
									}
								}
							});

					// A drawable returned at once is shown directly; a null return shows the
					// default picture until the callback replaces it.
					if (image == null) {
						holder.imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_video));
					} else {
						holder.imageView.setImageDrawable(image);
					}
				}

			
		  }
		return convertView;
	}

	public void clearImage() {
	}

	class ViewHolder {
		ImageView imageView;
		TextView titleView, durationView;
		RatingBar rateView;
        RelativeLayout rootViewGroup;
	}

	/**
	 * 更新List
	 * 
	 * @param aProgram
	 *            节目
	 */
	public void setData(ArrayList<Program> aProgram) {
		// Replaces the list reference only; the caller must call notifyDataSetChanged for the grid
		// to redraw.
		programlist = aProgram;
	}

	public void setLayoutID(int aID) {
		// Affects only cells inflated after the call, since recycled cells keep the layout they
		// were built with.
		layoutId = aID;
	}

	public boolean isEmpty() {
		// True when the list is null or holds no programs.
		return (getCount()<1) ? true: false;
	}
}
