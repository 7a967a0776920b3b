package com.calrenor.wuling.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Bitmap shaping for head images and icons.
 */
public class ImageUtils {

	/**
	 * The largest centred circle of the picture, on a transparent square; null for no picture.
	 */
	public static Bitmap buildOvalBitmap(Bitmap source) {
		if (source == null) {
			return null;
		}
		int size = Math.min(source.getWidth(), source.getHeight());
		int left = (source.getWidth() - size) / 2;
		int top = (source.getHeight() - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/**
	 * The picture with rounded corners. radiusPx is the radius as shown in the given view, so it is
	 * scaled by the picture's width over the view's width when the view's width is known.
	 */
	public static Bitmap roundCorners(Bitmap source, ImageView view, int radiusPx) {
		int width = source.getWidth();
		int height = source.getHeight();
		int viewWidth = view.getWidth();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (viewWidth <= 0 && params != null) {
			viewWidth = params.width;
		}
		float radius = viewWidth > 0 ? radiusPx * (float) width / viewWidth : radiusPx;
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, 0, 0, paint);
		return output;
	}
}
