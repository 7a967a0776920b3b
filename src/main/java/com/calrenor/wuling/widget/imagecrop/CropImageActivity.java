/*
 * Decodes the image named by the "path" extra at a reduced sample size, hands it to the nested
 * CropView, and on confirm writes the framed region to crop_image.jpg in the cache directory.
 * CropView holds the frame as a square in bitmap pixels; onDraw recomputes the fit scale on each
 * pass to turn the frame into screen coordinates, and onTouchEvent divides finger movement by that
 * same scale. Cancel, the home button and an unreadable picture all finish without returning a
 * path.
 */
package com.calrenor.wuling.widget.imagecrop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.calrenor.wuling.R;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.utils.UIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片: shows the picture at the extra "path" with a square frame, centred at first, that the
 * user drags over it; 确定 saves the framed part and returns its file under the extra "path"
 * with RESULT_OK.
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {
	// Longest side the picture is decoded to, which keeps camera photos within memory.
	private static final int MAX_SIDE = 1280;
	private CropView cropView;

	@Override
	public int getLayout() {
		return R.layout.activity_crop_image;
	}

	@Override
	public void initView() {
		getSupportActionBar().setTitle("裁剪图片");
		cropView = new CropView(this);
		((FrameLayout) UIUtils.findView(this, R.id.crop_content)).addView(cropView);
		UIUtils.findView(this, R.id.crop_cancel).setOnClickListener(this);
		UIUtils.findView(this, R.id.crop_ok).setOnClickListener(this);
	}

	@Override
	public void initData() {
		// An unreadable or missing picture shows a toast and ends the activity before the view
		// gets a bitmap.
		Bitmap bitmap = decode(getIntent().getStringExtra("path"));
		if (bitmap == null) {
			toShowToast(getString(R.string.picture_not_found));
			finish();
			return;
		}
		cropView.setBitmap(bitmap);
	}

	private Bitmap decode(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the picture's size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size until the longer side fits: 4000×3000 gives 4000 / 2 = 2000,
		// then 4000 / 4 = 1000, so inSampleSize 4 and a bitmap of about 1000×750. For a file that
		// can't be read the bounds come back as -1, the loop ends at once and the second decode
		// returns null, which initData handles.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.crop_ok:
			saveCrop();
			break;
		case R.id.crop_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void saveCrop() {
		// The same file name is used on every save, so each crop overwrites the previous one.
		File file = new File(getCacheDir(), "crop_image.jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			cropView.getCroppedBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			toShowToast("图片保存失败");
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Intent data = new Intent();
		data.putExtra("path", file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Draws the picture fitted into the view, darkens it outside the frame and moves the frame
	 * with the finger. The frame is kept in the picture's own pixels.
	 */
	static class CropView extends View {
		private Bitmap bitmap;
		private final RectF crop = new RectF();
		private final RectF shown = new RectF();
		private final Paint shade = new Paint();
		private final Paint border = new Paint();
		private float scale = 1f;
		private float lastX, lastY;

		CropView(Context context) {
			super(context);
			shade.setColor(0x99000000);
			border.setColor(Color.WHITE);
			border.setStyle(Paint.Style.STROKE);
			border.setStrokeWidth(3);
		}

		void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			// The frame starts as the largest centred square: 1000×750 gives a side of 750 at left
			// 125, top 0. It keeps this size; only its position changes.
			int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			float left = (bitmap.getWidth() - side) / 2f;
			float top = (bitmap.getHeight() - side) / 2f;
			crop.set(left, top, left + side, top + side);
			invalidate();
		}

		Bitmap getCroppedBitmap() {
			return Bitmap.createBitmap(bitmap, Math.round(crop.left), Math.round(crop.top),
					Math.round(crop.width()), Math.round(crop.height()));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
				return;
			}
			// Fit-inside scale: a 1000×750 picture in a 500×500 view gives min(0.5, 0.667) = 0.5,
			// shown as 500×375 with 62.5 px bars above and below.
			scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
			float left = (getWidth() - bitmap.getWidth() * scale) / 2f;
			float top = (getHeight() - bitmap.getHeight() * scale) / 2f;
			shown.set(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
			canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), shown, null);
			RectF frame = new RectF(left + crop.left * scale, top + crop.top * scale,
					left + crop.right * scale, top + crop.bottom * scale);
			// Four bands, above, below, left and right of the frame, shade only the picture
			// outside the frame.
			canvas.drawRect(shown.left, shown.top, shown.right, frame.top, shade);
			canvas.drawRect(shown.left, frame.bottom, shown.right, shown.bottom, shade);
			canvas.drawRect(shown.left, frame.top, frame.left, frame.bottom, shade);
			canvas.drawRect(frame.right, frame.top, shown.right, frame.bottom, shade);
			canvas.drawRect(frame, border);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (bitmap == null) {
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				// Screen movement divided by the scale from the latest onDraw gives bitmap pixels:
				// at scale 0.5 a 10 px drag moves the frame 20 picture pixels.
				float dx = (event.getX() - lastX) / scale;
				float dy = (event.getY() - lastY) / scale;
				// The frame stops at the picture's edges.
				dx = Math.max(-crop.left, Math.min(dx, bitmap.getWidth() - crop.right));
				dy = Math.max(-crop.top, Math.min(dy, bitmap.getHeight() - crop.bottom));
				crop.offset(dx, dy);
				// The last point is updated after every move, so each step is measured from the
				// previous one; drag beyond an edge is dropped, not stored up.
				lastX = event.getX();
				lastY = event.getY();
				invalidate();
				return true;
			default:
				return true;
			}
		}
	}
}
