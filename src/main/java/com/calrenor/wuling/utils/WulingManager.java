/*
 * Fetches remote configuration and versioned resource archives from a config service, decrypting
 * each JSON response with AES keyed from the app secret. init must run first: it stores the key,
 * secret, version and tenant code in static fields and creates the single instance, whose
 * constructor sets the shared context and preference helper that isOpen, getString, getConfig and
 * getFile depend on. getConfig copies each entry of the response's data object into shared
 * preferences. getFile lists the files for a model and downloads those whose version differs from
 * the one on disk; downloadFile checks each download's MD5, saves it under ZipFile, unpacks it
 * into File/<name>/<version> and removes the older version folders.
 */
package com.calrenor.wuling.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.euler.andfix.patch.PatchManager;
import com.calrenor.wuling.WulingApplication;
import com.calrenor.wuling.bean.FileBean;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.Header;

/**
 * Nearly all state is static; the one instance held in manager is created by init, and its
 * constructor fills the static context and spUtil used by the static methods.
 */
public class WulingManager {

    private static String appKey; //定制商Key
    private static String appSecret; //定制商Secret

    private static String version;//当前APP版本

    /**
     * The base address comes from the wuling.config system property, falling back to the default
     * given here; both endpoints below are built from it once, when the class loads.
     */
    private static final String baseUrl = System.getProperty("wuling.config", "http://app.config-service.example");
    private static final String baseConfigUrl =baseUrl +"/api/v1/config.shtml";
    private static final String baseFileUrl = baseUrl + "/api/v1/file/";

    /**
     * One client is shared by every request made in this class.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient(false,80,443); //支持http和https的请求
    /**
     * Stays null until init has run, so isOpen, getString and getConfig need init first.
     */
    private static SharedPreferenceUtil spUtil;
    private static Context context;
    /**
     * Config item names that callers can pass to isOpen or getString.
     */
    public static final String MANDATORY_UPDATE = "mandatory_update";
    public static final String DISABLE_MESSAGE = "disable_message";
    public static final String DISABLE_APP = "disable_app";
    public static final String START_IMAGE  = "start_image";


    private static WulingManager manager;

    /*外部文件路径 PATH*/
    private static File baseFile;
    private static PatchManager mPatchManager;
    private static String tenantCode;//当前租户编码


    //app的一些基础信息
    public static synchronized void init(String appKey, String appSecret, String appVersion, String tenantCode){

        // Each call replaces these four values, so later requests use the newest ones.
        WulingManager.appKey = appKey;
        WulingManager.appSecret = appSecret;
        WulingManager.version = appVersion;
        WulingManager.tenantCode = tenantCode;

        // The constructor runs only on the first call, so context and spUtil are set up once.
        if(manager==null)
            manager = new WulingManager();
    }


    private WulingManager(){

        // WulingApplication.globalContext must already be set before init is called.
        this.context = WulingApplication.globalContext.getApplicationContext();
        spUtil = spUtil.getInstance(context);

        try{
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionCode;
        }catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

    }


    public static boolean isOpen(String configName)
    {
        // A missing item defaults to "0" and so reads as off.
        String open = spUtil.getString(configName,"0");
        // Only the value 1, ignoring surrounding spaces, counts as on: " 1 " gives true, while
        // "true" or "yes" give false.
        return open.trim().equals("1");
    }


    public static String getString(String configItem)
    {
        // Returns an empty string when the item has never been stored.
        return spUtil.getString(configItem, "");
    }

    /**
     * 获取配置信息
     */
    public static void getConfig(){

        // Built from the values passed to init; if init has not run, string concatenation inserts
        // the text null for each value.
        String url = baseConfigUrl+"?appkey="+appKey+"&version="+version+"&tenantCode="+tenantCode;
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                try{

                    //返回配置信息
                    String resJson  = new String(bytes);
                    // The body is Base64 text of AES ciphertext; a failed decode or a missing data
                    // object ends up in the catch below.
                    String configJson = aesDecode(resJson, appSecret);
                    LogUtil.i("configjson:"+configJson);

                    // The decrypted JSON is expected to hold its settings in an object under the
                    // key data.
                    JSONObject jsonObject = (JSONObject) JSON.parseObject(configJson).get("data");
                    Set<Map.Entry<String,Object>> jobSet = jsonObject.entrySet();
                    Iterator<Map.Entry<String,Object>> iterator = jobSet.iterator();
                    Map.Entry entry;

                    while(iterator.hasNext()){

                        entry = iterator.next();
                        String key = (String) entry.getKey();
                        // Each value is cast to String, so a number or boolean value throws,
                        // ending the loop; entries already stored before it are kept.
                        String value =(String)entry.getValue();
                        // Each key overwrites its earlier value, and keys absent from the response
                        // keep what they had.
                        spUtil.setString(key, value);
                    }
                }
                catch(Exception e)
                {
                    LogUtil.e("获取配置文件出错!");
                }
            }

            // On HTTP failure nothing changes and the stored config stays as it was.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }


    /**
     * 获取文件，并解压缩
     */
    public static void getFile(final String model){

        if(baseFile == null){

            // All downloaded and unpacked files live under the wuling folder in the app's external
            // files directory.
            baseFile = new File(context.getExternalFilesDir(null),"wuling");
        }

        if(!baseFile.exists()){

            baseFile.mkdir();
        }

        // The file list is requested per app key, app version and model.
        String url = baseFileUrl+appKey+"/"+version+"/"+model;
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String aesStr = new String(bytes);
                LogUtil.i("aesStr:"+aesStr);
                String json = aesDecode(aesStr, appSecret);
                LogUtil.i("json:"+json);

                // When decryption fails or yields an empty string, no files are checked or
                // downloaded.
                if(!TextUtils.isEmpty(json)){

                    FileBean fileBean = com.alibaba.fastjson.JSON.parseObject(json, FileBean.class);

                    List<FileBean.DataEntity> dataList = fileBean.getData();

                    for(int j = 0;j<dataList.size();j++){

                        FileBean.DataEntity data = dataList.get(j);

                        // Only entries whose version differs from the one already unpacked are
                        // downloaded; each download runs as its own request.
                        if(checkVersion(data)){   //判断版本

                            downloadFile(data, appSecret);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * 校验简单加密串
     * @param fileBean
     * @return
     */
    private static boolean checkSha1(String json,FileBean fileBean,String appSecret){

        boolean verify = false;

        String sign          = fileBean.getSign();           //服务器传来的校验串
        String timestamp     = fileBean.getTimestamp();      //服务器的时间戳

        String localSign = Sha1Util.SHA1(json+timestamp+appSecret); //本地的校验串

        if(localSign.equals(sign)){//简单的校验串

            verify = true;
        }

        return verify;
    }

    /**
     * 校验文件版本
     * @param data
     * @return
     */
    private static boolean checkVersion(FileBean.DataEntity data){

        boolean verify = true;

        String fileName = data.getFileName(); //文件名称
        int versionCode = data.getVersionCode();

        // baseFile must already be set, which getFile does before calling this.
        File fileS = new File(baseFile + "/File");
        File[] filesS = fileS.listFiles();//获取到目录下所有文件

        if(filesS!=null && filesS.length>0){

            for (File f:filesS){

                if(f.getName().equals(fileName))//判断是否为同名目录
                {
                    File[] verfiles = f.listFiles(); //获取到版本目录

                    try{

                        // Takes the first child as the local version, which relies on downloadFile
                        // leaving only one version folder per name.
                        int clientVersion = Integer.parseInt(verfiles[0].getName()); //得到本地的版本号

                        if(versionCode == clientVersion){

                            verify = false; //如果版本号码相同,则不再进行文件更新
                        }
                    }
                    catch(Exception e)
                    {
                        verify = true;//读取本地版本号出错
                    }
                }

            }
        }

        return verify;
    }


    /**
     * 下载文件
     * @param data
     * @param appSecret
     */
    public static void downloadFile(final FileBean.DataEntity data,final String appSecret){

        final String fileUrl = data.getFileURL();
        final String fileName = data.getFileName(); //文件名称
        final int versionCode = data.getVersionCode(); //版本号
        final String md5 = data.getMd5();


        client.get(fileUrl, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int i, Header[] headers, final byte[] bytes) {

                // Hashing, writing and unpacking run in doInBackground, and the resulting folder,
                // or null, is handed to onPostExecute.
                new AsyncTask()
                {

                    @Override
                    protected void onPreExecute()
                    {
                        super.onPreExecute();
                    }

                    @Override
                    protected Object doInBackground(Object[] objects)
                    {
                        File decFile = null;
                        // On an MD5 mismatch nothing is written and the result is null.
                        boolean verify = checkMD5(bytes, md5);
                        if(verify){

                            // The raw bytes are first saved as ZipFile/<name>.zip, then unpacked
                            // into File/<name>/<version>.
                            File file = zip(bytes,fileName);
                            if(file!=null){
                                decFile = unZip(file, fileName, versionCode+"");
                            }

                            // Every sibling of the new version folder is deleted, so only one
                            // version stays per name, which checkVersion depends on.
                            if (decFile != null) {
                                File[] verfiles = decFile.getParentFile().listFiles();
                                for (File f : verfiles) {
                                    if (!f.equals(decFile)) {//删除老的版本
                                        deleteDir(f);
                                    }
                                }
                            }
                        }

                        return decFile;
                    }

                    @Override
                    protected void onPostExecute(Object decFile)
                    {
                        super.onPostExecute(decFile);
                        // Null here means the hash did not match or writing or unpacking failed.
                        if(decFile!=null){

                            File ff = (File)decFile;
                            String filesss = ff.listFiles()[0].getName();
                            LogUtil.i("fileName:"+filesss);
                            if(filesss.endsWith("apatch")){

                            }
                            Log.i("test", "文件路径:" + ff.getAbsolutePath());
                            }
                    }
                }.execute();

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }


    /**
     * Hashes the body in 1024-byte chunks. For a length of 2500, the loop feeds bytes 0 to 1024
     * and 1024 to 2048, and the tail feeds the remaining 452 bytes. For a length of exactly 2048,
     * the loop feeds one chunk and the tail feeds the second.
     */
    private static boolean checkMD5(byte[] body,String md5){
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        byte[] b ;
        int i = 0;
        final int inc = 1024;
        final int max = body.length;
        for(;i+inc<max;i+=inc){
            b = Arrays.copyOfRange(body,i,i+inc);
            md.update(b);
        }
        if(i<max){
            b = Arrays.copyOfRange(body,i,max);
            md.update(b);
        }
        byte[] result = md.digest();
        BigInteger bi = new BigInteger(1,result);
        // The hash is written as 32 lowercase hex digits padded with leading zeros, so the
        // expected md5 only matches if it is lowercase as well.
        String myMD5 = String.format("%032x", bi);

        return myMD5.equals(md5)?true:false;
    }

    /**
     * Only writes the body as-is to ZipFile/<fileName>.zip, in the same 1024-byte chunks; any
     * exception gives null.
     */
    private static File zip(byte[] body,String fileName) {
        try {
            byte[] b;
            int i = 0;
            final int inc = 1024;
            final int max = body.length;
            File baseFile = new File(WulingManager.baseFile, "/ZipFile");
            if (!baseFile.exists())
                baseFile.mkdir();

            File file = new File(baseFile, fileName + ".zip");
            // Has no effect if the file already exists; the FileOutputStream below then truncates
            // it, so a new download replaces the old one.
            file.createNewFile();

            OutputStream os = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(os);

            try {
                for (; i + inc < max; i += inc) {
                    b = Arrays.copyOfRange(body, i, i + inc);
                    bos.write(b);
                }
                if (i < max) {
                    b = Arrays.copyOfRange(body, i, max);
                    bos.write(b);
                }

                bos.flush();
            } finally {
                bos.close();
                os.close();
            }
            if(file.exists() ){
                if(file!=null)
                    return file;
                else
                    return null;
            }
            else
                return null;

        } catch (Exception e) {
            Log.e("test", e.toString());
            e.printStackTrace();

            return null;
        }

    }


    /**
     * Extracts every entry into File/<fileName>/<versionName>/ and returns that folder, or null
     * after any failure.
     */
    private static File unZip(File inF,String fileName,String versionName){

        File baseFile = new File(WulingManager.baseFile,"/File/");
        if(!baseFile.exists())
            baseFile.mkdir();

        File file = new File(baseFile,fileName);
        if(!file.exists())
            file.mkdir();

        File versionFile = new File(file,versionName+"/");
        if(!versionFile.exists())
            versionFile.mkdir();

        String targetDir=versionFile.getAbsolutePath();

        try {
            ZipFile zipFile = new ZipFile(inF);
            try {
                Enumeration en = zipFile.entries();
                ZipEntry zipEntry = null;

                while (en.hasMoreElements())
                {

                    zipEntry = (ZipEntry) en.nextElement();
                    String entryName = zipEntry.getName() ;
                    InputStream in = zipFile.getInputStream(zipEntry);
                    try {

                        String outFileName = targetDir+"/"+entryName;

                        String canonicalTarget = new File(targetDir).getCanonicalPath();
                        String canonicalOut = new File(outFileName).getCanonicalPath();
                        // Skips any entry whose resolved path is not strictly inside the target
                        // folder; for example, an entry named ../x resolves to File/<fileName>/x
                        // and is skipped.
                        if (!canonicalOut.startsWith(canonicalTarget + File.separator)) {
                            in.close();
                            continue;
                        }

                        // Creates the entry's parent folders. For a directory entry named a/, this
                        // creates .../a, and the isDirectory check below then skips the entry.
                        String outPath = outFileName.substring(0, outFileName.lastIndexOf( '/' ));

                        File parentFile = new File(outPath);

                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }

                        if(new File(outFileName).isDirectory()){
                            continue;
                        }

                        OutputStream out = null;
                        // An existing file at the same path is overwritten.
                        out = new FileOutputStream(outFileName);
                        try {
                            byte buf1[] = new byte[1024];
                            int len;
                            while((len=in.read(buf1))>0)
                            {
                                out.write(buf1,0,len);
                            }
                            in.close();
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
                }
            } finally {
                zipFile.close();
            }

        } catch (Exception e) {

            e.printStackTrace();
            LogUtil.e("解压文件时出错了!");
            // A half-extracted version folder is removed so that a partial version is not left on
            // disk.
            deleteDir(versionFile); //将解压目标文件夹删除了
            versionFile = null;

        }
        return versionFile;
    }


    /**
     * Deletes depth-first, removing children before their folder, because File.delete does not
     * remove a folder that still has contents.
     */
    private static void deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i=0; i<children.length; i++) {
                deleteDir(new File(dir, children[i]));
            }
        }
        dir.delete();
    }


    /**
     * DES-decrypts sFile into a sibling file named <fileName>.zip and returns it; any exception
     * gives null.
     */
    public File decryptFile(File sFile,String fileName,String key){

        File file = null;
        try{
            //获取文件的绝对路径
            String sPath = sFile.getAbsolutePath();
            String index = "/";


            // For example, the source /a/b/x.enc with fileName y is written to /a/b/y.zip.
            String dPath = sPath.substring(0, sPath.lastIndexOf(index)+1)+fileName+".zip"; //将加密的文件，解密到同节点下
            file = new File(dPath);

            if(!file.exists())
                file.createNewFile();



            // Plain "DES" leaves the mode and padding to the provider's default.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, getKey(key));

            InputStream is =  new FileInputStream(sFile);
            try {
                OutputStream out = new FileOutputStream(dPath);
                try {
                    CipherOutputStream cos = new CipherOutputStream(out, cipher);

                    byte[] buffer = new byte[1024];
                    int r;
                    while((r = is.read(buffer)) >= 0){

                        cos.write(buffer,0,r);
                    }
                    // Closing the cipher stream processes and writes the final block.
                    cos.close();
                } finally {
                    out.close();
                }
            } finally {
                is.close();
            }

            return file;

        }catch(Exception e){
            file = null;
        }
        return  file;

    }


    /**
     * Uses the first 8 bytes of the key string in the platform charset, zero-padded when shorter
     * and cut off when longer; for example, "abc" becomes a, b, c followed by five zero bytes.
     */
    public Key getKey(String strKey){
        try{
            byte[] byteKey = strKey.getBytes();
            byte[] byteTemp=new byte[8];

            for(int i=0;i<byteTemp.length;i++){

                if(i<byteKey.length)
                    byteTemp[i] = byteKey[i];
            }
            return new SecretKeySpec(byteTemp,"DES");
        }
        catch(Exception e){

            throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
        }
    }


    /**
     * Base64-decodes src, then decrypts it with AES using a 16-byte key taken from the MD5 of key.
     * Any failure, such as bad Base64, a wrong key or bad padding, is printed and returns null,
     * which callers treat as no data.
     */
    public static String aesDecode(String src,String key){

        String dSrc = null;
        try{

            byte[] bSrc = base64Decode(src);
            // Keeps the first 16 of the 32 hex characters, so the AES-128 key is those 16 ASCII
            // characters, not raw digest bytes.
            String md5Key = getMD5(key).substring(0,16);

            SecretKeySpec secretKeySpec = new SecretKeySpec(md5Key.getBytes(), "AES");
            // Plain "AES" leaves the mode and padding to the provider's default.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE,secretKeySpec);

            byte[] bSource = cipher.doFinal(bSrc);

            dSrc = new String(bSource);
        }
        catch(Exception e){
            e.printStackTrace();
        }

        return dSrc;
    }

    public static byte[] base64Decode(String src){
        // Throws IllegalArgumentException on bad Base64 input, which aesDecode catches.
        byte[] bSrc = Base64.decode(src,Base64.DEFAULT);
        return bSrc;
    }

    /**
     * Hashes the string's platform-charset bytes and returns 32 lowercase hex digits, zero-padded,
     * in the same form checkMD5 compares against.
     */
    public static String getMD5(String src) throws NoSuchAlgorithmException {
        String md5Str = null;
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(src.getBytes());
        BigInteger bi = new BigInteger(1,md.digest());
        md5Str = String.format("%032x", bi);

        return md5Str;
    }
}
