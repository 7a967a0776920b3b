/*
 * Collects a photo of an identity card, gets it cropped, shows it and uploads it with the name and
 * ID number passed in by the launching intent. Tapping the image opens a dialog that starts either
 * a gallery pick or a camera capture. Both results go through CropImageActivity, and the cropped
 * file is decoded into the shared bitmap field, which also turns on the issubmiting flag.
 * Submitting uploads the bitmap and, on success, reloads the user profile, stores it in the
 * application, broadcasts "firstauth" and closes the screen.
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

import com.alibaba.fastjson.JSON;
import com.calrenor.wuling.R;
import com.calrenor.wuling.WulingApplication;
import com.calrenor.wuling.bean.UserInfo;
import com.calrenor.wuling.dialog.GetImageTypeDialogFragment;
import com.calrenor.wuling.http.HttpUtil;
import com.calrenor.wuling.http.RequestListener;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.http.uploadfile.RequestInterface;
import com.calrenor.wuling.http.uploadfile.RequestResultInfo;
import com.calrenor.wuling.ui.base.BaseActivity;
import com.calrenor.wuling.utils.LogUtil;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.widget.ProgressBarCircularIndeterminate;
import com.calrenor.wuling.widget.imagecrop.CropImageActivity;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UserAurthenImageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell apart three results: gallery pick, camera
     * capture and finished crop.
     */
    private static final int FLAG_CHOOSE_IMG = 5;
    private static final int FLAG_CHOOSE_PHONE = 6;
    private static final int FLAG_MODIFY_FINISH = 7;
    public static final String IMAGE_PATH = "wuling";
    /**
     * Becomes true only once a cropped image has decoded into a bitmap, and submitCardInfo does
     * nothing while it is false.
     */
    private boolean issubmiting = false;
    private Button btn_submit_bind;
    private ProgressBarCircularIndeterminate progressbar;
    /**
     * Name of the camera output file in FILE_PIC_SCREENSHOT. doGoToPhone sets it and the
     * FLAG_CHOOSE_PHONE branch reads it, and it is also kept in the saved instance state.
     */
    private static String localTempImageFileName = "";
    public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
    public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
    /**
     * Resolves to the external storage root, then wuling/images/photo, which is where camera
     * captures are written.
     */
    public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/photo");

    private ImageView card_photo;
    private Bitmap bitmap;
    private Intent fromintent;
    private UserInfo userInfo;

    @Override
    public int getLayout() {
        return R.layout.user_authenimage_edit_layout;
    }

    @Override
    public void initView() {
        getSupportActionBar().setTitle("实名认证");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        card_photo = (ImageView) findViewById(R.id.user_card_img);
        card_photo.setOnClickListener(this);
        btn_submit_bind = (Button) findViewById(R.id.userbase_submit_next);
        btn_submit_bind.setOnClickListener(this);
        progressbar = (ProgressBarCircularIndeterminate) findViewById(R.id.progressbar);
        // Kept so submitCardInfo can read the edit_real_name and edit_real_card extras.
        fromintent = getIntent();
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the capture file name survives if the activity is recreated before the camera
        // result comes back.
        outState.putString("localTempImageFileName", localTempImageFileName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String name = savedInstanceState.getString("localTempImageFileName");
        // A bundle without the key leaves the current name in place.
        if (name != null) {
            localTempImageFileName = name;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated, so the action bar shows only the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The camera button leads to doGoToPhone and the album button to doGoToImg; clicks on any
     * other view id are ignored.
     */
    private void showGetHeaderImage() {
        FragmentManager fm = getSupportFragmentManager();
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
        dialog.show(fm, "fragment_getimagetype");
    }

    public void doGoToImg() {
        Intent intent = new Intent();
        // The picked image's URI comes back in data.getData() under FLAG_CHOOSE_IMG.
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, FLAG_CHOOSE_IMG);
    }

    public void doGoToPhone() {
        // When external storage is not mounted, nothing happens and no message is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                localTempImageFileName = "";
                // The current time in milliseconds plus ".png" gives each capture its own file
                // name.
                localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
                File filePath = FILE_PIC_SCREENSHOT;
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }

                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                File f = new File(filePath, localTempImageFileName);
                Uri u = Uri.fromFile(f);
                intent.putExtra("orientation", 0);
                // EXTRA_OUTPUT makes the camera write to this file, so the result handler rebuilds
                // the path from localTempImageFileName and does not use the returned data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                startActivityForResult(intent, FLAG_CHOOSE_PHONE);
            } catch (ActivityNotFoundException e) {
                toShowToast("没有找到相机");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, which leaves the earlier preview and
        // issubmiting as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            switch (requestCode) {
                case FLAG_CHOOSE_IMG:
                    if (data == null) {
                        return;
                    }
                    Intent intent;
                    Uri uri = data.getData();
                    // A URI with an authority is resolved to a file path through the MediaStore
                    // DATA column; a URI without one is used as a path directly.
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        Cursor cursor = getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
                        if (null == cursor) {
                            toShowToast("图片没找到");
                            return;
                        }
                        String path;
                        try {
                            cursor.moveToFirst();
                            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        } finally {
                            cursor.close();
                        }

                        intent = new Intent(UserAurthenImageActivity.this, CropImageActivity.class);
                        intent.putExtra("path", path);
                        // The crop result comes back under FLAG_MODIFY_FINISH with the cropped
                        // file in the "path" extra.
                        startActivityForResult(intent, FLAG_MODIFY_FINISH);
                    } else {
                        intent = new Intent(UserAurthenImageActivity.this, CropImageActivity.class);
                        intent.putExtra("path", uri.getPath());
                        startActivityForResult(intent, FLAG_MODIFY_FINISH);
                    }
                    break;

                case FLAG_CHOOSE_PHONE:
                    // Rebuilds the same file that doGoToPhone told the camera to write.
                    File temp = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
                    Intent intent2 = new Intent(UserAurthenImageActivity.this, CropImageActivity.class);
                    intent2.putExtra("path", temp.getAbsolutePath());
                    startActivityForResult(intent2, FLAG_MODIFY_FINISH);

                    break;

                case FLAG_MODIFY_FINISH:
                    if (data != null) {
                        String path = data.getStringExtra("path");
                        LogUtil.i("path=" + path);
                        // decodeFile yields null when the file cannot be decoded, and then
                        // submitting stays off.
                        bitmap = BitmapFactory.decodeFile(path);
                        LogUtil.i("bitmap=" + bitmap);
                        if (bitmap == null) {
                            issubmiting = false;
                            toShowToast("图片读取失败");
                            break;
                        }
                        card_photo.setImageBitmap(bitmap);
                        issubmiting = true;
                        // The blue background shows that submitting is now possible.
                        btn_submit_bind.setBackgroundResource(R.color.bg_color_blue_9ae);
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void submitCardInfo() {
        if (!issubmiting)
            return;
        progressbar.setVisibility(View.VISIBLE);
        // The button stays disabled while the upload runs and is re-enabled in both callback
        // branches. A null result resets neither the button nor the progress bar.
        btn_submit_bind.setEnabled(false);
        HashMap<String, String> paramMap = new HashMap<String, String>();
        if (bitmap != null) {
            // The name is added only when a bitmap exists, while the identity number is always
            // added.
            paramMap.put("name", fromintent.getStringExtra("edit_real_name"));
        }
        paramMap.put("identity", fromintent.getStringExtra("edit_real_card"));
        RequestInterface requestInterface = new RequestInterface();
        // Posts the map to /adviser/v1/real_name with the bitmap sent under the field name
        // "authImg".
        requestInterface.requestServer(mContext, "/adviser/v1/real_name", paramMap, "authImg", bitmap, new com.calrenor.wuling.http.uploadfile.RequestInterface.RequestResultListener() {
            @Override
            public void requestCallback(RequestResultInfo result) {
                if (null != result) {
                    // A code of 0 counts as success and leads into queryUserInfo, which closes the
                    // screen once the profile loads.
                    if (result.getCode() == 0) {
                        toShowToast("绑定申请已提交");
                        progressbar.setVisibility(View.GONE);
                        btn_submit_bind.setEnabled(true);
                        queryUserInfo();
                    } else {
                        toShowToast(result.getMessage());
                        progressbar.setVisibility(View.GONE);
                        btn_submit_bind.setEnabled(true);
                    }
                }
            }
        });

    }

    private void toUserInfoPage() {
        // Records an event, then opens the profile edit screen.
        uMengOnEvent("click_wallet_data");
        Intent intent = new Intent(UserAurthenImageActivity.this, UserInfoEditActivity.class);
        startActivity(intent);
    }

    private void queryUserInfo() {
        // With no valid network nothing is requested, and the screen stays open even after a
        // successful upload.
        if (toCheckNetWorkValid()) {
            Map<String, String> paramMap = ObjectUtil.newHashMap();
            HttpUtil.exec("/adviser/v1/info", paramMap, new RequestListener() {

                @Override
                public void requestCallback(RequestResultBean resultInfo) {
                    // On status 200 the "data" JSON replaces the user info kept by
                    // WulingApplication before the broadcast and finish; any other status only
                    // shows the server message.
                    if (resultInfo.getStatus() == 200) {
                        userInfo = JSON.parseObject(resultInfo.getJsonObj().getString("data"), UserInfo.class);
                        WulingApplication.setUserInfo(userInfo);
                        Intent intent = new Intent("firstauth");
                        sendBroadcast(intent);
                        finish();
                    } else {
                        toShowToast(resultInfo.getMsg());
                    }

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userbase_submit_next:
                submitCardInfo();
                break;
            case R.id.user_card_img:
                showGetHeaderImage();
                break;
        }
    }

}
