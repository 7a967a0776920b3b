/*
 * Runs the Umeng update check through a lazily created singleton that shows its own dialog instead
 * of the SDK's popup. setContext must be called before umengVersionUpdate, because the dialog,
 * toast, download and install calls all use that stored context. When an update is found, the
 * listener shows a dialog that cannot be cancelled. "更新" either installs an already downloaded
 * file or sends the user to the home screen and starts the download. "忽略" sets a flag that
 * suppresses later dialogs from this instance.
 */
package com.calrenor.wuling.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class UmengUpdateUtils {

    /**
     * Created on the first getInstance call, after which all callers share the same context and
     * flags.
     */
    private static UmengUpdateUtils instance;

    private Context context;

    /**
     * Key passed to WulingManager.isOpen to decide whether the ignore button is added.
     */
    private final  String MANDATORY_UPDATE = "mandatory_update";

    /**
     * True from the moment the dialog is shown until one of its buttons is pressed. It stops a
     * second dialog from opening on repeated update results.
     */
    private boolean isShowing = false;
    /**
     * Set by the ignore button and cleared only through setIsIgnore. While it is true, found
     * updates show nothing.
     */
    private boolean isIgnore=false;


    public void setContext(Context context){
        this.context=context;
    }

    public static UmengUpdateUtils getInstance() {

        if (instance == null) {
            instance = new UmengUpdateUtils();
        }
        return instance;
    }

    private UmengUpdateUtils() {

    }

    public void umengVersionUpdate(final boolean isShowToast) {
        // Auto popup is turned off so that the listener below, not the SDK, decides what to show.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateCheckConfig(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus,
                                         final UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0: // has update
                        final UpdateResponse response = updateInfo;

                        // 当前版本没有忽略过 & 当前没有正在显示弹框
                        if (!isIgnore && !isShowing) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                    .setTitle("发现新版本V" + updateInfo.version)
                                    .setMessage(updateInfo.updateLog)
                                    .setPositiveButton("更新",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    downloadingFromResponse(response, context);
                                                    dialog.dismiss();
                                                    isShowing = false;
                                                }
                                            });
                            // Without cancel, the dialog closes only through its buttons, and
                            // those buttons are the only places that reset isShowing.
                            builder.setCancelable(false);
                            // 非强制更新时才提供忽略按钮
                            if (!WulingManager.isOpen(MANDATORY_UPDATE)){
                                builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        isIgnore = true;
                                        dialogInterface.dismiss();
                                        isShowing = false;
                                    }
                                });
                            }
                            builder.create().show();
                            isShowing = true;
                        }

                        break;

                    case 1: // has no update
                        // Status 1 shows a toast only when isShowToast is true. Status codes other
                        // than 0 and 1 are ignored.
                        if (isShowToast)
                            Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_LONG)
                                    .show();
                        break;


                }
            }
        });
        UmengUpdateAgent.update(context);
    }

    private void downloadingFromResponse(UpdateResponse response,Context activity){
        // Installs the file once a download started below finishes with a non-null path.
        UmengUpdateAgent.setDownloadListener(new UmengDownloadListener()
        {
            @Override
            public void OnDownloadStart() {
            }
            @Override
            public void OnDownloadUpdate(int progress) {
            }
            @Override
            public void OnDownloadEnd(int result, String file) {
                if (file != null) {
                    UmengUpdateAgent.startInstall(context,new File(file));
                }
            }
        });
        // A file already downloaded for this response is installed at once. Otherwise the home
        // screen is brought up and the download is started.
        File downloadFile= UmengUpdateAgent.downloadedFile(context,response);
        if(downloadFile!=null){
            UmengUpdateAgent.startInstall(context,downloadFile);
        }
        else {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            context.startActivity(home);
            UmengUpdateAgent.startDownload(context, response);
        }
    }

    public  boolean isIgnore() {
        return isIgnore;
    }

    public void setIsIgnore(boolean isIgnore) {
        this.isIgnore = isIgnore;
    }

}
