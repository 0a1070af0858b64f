package com.Torrolix.Home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.Torrolix.BesTV.ui.VideoHeaderFragment;

/**
 * Serves the Home menu's images, one item per drawable id, each drawn above its reflection.
 * createReflectedImages must run before the adapter is set on the gallery.
 */
public class GalleryFlowAdapter extends BaseAdapter {

	private Context mContext;
	private int[] mImageIds;
	private ImageView[] mImages;

	public GalleryFlowAdapter(Context context, int[] imageIds) {
		mContext = context;
		mImageIds = imageIds;
		mImages = new ImageView[imageIds.length];
	}

	/**
	 * Builds one item of width x height per image: the image, scaled keeping its proportions,
	 * with the reflection VideoHeaderFragment.getRefelection makes of it (a 4 px gap and a
	 * third of the image's height) below it.
	 */
	public boolean createReflectedImages(int width, int height) {
		VideoHeaderFragment reflector = new VideoHeaderFragment();
		// the reflection adds a third of the image's height plus the 4 px gap
		int imageHeight = (height - 4) * 3 / 4;
		for (int i = 0; i < mImageIds.length; i++) {
			Bitmap original = BitmapFactory.decodeResource(mContext.getResources(), mImageIds[i]);
			float scale = Math.min((float) width / original.getWidth(),
					(float) imageHeight / original.getHeight());
			// at least 3 rows, so the reflection (a third of them) is not empty
			Bitmap image = Bitmap.createScaledBitmap(original,
					Math.max(1, (int) (original.getWidth() * scale)),
					Math.max(3, (int) (original.getHeight() * scale)), true);
			Bitmap reflection = reflector.getRefelection(image);

			Bitmap withReflection = Bitmap.createBitmap(image.getWidth(),
					image.getHeight() + reflection.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(withReflection);
			canvas.drawBitmap(image, 0, 0, null);
			canvas.drawBitmap(reflection, 0, image.getHeight(), null);

			ImageView imageView = new ImageView(mContext);
			imageView.setImageBitmap(withReflection);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setLayoutParams(new Gallery.LayoutParams(width, height));
			mImages[i] = imageView;
		}
		return true;
	}

	@Override
	public int getCount() {
		return mImageIds.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mImages[position];
	}
}
