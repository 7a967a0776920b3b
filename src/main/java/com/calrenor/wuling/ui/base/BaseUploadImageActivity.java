/*
 * Lets a user take a header image with the camera or pick one from the gallery, crop it, show it
 * and upload it. showGetHeaderImage opens a dialog whose two buttons start the camera or the album
 * picker for a result. onActivityResult then routes each step. A gallery URI is turned into a file
 * path, and a camera shot is found through the saved temp file name. Both paths go to
 * CropImageActivity. The cropped file is decoded into bitmap and an oval copy, passed to the
 * setHeaderImageBitmap hook, and uploaded with cid. The temp file name is static and is also kept
 * in the saved instance state, so the camera result can still find its file after the activity is
 * recreated.
 */
package com.calrenor.wuling.ui.base;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.calrenor.wuling.R;
import com.calrenor.wuling.dialog.GetImageTypeDialogFragment;
import com.calrenor.wuling.http.uploadfile.RequestInterface;
import com.calrenor.wuling.http.uploadfile.RequestResultInfo;
import com.calrenor.wuling.utils.ImageUtils;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.widget.imagecrop.CropImageActivity;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

/**
 * Activity父类
 *
 */
public abstract class BaseUploadImageActivity extends BaseActivity {

	private static final int REQUESTCODE_FOR_EDIT_USERINFO = 1;
	private static final int FLAG_MESSAGE_REQUEST_CODE = 2;
	/**
	 * Request codes for the album pick (5), camera shot (6) and crop (7); onActivityResult
	 * switches on these.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_MODIFY_FINISH = 7;
	public static String USER_NAME;
	/**
	 * Static, so every instance shares it. It carries the camera file's name from doGoToPhone to
	 * the camera result.
	 */
	private static String localTempImageFileName = "";
	public static final String IMAGE_PATH = "wuling";
	public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	/**
	 * Camera shots are written to external storage under wuling/images/photo.
	 */
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/photo");

	/**
	 * bitmap is the decoded crop and is what gets uploaded; circleBimap is its oval copy built by
	 * ImageUtils.
	 */
	public Bitmap bitmap, circleBimap;
	/**
	 * Sent as custintentAdviserId with the upload.
	 */
	protected String cid;

	protected void showGetHeaderImage() {
		GetImageTypeDialogFragment dialog = GetImageTypeDialogFragment.newInstance();
		dialog.setOnItemClickListener(new GetImageTypeDialogFragment.OnActionSheetItemClickListener() {

			@Override
			public void OnActionSheetItemClick(View v) {
				switch (v.getId()) {
				case R.id.btnFromCamera:
					doGoToPhone();
					break;
				case R.id.btnFromAlbum:
					doGoToImg();
					break;

				}
			}
		});
		dialog.show(getSupportFragmentManager(), "fragment_getimagetype");
	}

	/** 直接调用相册 */
	public void doGoToImg() {
		Intent intent = new Intent();
		/** 开启Pictures画面Type设定为image */
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		/** 取得相片后返回本画面 */
		startActivityForResult(intent, FLAG_CHOOSE_IMG);
	}

	/** 打开拍照获取图片 */
	public void doGoToPhone() {
		// When external storage is not mounted, nothing happens and no message is shown.
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			try {
				localTempImageFileName = "";
				// The name is the current time in milliseconds plus ".png", so each shot gets a
				// fresh file.
				localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
				File filePath = FILE_PIC_SCREENSHOT;
				if (!filePath.exists()) {
					filePath.mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(filePath, localTempImageFileName);
				Uri u = Uri.fromFile(f);
				intent.putExtra("orientation", 0);
				// With EXTRA_OUTPUT the camera writes the image into this file, which is why the
				// camera branch of onActivityResult ignores the returned Intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, FLAG_CHOOSE_PHONE);
			} catch (ActivityNotFoundException e) {
				toShowToast("没有找到相机");
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved because the activity may be recreated while the camera app is in front.
		outState.putString("localTempImageFileName", localTempImageFileName);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String name = savedInstanceState.getString("localTempImageFileName");
		if (name != null) {
			localTempImageFileName = name;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			ContentResolver resolver = getContentResolver();

			switch (requestCode) {
			case FLAG_CHOOSE_IMG:
				try {
					if (data != null) {
						/** 选择图片 */
						Uri uri = data.getData();

						// A URI with an authority is a content URI, so its DATA column is queried
						// for a file path. A URI without one, such as a file URI, has its path
						// used directly.
						if (!TextUtils.isEmpty(uri.getAuthority())) {
							// 查询选择图片
							Cursor cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
							// 返回 没找到选择图片
							if (null == cursor) {
								// 提示没找到
								toShowToast(getString(R.string.picture_not_found));
								return;
							}
							// 光标移动至开头 获取图片路径
							if (!cursor.moveToFirst()) {
								cursor.close();
								// 提示没找到
								toShowToast(getString(R.string.picture_not_found));
								return;
							}
							// An empty cursor is reported above; the cursor is closed before returning.
							String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

							cursor.close();
							Intent intent = new Intent(mContext, CropImageActivity.class);
							intent.putExtra("path", path);

							startActivityForResult(intent, FLAG_MODIFY_FINISH);
						} else {
							Intent intent = new Intent(mContext, CropImageActivity.class);
							intent.putExtra("path", uri.getPath());
							startActivityForResult(intent, FLAG_MODIFY_FINISH);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case FLAG_CHOOSE_PHONE:
				try {
					// Rebuilds the path from the name kept since doGoToPhone or restored from the
					// saved state.
					File temp = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
					Intent intent = new Intent(mContext, CropImageActivity.class);
					intent.putExtra("path", temp.getAbsolutePath());

					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case FLAG_MODIFY_FINISH:
				try {
					if (data != null) {
						String path = data.getStringExtra("path");
						// The crop activity returns the cropped file's path. Any exception from
						// decoding or the hooks is caught and only printed.
						bitmap = BitmapFactory.decodeFile(path);
						circleBimap = ImageUtils.buildOvalBitmap(bitmap);
						setHeaderImageBitmap();
						uploadUserHeader();

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

		}

	}

	private void uploadUserHeader() {
		// If decoding gave null, nothing is uploaded.
		if (bitmap != null) {
			HashMap<String, String> paramMap = ObjectUtil.newHashMap();
			paramMap.put("custintentAdviserId", cid);

			// The bitmap is sent as the file field "headImage" to the head_image endpoint.
			new RequestInterface().requestServer(mContext, "/cust/v1/head_image", paramMap, "headImage", bitmap, new RequestInterface.RequestResultListener() {

				@Override
				public void requestCallback(RequestResultInfo resultInfo) {
					if (resultInfo != null) {
						// RequestExecute reports success as code 0, with the new image URL in "data";
						// a null result shows no toast at all.
						if (resultInfo.getCode() == 0) {
							getUploadImgUrl(resultInfo.getJsonObj().optString("data"));
							toShowToast(getString(R.string.upload_picture_success));
						} else
							toShowToast(getString(R.string.upload_picture_fail));
					}
				}
			});
		}
	}

	/**
	 * Hook that receives the "data" string from a successful upload response.
	 */
	protected void getUploadImgUrl(String url) {

	}

	/**
	 * Hook called after bitmap and circleBimap are set and before the upload starts.
	 */
	protected void setHeaderImageBitmap() {

	}
}
