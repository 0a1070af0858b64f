/*
 * Loads image Drawables off the UI thread, from a URL or a local file path, and hands each result
 * to an ImageCallback through a Handler made on the calling thread. The plain URL load and the
 * decode-limited URL load share sDownloadingMap, which gathers every Handler waiting on one URL.
 * Only the request that finds no entry starts a thread, and every waiter gets that single result.
 * The local-file load uses sHandler instead, allowing one waiting Handler per path, and stores
 * successes in the soft-reference cache sImageCache. All maps and mBitmap are static, so every
 * instance shares them.
 */
package com.Torrolix.BesTV.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.Torrolix.Home.Debug;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <br>功能简述:异步下载图片
 */
public class AsyncImageLoader {
	private static final String TAG = AsyncImageLoader.class.getSimpleName();
	/**
	 * Holds the last bitmap produced by loadImageWithSafe, so recycleBitmapMem can free it later.
	 */
	private static Bitmap mBitmap;
    // Soft references let the GC reclaim cached images.
	private static Map<String, SoftReference<Drawable>> sImageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
	
	/**
	 * Maps a URL to the Handlers waiting for it; an entry exists only while its download thread
	 * runs, and all access locks on this map.
	 */
	static private HashMap<String, HashSet<Handler>> sDownloadingMap = new HashMap<String, HashSet<Handler>>();
	/**
	 * Maps a local path to the one Handler awaiting it; a repeat request while that path is
	 * loading is only logged and gets no callback.
	 */
	private static HashMap<String, Handler> sHandler = new HashMap<String, Handler>();

	/**
	 * A limit on width times height in pixels (4,194,304), not on bytes.
	 */
	private static final int MAX_IMAGE_SIZE = 1024 * 1024 * 4;
	
	/**
	 * 清理缓存中的图像
	 */  
	public void clearImage(){
		// Iterating a ConcurrentHashMap does not throw if other threads change it meanwhile; each
		// Drawable's callback is detached so it no longer references its View.
		Iterator<String>it = sImageCache.keySet().iterator();
		while(it.hasNext()){
			String key = it.next(); 
			Drawable d = sImageCache.get(key).get();
			if(d != null)
				d.setCallback(null);
			sImageCache.get(key).clear();
		}
		sImageCache.clear();
	}
	
	/**
	 * 清理指定的图片
	 * @param imageUrl	缓存路径
	 */  
	public void clearImage(String imageUrl){
		// Returns quietly when the URL has no entry.
		if(sImageCache == null || sImageCache.get(imageUrl) == null)
			return;
		Drawable d = sImageCache.get(imageUrl).get();
		if(d != null)
			d.setCallback(null);
		sImageCache.get(imageUrl).clear();
		sImageCache.remove(imageUrl);
	}

	/**
	 * 异步加载图片
	 * @param imageUrl
	 * @param imageCallback
	 * @return
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		// new Handler() binds to the calling thread's Looper, so the callback runs on the thread
		// that called this method.
		final Handler h = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		
		synchronized (sDownloadingMap) {
			boolean isDownload = false;
			// The first caller for a URL creates the set and starts the download; later callers
			// only add their Handler and share that result.
			HashSet<Handler> set = sDownloadingMap.get(imageUrl);
			if(null == set) {
				set = new HashSet<Handler>();
				sDownloadingMap.put(imageUrl, set);
				isDownload = true;
			} else {
				Debug.debug("AsyncImageLoader", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0623\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0638\ufffd");
			}
			
			set.add(h);
			
			if(isDownload) {
				// The thread starts while the lock is held, so its own synchronized block waits
				// until this call has added its Handler and left.
				new Thread() {
					public void run() {
						// Nothing is cached on this path; a null result is still sent, so
						// callbacks must handle imageDrawable == null.
						Drawable drawable = loadImageFromUrl(imageUrl);
						if (drawable == null) {
							Debug.debug("AsyncImageLoader", "download image thread error");
						}
						HashSet<Handler> set;
						synchronized (sDownloadingMap) {
							set = sDownloadingMap.get(imageUrl);
							Iterator<Handler> iter = set.iterator();	
							for(;iter.hasNext();) {
								Handler handler = iter.next();
								
								if(null != handler) {
									Message msg = h.obtainMessage(0, drawable);
									handler.sendMessage(msg);
								} else {
									break;
								}
							}
							// Removing the entry under the lock means the next request for this
							// URL starts a fresh download.
							set.clear();
							sDownloadingMap.remove(imageUrl);
							
						}
					}
				}.start();
			}
			
			// Always null; the image arrives only through the callback.
			return null;
		}
		
	}
	
	/**
	 * 功能简述:从本地加载图片
	 * @param imageUrl 应该是本地文件/mnt/sdcard/XXXX.jpg
	 * @param imageCallback 
	 * @param isLocalMode true：本地模式
	 * @return
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback, boolean isLocalMode) {
		final Handler h = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};

		// A cache hit returns the Drawable directly and no callback is made; an entry the GC has
		// cleared is loaded again.
		if(sImageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = sImageCache.get(imageUrl);
			Drawable drawable = softReference.get();
			if(drawable != null) {
				return drawable;
			}
		}
		
		boolean isDownload = false;
		// Only one thread per path: the first caller registers its Handler and starts the load.
		synchronized (sHandler) {
			Handler handler = sHandler.get(imageUrl);
			if(null == handler) {
				sHandler.put(imageUrl, h);
				isDownload = true;
			} else {
				Debug.debug("AsyncImageLoader", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0623\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0638\ufffd");
			}
		}
		
		if(isDownload) {
			new Thread() {
				public void run() {
					Drawable drawable = loadImageFromPath(imageUrl);
					if (drawable == null) {
						Debug.debug("AsyncImageLoader", "download image thread error");
					} else {
						// Only successes are cached, so a failed path is tried again on the next
						// request.
						sImageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
					
					synchronized (sHandler) {
						// The stored Handler is the one this call registered, because only the
						// registering call starts this thread.
						Handler handler = sHandler.get(imageUrl);
						if(null != handler) {
							Message msg = h.obtainMessage(0, drawable);
							handler.sendMessage(msg);
						}
						
						sHandler.remove(imageUrl);
					}
				}
			}.start();
		}
			
		return null;
		
	}
	
	
	/**
	 * 把图片放入缓存
	 */
	public void putDrawableToHashMap(String path, Drawable drawable) {
		// Lets callers seed the cache; getImageFromCache and the local-mode loadDrawable then
		// return this Drawable directly.
		sImageCache.put(path, new SoftReference<Drawable>(drawable));
	}
	
	/**
	 * 从本地加载图片
	 * @param path 文件绝对路径
	 * @return Drawable 图片
	 */	
	public static Drawable loadImageFromPath(String path) {
		
		Drawable d = null;
		BitmapDrawable bmpDraw=null;
		File file=new File(path);
		// A missing file gives null; otherwise BitmapDrawable decodes the file at that path.
		if(file.exists()){
			bmpDraw=new BitmapDrawable(file.getPath());
		}
		
		if(bmpDraw != null) {
			d = bmpDraw;
		}

		return d;
	}
	
	public static Drawable loadImageFromUrl(String url){
	    URL m;
	    InputStream i = null;
	    try {
	        m = new URL(url);
	        // If getContent returns something other than an InputStream, the cast fails, the
	        // generic catch logs it, and the method returns null.
	        i = (InputStream) m.getContent();
	        return Drawable.createFromStream(i, "src");
	      } catch (MalformedURLException e1) {
	    	  Debug.debug("AsyncImageLoader", "MalformedURLException");
	        e1.printStackTrace();
	      } catch (IOException e) {
	    	  Debug.debug("AsyncImageLoader", "IOException");
	        e.printStackTrace();
	      } catch (Exception e) {
	    	  Debug.debug("AsyncImageLoader", "unknown error!!");
		        e.printStackTrace();
	      } finally {
	    	  // Runs on success and on every failure, so the stream is closed either way.
	    	  closeSilently(i);
	      }
	    
	    return null;
	    
	}
	
	
	/**
	 * 从缓存中获取对应的Drawable
	 * @param imageUrl
	 * @return
	 */
	public Drawable getImageFromCache(String imageUrl) {
		if(sImageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = sImageCache.get(imageUrl);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}
		
		return null;
	}
	
	/**
	 * 异步加载图片
	 * @param imageUrl
	 * @param imageCallback
	 * @return
	 */
	public Drawable loadDrawableWithSafe(final String imageUrl, final ImageCallback imageCallback) {
		// Like loadDrawable, but the thread starts after the lock is released and decoding goes
		// through the size-limited loadImageWithSafe.
		final Handler thisHandle = new Handler() {
			public void handleMessage(Message msg) {
				imageCallback.imageLoaded((Drawable) msg.obj, imageUrl);
			}
		};
		
		boolean isDownload = false;
		
		synchronized (sDownloadingMap) {
			HashSet<Handler> set = sDownloadingMap.get(imageUrl);
			if(null == set) {
				set = new HashSet<Handler>();
				sDownloadingMap.put(imageUrl, set);
				isDownload = true;
			} else {
				Debug.debug("AsyncImageLoader", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0623\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0638\ufffd");
			}
			
			set.add(thisHandle);
		}
		
		if(isDownload) {
			new Thread() {
				public void run() {
					// loadImageWithSafe is synchronized on the loader instance, so downloads
					// started by one loader decode one at a time.
					Drawable drawable = loadImageWithSafe(imageUrl);
					if (drawable == null) {
						Debug.debug("AsyncImageLoader", "download image thread error");
					}
	
					HashSet<Handler> set = null;
					synchronized (sDownloadingMap) {
						set = sDownloadingMap.get(imageUrl);
						Iterator<Handler> iter = set.iterator();
						for(;iter.hasNext();) {
							Handler handler = iter.next();
							if(null != handler) {
								Message msg = thisHandle.obtainMessage(0, drawable);
								handler.sendMessage(msg);
							} else {
								break;
							}
						}
						
						set.clear();
						sDownloadingMap.remove(imageUrl);
					}
				}
			}.start();
		}
		
		return null;
	}
	
	
	
	
	
	/**
	 * 从网络加载图片
	 * @param url 图片的url
	 * @return Drawable
	 */
	public synchronized Drawable loadImageWithSafe(String url){
		URL m;
	    InputStream i = null;
	    URLConnection conn = null;
	    BitmapDrawable bmp=null;
	    try {
	        m = new URL(url);
	        conn = m.openConnection();
	        conn.connect();
	        i = conn.getInputStream();
	        BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, no bitmap is allocated; only outWidth and outHeight are
			// filled.
			options.inJustDecodeBounds = true;	
			BitmapFactory.decodeStream(i, null, options);
			Log.d(TAG, "options.outWidth = "+options.outWidth+" options.outHeight = "+options.outHeight);
			// For example, 3000×2000 is 6,000,000 pixels, which exceeds the 4,194,304 limit, so a
			// sample size is set before the real decode.
			if(options.outWidth * options.outHeight > MAX_IMAGE_SIZE){
				options.inSampleSize = computeSampleSizeLarger(options.outWidth, options.outHeight, 1888);
				options.inSampleSize=20;
				Log.d(TAG, "options.inSampleSize = "+options.inSampleSize);
			}
			options.inJustDecodeBounds = false;
			// The bounds pass has read the stream, so the pixels are decoded from a new one.
			i.close();
			i = m.openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(i, null, options); // load
			if (bitmap == null) {
				Log.v(TAG,"bitmap == null");
			} else {
				// With target 100, a 2000×1000 bitmap gives scale max(0.05, 0.1) = 0.1, which is
				// at most 0.5, so it becomes 200×100 and the source bitmap is recycled.
				bitmap = resizeDownIfTooBig(bitmap, 100, true);
			}
			mBitmap = bitmap;
			if (bitmap != null) {
				bmp = new BitmapDrawable(ensureGLCompatibleBitmap(bitmap));
			}
	      } catch (MalformedURLException e) {
	        e.printStackTrace();
	      } catch (IOException e) {
	    	  Log.d("AsyncImageLoader", "IOException");
	        e.printStackTrace();
	      } finally {
	    	  closeSilently(i);
	      }
	    return bmp;
	    
	}
	
	/*
	 * 清理Bitmap内存
	 */
	public static void  recycleBitmapMem(){
		// mBitmap is never reset, so after one recycle later calls do nothing until
		// loadImageWithSafe stores a new bitmap.
		if(mBitmap!=null&&!mBitmap.isRecycled()){
			mBitmap.recycle();
			System.gc();
		}
	}
	
	/**
    * 根据图片的宽度和高度计算采样率
    * @param w 图片的实际宽度
    * @param h 图片的实际高度
    * @param minSideLength
    * @return
    */
	public static int computeSampleSizeLarger(int w, int h, int minSideLength){
		// The cast truncates: for 4000×3000 with 1888, max(2.12, 1.59) gives 2, and for 20000×100
		// it gives 10.
		int initialSize = (int) Math.max((double) w / (double) minSideLength, (double) h / (double) minSideLength);
		
		Log.d(TAG, "options initialSize = "+initialSize);
		
		if(initialSize <= 1) {
			return 1;
		}
		
		// Values up to 8 round down to a power of two (6 becomes 4); larger ones round down to a
		// multiple of 8 (10 becomes 8, 17 becomes 16).
		return initialSize <= 8 ? prevPowerOf2(initialSize) : (initialSize / 8) * 8;
		
	}
	
	/**
	 * 返回不大于n的最大的2的幂
	 * @param n
	 * @return
	 */
	public static int prevPowerOf2(int n) {
	        // Integer.highestOneBit keeps only the top set bit, so 6 gives 4 and 8 gives 8; zero
	        // or a negative number is rejected.
	        if (n <= 0) throw new IllegalArgumentException();
	        return Integer.highestOneBit(n);
	    }
	
	/**
	 * 没有配置的bitmap复制为ARGB_8888格式
	 * @param bitmap
	 * @return
	 */
	public static Bitmap ensureGLCompatibleBitmap(Bitmap bitmap){
		 // Null, or a bitmap with a known config, passes through unchanged; otherwise an immutable
		 // ARGB_8888 copy is returned and the original is recycled.
		 if (bitmap == null || bitmap.getConfig() != null) return bitmap;
		 Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		 bitmap.recycle();
		 System.gc();
		 return newBitmap;
	}
	
	public static Bitmap resizeDownIfTooBig(Bitmap bitmap,int targetSize, boolean recycle){
		int srcWidth = bitmap.getWidth();
		int srcHeight = bitmap.getHeight();
		// Taking the larger ratio keeps the shorter side near targetSize; for 150×300, max(0.667,
		// 0.333) = 0.667 is above 0.5, so nothing is resized.
		float scale = Math.max( (float) targetSize / srcWidth, (float) targetSize/srcHeight);
		if(scale > 0.5f) return bitmap;
		else return resizeBitmapByScale(bitmap, scale, recycle);
	}
	
	public static Bitmap resizeBitmapByScale(Bitmap bitmap, float scale, boolean recycle){
		int width = Math.round(bitmap.getWidth() * scale);
		int height = Math.round(bitmap.getHeight() * scale);
		// If rounding keeps the size, the original is returned and not recycled, even when recycle
		// is true.
		if(width == bitmap.getWidth() && height == bitmap.getHeight()){
			return bitmap;
		}
		
		Bitmap target = Bitmap.createBitmap(width, height, getConfig(bitmap)) ;
		Canvas canvas = new Canvas(target);
		// Scaling the canvas lets drawBitmap at 0,0 fill the smaller target; the filter flag
		// smooths the downscale.
		canvas.scale(scale, scale);
		
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		if(recycle){
			bitmap.recycle();
		}
		return target;
	}
	
	private static Bitmap.Config getConfig(Bitmap bitmap){
		Bitmap.Config config = bitmap.getConfig();
		// getConfig is null for bitmaps whose format has no public config, so ARGB_8888 is used
		// for the new bitmap.
		if(config == null){
			config = Bitmap.Config.ARGB_8888;
		}
		return config;
	}
	
	/**
	 * Null is ignored, and every Throwable from close, including Errors, is swallowed.
	 */
	public static void closeSilently(Closeable c){
		if(c == null)
			return;
		try{
			c.close();
		}catch(Throwable t){
		}
	}

	/**
	 * <br>功能简述:图像加载的回调
	 */
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
