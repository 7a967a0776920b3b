/*
 * Sends signed POST requests to the app server through one shared AsyncHttpClient, and downloads
 * files over a plain HttpURLConnection. exec and execImage take the base parameters from
 * getURLParameter and hand them, with the caller's parameters, to getFinalUrl. getFinalUrl signs
 * the merged set through getSign and SHA1, then writes only the base parameters and the sign into
 * the query string, while the caller's parameters travel in the POST body. Token, latitude and
 * longitude live in static fields that every later request reads, so they must be set before a
 * call for it to use them. Each response is parsed by ResponseJson and delivered to a
 * RequestListener.
 */
package com.calrenor.wuling.http;

import android.content.Context;
import android.text.TextUtils;

import com.bugtags.library.agent.instrumentation.HttpInstrumentation;
import com.calrenor.wuling.WulingApplication;
import com.calrenor.wuling.bean.CityAreaBean;
import com.calrenor.wuling.config.HttpConfig;
import com.calrenor.wuling.http.bean.RequestResultBean;
import com.calrenor.wuling.utils.LogUtil;
import com.calrenor.wuling.utils.ObjectUtil;
import com.calrenor.wuling.utils.Sha1Util;
import com.calrenor.wuling.utils.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.binary.Hex;
import org.apache.http.client.CookieStore;

/**
 * 网络请求工具类，基于AsyncHttpClient
 * 注：token、经纬度等保存在静态变量中，会影响之后发送的所有请求
 */
public class HttpUtil {
    /**
     * One client serves every request and is also the target of cancel, setCookieStore,
     * setUserAgent and addHeader, so settings made once apply to all later calls.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();
    public static final int CONNECTION_TIME_OUT = 1000 * 10;
    public static final int READ_TIME_OUT = 1000 * 10;

    static {
        // Runs once when the class loads, before any request can be sent, so the connection limit,
        // timeout and retry settings apply from the first call on.
        HttpClientConfig.initConfig(client);
    }

    private HttpUtil() {
    }

    /**
     * Held by reference: the setter replaces the list and the getter returns that same instance,
     * so every caller shares one list.
     */
    private static List<CityAreaBean> cityAreaList = new ArrayList<CityAreaBean>();

    public static List<CityAreaBean> getCityAreaList() {
        return cityAreaList;
    }

    public static void setCityAreaList(List<CityAreaBean> cityAreaList) {
        HttpUtil.cityAreaList = cityAreaList;
    }


    /**
     * getURLParameter and getHttpPerParas_Old read HttpConfig.APPTOKEN, so setting the token
     * through setAutoToken keeps this field and that copy in step.
     */
    private static String autoToken = "";

    public static String getAutoToken() {
        return autoToken;
    }

    public static void setAutoToken(String autoToken) {
        HttpUtil.autoToken = autoToken;
        HttpConfig.APPTOKEN = autoToken;
    }


    /**
     * Both coordinates start empty; getSign skips blank values, so empty coordinates are still
     * sent in the URL but are left out of the signature.
     */
    private static String latitude = "";

    private static String longtitude = "";

    public static String getLatitude() {
        return latitude;
    }

    public static void setLatitude(String latitude) {
        HttpUtil.latitude = latitude;
    }

    public static String getLongtitude() {
        return longtitude;
    }

    public static void setLongtitude(String longtitude) {
        HttpUtil.longtitude = longtitude;
    }


    /**
     * Passing true lets requests that are already running be interrupted, not only those still
     * waiting.
     */
    public static void cancel(Context context) {
        client.cancelRequests(context, true);
    }

    //根据服务器标准构造请求所需参数
    public static Map<String, String> getURLParameter() {
        // A fresh map is built on each call, so the timestamp is the current time in milliseconds;
        // sign is an empty placeholder that getFinalUrl overwrites after signing.
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_key", HttpConfig.APPKey);
        map.put("timestamp", String.valueOf(new Date().getTime()));
        map.put("sign", "");
        map.put("platform", "Android");
        map.put("version", WulingApplication.version);
        map.put("token", HttpConfig.APPTOKEN);
        map.put("longitude", longtitude);
        map.put("latitude", latitude);
        map.put("app", WulingApplication.app);
        return map;
    }

    //根据服务器标准生成签名(参照服务器端签名生成算法)
    public static String getSign(Map<String, String> parameter, String secret) {
        // Every key except sign is collected, so neither the placeholder nor an older signature
        // feeds into its own digest.
        Set<String> set = parameter.keySet();
        Iterator<String> iterator = set.iterator();
        List<String> keylist = new ArrayList<String>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!key.equals("sign")) {
                keylist.add(key);
            }
        }
        // Sorting makes the result independent of HashMap order, and keys with a blank value are
        // skipped. Example: {b=2, a=1, c=, sign=x} with secret S builds the string a1b2S, and the
        // SHA-1 hex of that string is returned.
        Collections.sort(keylist);
        StringBuilder query = new StringBuilder();
        for (String key : keylist) {
            String value = parameter.get(key);
            if (StringUtils.isNotBlank(key) && StringUtils.isNotBlank(value)) {
                query.append(key).append(value);
            }
        }
        query.append(secret);
        String digest = SHA1(query.toString());
        return digest;
    }
    //根据服务器标准生成SHA1加密
    public static String SHA1(String s) {
        MessageDigest digest;
        String digestStr = "";
        try {
            // The bytes come from the platform default charset; on NoSuchAlgorithmException the
            // empty string set above is returned instead of a digest.
            digest = MessageDigest.getInstance("SHA-1");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            digestStr = encodeHex(messageDigest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digestStr;
    }
    //根据服务器标准生成encodeHex
    public static String encodeHex(byte[] input) {
        // Hex.encodeHexString gives two lowercase hex digits per byte, so a SHA-1 digest becomes a
        // 40-character string.
        return Hex.encodeHexString(input);
    }
    /**
     * @param url            服务器地址
     * @param apiname        服务名称
     * @param baseParameter  基本参数
     * @param param          其他参数
     * @return 包含所有参数  的完整url
     */
    @SuppressWarnings("unchecked")
    public static String getFinalUrl(String url, String apiname, Map baseParameter, Map param) {
        //所有参数
        Map<String, String> allParam = new HashMap<String, String>();
        // The signature covers the base and the caller parameters together, but only baseParameter
        // is written into the URL below; the caller's values reach the server in the request body.
        allParam.putAll(baseParameter);
        if ((param != null) && (param.size() > 0)) {
            allParam.putAll(param);
        }
        //生成签名
        String sign = getSign(allParam, HttpConfig.APPSecret);
        // This writes into the caller's map and replaces the empty sign from getURLParameter, so
        // the query string carries the signature.
        baseParameter.put("sign", sign);
        //用签名后的参数重新构造url
        String requestUrl = url + apiname + "?";
        Set<String> set = baseParameter.keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Values are appended as they are, in the map's iteration order, and each pair is
            // followed by &.
            requestUrl += key + "=" + baseParameter.get(key) + "&";
        }
        // Drops the last character, the trailing &, so for example api?a=1& becomes api?a=1.
        requestUrl = requestUrl.substring(0, requestUrl.length() - 1);
        return requestUrl;
    }
    //获取错误的信息
    public static String getErrorMsg(RequestResultBean resultInfo) {
        // A network error or a body that is not JSON holds no JSON object, only its own message.
        return resultInfo.getJsonObj() != null ? resultInfo.getJsonObj().getString("errorMsg") // 调取错误信息
                : resultInfo.getMsg();
    }

    /**
     * 获取旧的参数
     */
    public static String getHttpPerParas_Old() {
        long timestamp = System.currentTimeMillis();// 时间戳
        List<String> parasList = new ArrayList<String>();
        parasList.add(timestamp + "");
        parasList.add(HttpConfig.APPKey);
        parasList.add(HttpConfig.APPTOKEN);
        // The timestamp, app key and token are sorted as strings, joined and hashed with Sha1Util.
        // The token takes part in the signature even when it is empty, but it is appended to the
        // query only when getAutoToken is non-empty.
        Collections.sort(parasList);
        StringBuilder temp = new StringBuilder();
        for (String string : parasList) {
            temp.append(string);
        }
        String signature = Sha1Util.SHA1(temp.toString());
        // Returns a query suffix that starts with ?, to be appended to a base URL.
        String urlStr = "?appkey=" + HttpConfig.APPKey +
                "&timestamp=" + timestamp +
                "&signature=" + signature;
        // 将users 登录token添加进去
        if (!TextUtils.isEmpty(getAutoToken())) {
            urlStr += "&token=" + getAutoToken();
        }
        return urlStr;
    }

    /**
     * 无参数的请求
     *
     * @param apiTag   接口TAG
     * @param listener 回调
     */
    public static void exec(String apiTag, RequestListener listener) {
        exec(apiTag, null, listener);
    }

    /**
     * @param apiTag   服务名称
     * @param paramMap 请求参数
     * @param listener 回调
     */
    public static void exec(String apiTag, Map<String, String> paramMap, RequestListener listener) {
        // A null map becomes an empty one, so only whether the caller gave any parameters picks
        // the branch below.
        if (paramMap == null) {
            paramMap = ObjectUtil.newHashMap();
        }
        Map baseParamMap = HttpUtil.getURLParameter();
        try {
            // If building the URL or posting throws, the exception is only printed and the
            // listener is never called.
            String url = HttpUtil.getFinalUrl(HttpConfig.SERVERURL, apiTag, baseParamMap, paramMap);
            //有其他参数时放入HTTP请求体中提交
            if ((paramMap == null) || (paramMap.isEmpty())) {
                // With no caller parameters the POST has no body; otherwise the same parameters
                // that were signed are sent as form fields.
                client.post(url, new ResponseJson(listener));
            } else {
                RequestParams params = new RequestParams(paramMap);
                client.post(url, params, new ResponseJson(listener));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param apiTag     服务名称
     * @param paramMap   请求参数
     * @param imgPara    请求参数名
     * @param file       文件
     * @param listener   回调
     */
    public static void execImage(String apiTag, Map<String, String> paramMap, String imgPara, File file, RequestListener listener) {
        if (paramMap == null) {
            paramMap = ObjectUtil.newHashMap();
        }
        Map baseParamMap = HttpUtil.getURLParameter();
        try {
            String url = HttpUtil.getFinalUrl(HttpConfig.SERVERURL, apiTag, baseParamMap, paramMap);
            // allParamMap mirrors the request body; the file is also added to the posted params
            // below.
            Map allParamMap = new HashMap();
            if (paramMap != null && !paramMap.isEmpty()) {
                allParamMap.putAll(paramMap);
            }
            allParamMap.put(imgPara, file);//重新拼请求体  imgPara/file文件名称
            // The body holds the caller's parameters plus the file under imgPara; the file is not
            // part of the signature, since getFinalUrl only saw paramMap.
            RequestParams params = new RequestParams(paramMap);
            params.put(imgPara, file);
            client.post(url, params, new ResponseJson(listener));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void setCookieStore(Context context) {
		// PersistentCookieStore keeps cookies across app restarts, so a server session can survive
		// a process restart.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				context);
		setCookieStore(myCookieStore);
	}
    
    /**
	 * 设置对象存储的cookie
	 * @param cookies
	 */
	public static void setCookieStore(CookieStore cookies) {
		client.setCookieStore(cookies);
	}

    /**
     * 设置用户代理
     * @param userAgent
     */
    public static void setUserAgent(String userAgent){
    	client.setUserAgent(userAgent);
    }

    /**
     * Adds a header to every later request made by the shared client.
     */
    public static void addHeader(String key, String value){
    	client.addHeader(key, value);
    }
    
    /**
     * 文件下载
     *
     * @param url
     * @param savePath
     */
    public static boolean downloadFile(String url, String savePath) {
        // Returns true only when the whole body has been copied. Any IOException, such as a failed
        // connect, read or write, is logged and turns into false, and the connection is
        // disconnected in either case.
        HttpURLConnection connection = null;
        try {
            //load the url
            URL u = new URL(url);
            byte buffer[] = new byte[1024];
            // The connection is wrapped by HttpInstrumentation before use; both timeouts are set
            // to 10 seconds.
            connection = (HttpURLConnection) HttpInstrumentation.openConnection(u.openConnection());
            //setup properties
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            InputStream inputStream = connection.getInputStream();
            File saveFile = new File(savePath);
            int count;
            // FileOutputStream creates the file at savePath, or overwrites it if it already
            // exists.
            OutputStream outStream = new FileOutputStream(saveFile);
            try {
                // Copies the body in chunks of up to 1024 bytes until read returns -1 at the end
                // of the stream.
                while ((count = inputStream.read(buffer)) != -1)
                    outStream.write(buffer, 0, count);
                outStream.flush();
            } finally {
                if (outStream != null)
                    outStream.close();
            }
        } catch (IOException e) {
            LogUtil.e("hezhi", "downloadFile: \n" + e + "\n" + url );
            return false;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        return true;
    }

    //以下是HTTP请求的一些配置的 讲解和设置
    public static class HttpClientConfig {

        //默认socket连接超时时
        private static final int DEFAULT_SOCKET_TIMEOUT = 10 * 1000;
        //默认最大连接数
        private static final int DEFAULT_MAX_CONNECTIONS = 5;
        //默认异常重复链接充数
        private static final int DEFAULT_MAX_RETRIES = 5;
        //默认延迟时间
        private static final int DEFAULT_RETRY_SLEEP_TIME_MILLIS = 1500;

        /**
         * Allows up to 5 parallel connections and a 10 second timeout, and retries a failed
         * request up to 5 times with 1.5 seconds between attempts.
         */
        public static void initConfig(AsyncHttpClient client) {
            client.setMaxConnections(DEFAULT_MAX_CONNECTIONS);
            client.setTimeout(DEFAULT_SOCKET_TIMEOUT);
            client.setMaxRetriesAndTimeout(DEFAULT_MAX_RETRIES, DEFAULT_RETRY_SLEEP_TIME_MILLIS);
        }
    }

}
