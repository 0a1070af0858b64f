/*
 * Supplies micro thumbnails for media-store items from a string key: the first two characters pick
 * the kind, and the rest is the numeric id. loadBitmap answers from a soft-reference cache when
 * the bitmap is still live. Otherwise it returns null at once, fetches the thumbnail on a new
 * thread, caches it, and posts it through a Handler so ImageCallback runs on the thread that
 * called loadBitmap. loadThumb is static and takes its content resolver from the static activity
 * set by the latest constructor, so an instance must exist before it is called.
 */
package com.Torrolix.MediaShare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncThumbLoader {
	private static final String TAG = AsyncThumbLoader.class.getSimpleName();
	/**
	 * Keyed by thumb flag; soft references let the collector reclaim bitmaps under memory
	 * pressure, and a cleared entry stays in the map until it is refilled on the next miss.
	 */
	private ConcurrentHashMap<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	/**
	 * Static, so shared by every instance; each new constructor call replaces it.
	 */
	private static Activity ati;

	public AsyncThumbLoader(Activity aty) {
		ati = aty;
	}

	// 提供给外部调用者，结果通过回调返回；thumbflag即thumbnail
	public Bitmap loadBitmap(final String thumbFlag, final ImageCallback imageCallback) {
		// A key whose bitmap was collected, or was cached as null, falls through to a fresh load.
		if (imageCache.containsKey(thumbFlag)) {
			SoftReference<Bitmap> softReference = imageCache.get(thumbFlag);
			Bitmap bitmap = softReference.get();// 从软引用缓存中取图
			if (bitmap != null) {
				return bitmap;
			}
		}
		// 子线程中通过handler向主线程传递数据
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, thumbFlag);
			}
		};
		// 通过线程加载缩略图并缓存到软引用，再通过handler回调主线程更新UI
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = loadThumb(thumbFlag);
				// A null result (for example from an "MA" key) is cached too, but the null check
				// above makes the next call load it again.
				imageCache.put(thumbFlag, new SoftReference<Bitmap>(bitmap));// 放入缓存
				Message message = handler.obtainMessage(0, bitmap);
				handler.sendMessage(message);
			}
		}.start();

		// Null means the bitmap is pending; the caller gets it later through imageLoaded.
		return null;
	}

	public static Bitmap loadThumb(String thumbflag) {
		Bitmap bitmap = null;
		// Example: "MP123" gives type "MP" and id 123; a key shorter than two characters, or with
		// a non-numeric tail, throws here.
		final String type = thumbflag.trim().substring(0, 2);
		final String idText = thumbflag.trim().substring(2, thumbflag.length());
		final int id = Integer.valueOf(idText);

		// The prefix is matched ignoring case: "MP" reads an image thumbnail, "MV" a video
		// thumbnail decoded as ARGB_8888 without dithering, and "MA" or any other prefix leaves
		// the bitmap null.
		if (type.equalsIgnoreCase("MP")) {
			bitmap = MediaStore.Images.Thumbnails.getThumbnail(ati.getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND,
					null);
		} else if (type.equalsIgnoreCase("MA")) {
		} else if (type.equalsIgnoreCase("MV")) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bitmap = MediaStore.Video.Thumbnails.getThumbnail(ati.getContentResolver(), id, MediaStore.Video.Thumbnails.MICRO_KIND, options);
		}

		return bitmap;
	}

	// 回调接口
	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable, String thumbFlag);
	}
}
