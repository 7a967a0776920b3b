package com.calrenor.wuling.imagefetcher;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * Image worker for pictures decoded at about imageSize pixels square.
 */
public class ImageFetcher extends ImageWorker {

	public ImageFetcher(Context context, int imageSize) {
		super(context, imageSize);
	}

	/**
	 * The picture that an earlier loadImage of this url at this size left in the memory cache, or
	 * null when there is none.
	 */
	public Bitmap getImageBitmap(String url) {
		Bitmap bitmap = ImageLoader.getInstance().getMemoryCache()
				.get(MemoryCacheUtils.generateKey(url, mImageSize));
		return bitmap == null || bitmap.isRecycled() ? null : bitmap;
	}
}
