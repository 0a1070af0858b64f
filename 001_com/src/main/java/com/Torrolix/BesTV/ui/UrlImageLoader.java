/*
 * Shows an image from a URL in an ImageView, using AsyncImageLoader for the fetch and an optional
 * placeholder resource while no image is ready. Each call builds a new loader and callback, and
 * nothing happens when the URL is null or Utils.isEmptyOrBlank reports it.
 */
package com.Torrolix.BesTV.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.Torrolix.BesTV.http.Utils;

public class UrlImageLoader {
    private AsyncImageLoader asyncImageLoader;

    private Drawable cachedBmiddleImage;

    private AsyncImageLoader.ImageCallback getImgCallBackCallback;

    public void loadPictureAsync(final ImageView imageView, String url,
            final int defaultImg) {
        if ((url != null) && !Utils.isEmptyOrBlank(url)) {
            asyncImageLoader = new AsyncImageLoader();
            // 激活线程去下载图片
            getImgCallBackCallback = new AsyncImageLoader.ImageCallback() {
                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    imageView.setImageDrawable(imageDrawable);
                }
            };
            // A non-null result is shown at once. On null, a placeholder appears only when
            // defaultImg is a positive resource id, and the callback sets whatever drawable it is
            // later handed.
            cachedBmiddleImage = asyncImageLoader
                    .loadDrawable(url, getImgCallBackCallback);
            if (cachedBmiddleImage == null) {
                if (defaultImg > 0) {
                    imageView.setImageResource(defaultImg);
                }
            } else {
                imageView.setImageDrawable(cachedBmiddleImage);
            }
        }
    }
}
