/* Stand-in for xUtils (com.lidroid.xutils), written for this project from its callers. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows images from URLs in ImageViews, through Universal Image Loader (which the Application
 * initialises), cached in memory and on disk.
 */
public class BitmapUtils {

	private final Context context;
	private int loadFailedImage;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	/** The drawable resource shown when an image cannot be loaded. */
	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	/** Loads uri and shows it in the container, which must be an ImageView. */
	public <T extends View> void display(T container, String uri) {
		ImageLoader.getInstance().displayImage(uri, (ImageView) container, options());
	}

	/** Loads uri and hands the result to callBack, which shows it (or not) itself. */
	public <T extends View> void display(final T container, String uri, final BitmapLoadCallBack<T> callBack) {
		ImageLoader.getInstance().loadImage(uri, options(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The config is always null and the source always URI; xUtils passes the display
				// config and the real source: memory cache, disk cache or URI.
				callBack.onLoadCompleted(container, imageUri, loadedImage, null, BitmapLoadFrom.URI);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				callBack.onLoadFailed(container, imageUri,
						loadFailedImage == 0 ? null : context.getResources().getDrawable(loadFailedImage));
			}
		});
	}

	private DisplayImageOptions options() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnFail(loadFailedImage).build();
	}
}
