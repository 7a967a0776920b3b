/*
 * Response wrapper for a file list. It wraps a sign, a message, a timestamp and a boolean state
 * around a list of file entries. Each entry carries manager and version ids, a version code, a
 * file name, a URL, md5 text and a deletion flag held as an int. Fields are private and reached
 * only through setters and getters, with isState for the boolean.
 */
package com.calrenor.wuling.bean;

import java.util.List;

public class FileBean {


    private String sign;
    private String message;
    private String timestamp;
    private boolean state;

    /**
     * Null until setData is called; getData hands back this same list.
     */
    private List<DataEntity> data;

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public String getSign() {
        return sign;
    }

    public String getMessage() {
        return message;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public boolean isState() {
        return state;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Static nested, so entries can be created without an outer FileBean.
     */
    public static class DataEntity {
        private int idAppFileManager;
        private int idAppVersion;
        private int versionCode;
        private String fileName;
        private String fileURL;
        /**
         * Stored exactly as given; nothing in this class computes or checks it.
         */
        private String md5;
        /**
         * Held as an int, not a boolean; this class attaches no meaning to its values.
         */
        private int isDel;

        public void setIdAppFileManager(int idAppFileManager) {
            this.idAppFileManager = idAppFileManager;
        }

        public void setIdAppVersion(int idAppVersion) {
            this.idAppVersion = idAppVersion;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setFileURL(String fileURL) {
            this.fileURL = fileURL;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setIsDel(int isDel) {
            this.isDel = isDel;
        }

        public int getIdAppFileManager() {
            return idAppFileManager;
        }

        public int getIdAppVersion() {
            return idAppVersion;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFileURL() {
            return fileURL;
        }

        public String getMd5() {
            return md5;
        }

        public int getIsDel() {
            return isDel;
        }
    }
}
