/*
 * Second step of binding a withdrawal account: the user supplies a card photo and submits it with
 * the account fields passed in by the previous screen. The photo comes from the camera or the
 * gallery, chosen in a dialog. Either source then goes to CropImageActivity, and the crop result
 * is decoded into bitmap and shown. Request codes chain in order: FLAG_CHOOSE_IMG or
 * FLAG_CHOOSE_PHONE, then FLAG_MODIFY_FINISH. Submit does nothing until a cropped image has been
 * shown. It then uploads the four fields and the bitmap to "/bank/v1/bind_card" and opens the
 * wallet page on success.
 */
package com.calrenor.wuling.ui.user;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.calrenor.wuling.R;
import com.calrenor.wuling.dialog.GetImageTypeDialogFragment;
import com.calrenor.wuling.http.uploadfile.RequestInterface;
import com.calrenor.wuling.http.uploadfile.RequestResultInfo;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.widget.ProgressBarCircularIndeterminate;
import com.calrenor.wuling.widget.imagecrop.CropImageActivity;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

public class AddAccountImageActivity extends BaseActivity implements
					View.OnClickListener{
	/**
	 * Request codes for gallery pick, camera capture and crop result, matched in onActivityResult.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;
	private  static final int FLAG_MODIFY_FINISH = 7;
	public static final String IMAGE_PATH = "wuling";
	/**
	 * Holds the camera file name between launching the camera and handling its result, so the
	 * result path can be rebuilt. It is static, so it is shared by all instances in the process.
	 */
	private static String localTempImageFileName = "";
	private Button btn_submit_bind;
	private Intent fromintent;
	private  Bitmap bitmap;
	private ImageView card_photo;
	private Button btn_upload_card;
	/**
	 * Becomes true only after a cropped image has been handled, and gates submitCardInfo.
	 */
	private boolean issubmiting = false;
	private ProgressBarCircularIndeterminate progressbar;
	public static final File FILE_SDCARD = Environment
			.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	/**
	 * Camera shots are written under <external storage>/wuling/images/photo.
	 */
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
			"images/photo");
	@Override
	public int getLayout() {
		return R.layout.activity_add_account_img;
	}

	@Override
	public void initView() {
		getSupportActionBar().setTitle("绑定提现账号");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		card_photo = (ImageView)findViewById(R.id.card_photo);
		card_photo.setOnClickListener(this);
		btn_submit_bind = (Button)findViewById(R.id.btn_submit_bind);
		btn_submit_bind.setOnClickListener(this);
		// Holds the extras bank_type, account_num, account_name and account_open that
		// submitCardInfo sends.
		fromintent = getIntent();
		progressbar = (ProgressBarCircularIndeterminate) findViewById(R.id.progressbar);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home (up) closes this screen but still passes the item to the superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
    /**
     * 显示选择图片来源的对话框
     */
    private void showGetHeaderImage() {
        // Opens an action sheet whose camera and album buttons lead to the two capture paths.
        FragmentManager fm = getSupportFragmentManager();
        
        GetImageTypeDialogFragment dialog = GetImageTypeDialogFragment
                            .newInstance();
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

                    default:
                        break;
                }
            }
        });
        dialog.show(fm, "fragment_getimagetype");
    }
	 /** 从图库选择 */
	 public void doGoToImg() {
	        Intent intent = new Intent();
	        intent.setAction(Intent.ACTION_PICK);
	        intent.setType("image/*");
	        // The picked image's URI arrives in onActivityResult under FLAG_CHOOSE_IMG.
	        startActivityForResult(intent, FLAG_CHOOSE_IMG);
	    }
	 
	 /**
	     * 拍照选取
	     */
	    public void doGoToPhone() {
	        // Only when external storage is mounted; otherwise the tap does nothing and shows no
	        // message.
	        if (Environment.getExternalStorageState().equals(
	                Environment.MEDIA_MOUNTED)) {
	            try {
	                localTempImageFileName = "";
	                // A fresh name from the current time in milliseconds plus ".png", so each
	                // capture gets its own file.
	                localTempImageFileName = String.valueOf((new Date()).getTime())
	                        + ".png";
	                File filePath = FILE_PIC_SCREENSHOT;
	                if (!filePath.exists()) {
	                    filePath.mkdirs();
	                }
	                Intent intent = new Intent(
	                        MediaStore.ACTION_IMAGE_CAPTURE);
	                File f = new File(filePath, localTempImageFileName);
	                Uri u = Uri.fromFile(f);
	                intent.putExtra("orientation", 0);
	                // EXTRA_OUTPUT makes the camera write to this file. The result intent then
	                // carries no useful path, which is why FLAG_CHOOSE_PHONE rebuilds it from
	                // localTempImageFileName.
	                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
	                startActivityForResult(intent, FLAG_CHOOSE_PHONE);
	            } catch (ActivityNotFoundException e) {
	                toShowToast("没有找到相机");
	            }
	        }
	    }



	@Override
	public void initData() {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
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
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	public  void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored at every step, leaving the current photo and
		// submit state unchanged.
		if(resultCode == RESULT_OK){
		    Intent mIntent;
			switch (requestCode) {
			case FLAG_CHOOSE_IMG:
					try {
				        if(data==null){
				            return;
				        }
				        Uri uri = data.getData();
				        if(!TextUtils.isEmpty(uri.getAuthority())){
				            Cursor cursor=getContentResolver().query(uri,
				                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
				            // A null cursor shows an "image not found" toast and ends handling
				            // without cropping.
				            if(null==cursor){
				                toShowToast("图片没找到");
				                return;
				            }
				            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				            String path = (cursor.moveToFirst() && index >= 0) ? cursor.getString(index) : null;
				            cursor.close();
				            if(path == null){
				                toShowToast("图片没找到");
				                return;
				            }
				            mIntent = new Intent(this, CropImageActivity.class);
				            mIntent.putExtra("path", path);
				            startActivityForResult(mIntent, FLAG_MODIFY_FINISH);
				        }else{
				              mIntent = new Intent(this, CropImageActivity.class);
				             mIntent.putExtra("path", uri.getPath());
				             startActivityForResult(mIntent, FLAG_MODIFY_FINISH);
				        }
				    } catch (Exception e) {
				        e.printStackTrace();
				    }
			
				break;
			case FLAG_CHOOSE_PHONE:
				try {
					// Rebuilds the camera file path from the name saved in doGoToPhone.
					File f = new File(FILE_PIC_SCREENSHOT,
							localTempImageFileName);
                    mIntent = new Intent(this, CropImageActivity.class);
                    mIntent.putExtra("path", f.getAbsolutePath());
                    startActivityForResult(mIntent, FLAG_MODIFY_FINISH);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;

           case FLAG_MODIFY_FINISH:
                try {
                    // The crop screen returns the cropped file under "path". Without result data,
                    // nothing changes.
                    if(data!=null){
                    String   path = data.getStringExtra("path");
                    // decodeFile returns null for an unreadable file. issubmiting is set either
                    // way, but submitCardInfo only sends a request when bitmap is non-null.
                    bitmap = BitmapFactory.decodeFile(path);
                    card_photo.setImageBitmap(bitmap);
                    issubmiting = true;
                    // The blue background marks the submit button as ready.
                    btn_submit_bind.setBackgroundResource(R.color.bg_color_blue_9ae);
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
			}
		}
	}
private  void submitCardInfo(){
    // Without a cropped image the tap does nothing at all.
    if (issubmiting) {
		 HashMap<String, String>paramMap = new HashMap<String,String>();
	        if(bitmap != null){
	            // Disabled while the request is in flight so repeated taps cannot send duplicates; the
	            // callback re-enables it.
	            btn_submit_bind.setEnabled(false);
	            progressbar.setVisibility(View.VISIBLE);
	            paramMap.put("cardType", fromintent.getStringExtra("bank_type"));
	            paramMap.put("cardNum", fromintent.getStringExtra("account_num"));
	            paramMap.put("cardOwner", fromintent.getStringExtra("account_name"));
	            paramMap.put("cardOpen", fromintent.getStringExtra("account_open"));
	            // Sends the four account fields as parameters and the bitmap under the part name
	            // "cardImg".
	            new RequestInterface().requestServer(mContext, "/bank/v1/bind_card", paramMap, "cardImg", bitmap, new RequestInterface.RequestResultListener() {
                    
                    @Override
                    public void requestCallback(RequestResultInfo info) {
                        // A null result hides the progress bar and returns early.
                        if(info == null){
                            progressbar.setVisibility(View.GONE);
                            btn_submit_bind.setEnabled(true);
                            return;
                        }
                        // Code 0 means success: it shows a toast, broadcasts "refreshdata" so
                        // listeners reload, and opens the wallet page.
                        if (info.getCode() == 0) {
                            toShowToast("提现账号绑定申请已提交");
                            progressbar.setVisibility(View.GONE);
                         Intent intent = new Intent("refreshdata");
                         sendBroadcast(intent);
							toWalletPage();
                        } else {
                            progressbar.setVisibility(View.GONE);
                            toShowToast(info.getMessage());
                        }
                        btn_submit_bind.setEnabled(true);
                    }
                });
	            
	        }
	}
   
}
private void toWalletPage(){
	// Records the "click_wallet_data" event before opening UserWalletActivity; this screen stays
	// on the back stack.
	uMengOnEvent("click_wallet_data");
	Intent intent = new Intent(this,UserWalletActivity.class);
	startActivity(intent);
}
@Override
public void onClick(View v) {
	// Tapping the photo opens the source chooser, and the submit button starts the upload.
	switch (v.getId()) {
	case R.id.card_photo:
		showGetHeaderImage();
		break;
	case R.id.btn_submit_bind:
		submitCardInfo();
		break;
	default:
		break;
	}
}
}
