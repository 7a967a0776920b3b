package com.calrenor.wuling.imagefetcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.calrenor.wuling.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Loads pictures from URLs into image views in the background, with a placeholder while loading,
 * an optional shape and memory and disk caches. The work is done by Universal-Image-Loader, which
 * the application sets up.
 */
public abstract class ImageWorker {

	public enum ImageShape {
		Circle
	}

	protected final ImageSize mImageSize;
	private ImageShape mImageShape;
	private int mLoadingImage;

	/**
	 * The loader set up by the application does the work, so the context is not kept.
	 */
	protected ImageWorker(Context context, int imageSize) {
		mImageSize = new ImageSize(imageSize, imageSize);
	}

	public void setImageShape(ImageShape imageShape) {
		mImageShape = imageShape;
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	/**
	 * Shows the loading image, then the picture once it is fetched (shaped before it is cached,
	 * so a later cache lookup gets the shaped picture).
	 */
	public void loadImage(String url, ImageView imageView) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(mLoadingImage)
				.showImageForEmptyUri(mLoadingImage)
				.showImageOnFail(mLoadingImage);
		if (mImageShape == ImageShape.Circle) {
			builder.preProcessor(new BitmapProcessor() {
				@Override
				public Bitmap process(Bitmap bitmap) {
					return ImageUtils.buildOvalBitmap(bitmap);
				}
			});
		}
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView), builder.build(),
				mImageSize, null, null);
	}
}
