/*
 * Resolves folders under the external storage root and creates any that are missing. The base
 * folder "wulingd" is made in the constructor, and Photo and per-user Excel_ subfolders are made
 * inside it. getPhotoPath and getExcelPath both store their result in the same photoPath field, so
 * that field holds whichever was called last.
 */
package com.calrenor.wuling.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {

    private String vdPath;
    private String photoPath;

    public FileUtil() {
        this.vdPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()+ File.separator+"wulingd";
        File file = new File(vdPath);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    public String getVdPath() {
        return vdPath;
    }

    public String getPhotoPath() {
        photoPath = vdPath + "/Photo";
        File file = new File(photoPath);
        if (!file.exists()) {
            file.mkdir();
        }

        return photoPath;
    }

    public String getExcelPath(String userId) {
        photoPath = vdPath + "/Excel_"+userId;
        File file = new File(photoPath);
        if (!file.exists()) {
            file.mkdir();
        }

        return photoPath;
    }

    public String getTheFolderPath(String folderName){

        String path = Environment.getExternalStorageDirectory().getPath() + "/" + folderName;
        File photoFile = new File(path);

        if (!photoFile.exists()) {
            // mkdir creates only the last level, so a nested folderName needs its parent folders
            // to exist already.
            photoFile.mkdir();
        }

        return path;
    }

}
