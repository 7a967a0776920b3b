/*
 * Sends signed POST requests to HttpConfig.SERVERURL plus a method name and wraps the outcome in a
 * RequestResultInfo whose code is 0 on success and -1 on failure. Each request method first calls
 * getInitHttp, which signs the common URL parameters together with the caller's fields and returns
 * the query string appended to the URL. getJsonDataByPost sends fields and files through Apache
 * HttpClient. The two postRequest overloads write a multipart body by hand over HttpURLConnection,
 * one for a Bitmap and one for a File. The request methods do their network I/O on the calling
 * thread.
 */
package com.calrenor.wuling.http.uploadfile;

import android.graphics.Bitmap;

import com.bugtags.library.agent.instrumentation.HttpInstrumentation;
import com.calrenor.wuling.config.HttpConfig;
import com.calrenor.wuling.http.HttpUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求数据
 * 
 */
public class RequestExecute {

	public static final String SUCCESS = "1";
	public static final String FAILURE = "0";
	private static final String TAG = "uploadFile";
	/**
	 * Two minutes in milliseconds, used as both connect and read timeout by the HttpURLConnection
	 * uploads; the HttpClient path uses its own 20 s and 50 s.
	 */
	private static final int TIME_OUT = 120 * 1000;
	private static final String CHARSET = "UTF-8";
	/**
	 * Static client that shutdownHttp closes; getJsonDataByPost builds a local client of its own
	 * instead of using this one.
	 */
	private static HttpClient httpClient = null;
	
	/**
	 * 获取公有请求参数
	 * @return
	 */
	private static String getInitHttp(HashMap<String, String> paras) {
		// The signature covers the common URL parameters plus the caller's fields, but only the
		// common parameters and the sign go into the returned query; the fields travel in the
		// request body, and the Bitmap upload also appends them after this query.
		Map<String, String> nmap = new HashMap<String, String>();// 用来签署的参数
		Map urlParameter = HttpUtil.getURLParameter();
		nmap.putAll(urlParameter);
		if (paras != null && paras.size() > 0) {
			nmap.putAll(paras);
		}		
		String sign = HttpUtil.getSign(nmap, HttpConfig.APPSecret);		
		// Adds sign to the map returned by HttpUtil.getURLParameter, so the query always holds at
		// least one pair and ends with a trailing '&' before the trim.
		urlParameter.put("sign", sign);
		String requesturl = "?";
		Set<String> set = urlParameter.keySet();
		Iterator<String> iterator = set.iterator();
		while(iterator.hasNext()){
			String key=iterator.next();
			requesturl+=(key+"="+urlParameter.get(key)+"&");
		}
		// With {a=1, sign=X} the loop builds "?a=1&sign=X&" and this returns "?a=1&sign=X"; pair
		// order follows HashMap iteration.
		return requesturl.substring(0, requesturl.length() - 1);
	}

	/**
	 * 获取服务器端post请求返回JSON数据
	 * 
	 * @param method
	 * @param paras
	 * @return
	 */
	public static RequestResultInfo getJsonDataByPost(String method, HashMap<String, String> paras) {
		// Same as the three-argument form with no files.
		return getJsonDataByPost(method, paras, null);
	}

	/**
	 * 获取服务器端post请求返回JSON数据
	 * 
	 * @param method
	 * @param paras
	 * @return
	 */
	public static RequestResultInfo getJsonDataByPost(String method, HashMap<String, String> paras,
			HashMap<String, File> files) {
		RequestResultInfo result = new RequestResultInfo();
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);// 连接超时20秒
		HttpConnectionParams.setSoTimeout(httpParams, 50000);// 读取超时50秒
		// A new client for each call, with 20 s connect and 50 s read timeouts; it is not stored
		// in the static field.
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		// A null paras gets through getInitHttp but throws on entrySet below, which ends in the
		// catch with code -1.
		String url_per = getInitHttp(paras);
		HttpPost httpPost = new HttpPost(HttpConfig.SERVERURL + method + url_per);
		MultipartEntity entity = new MultipartEntity();
		try {
			// 普通参数传递
			for (Map.Entry<String, String> item : paras.entrySet()) {
				// Null values are skipped; each other value becomes a UTF-8 text part under its
				// key.
				if (item.getValue() != null)
					entity.addPart(item.getKey(), new StringBody(item.getValue().toString(), Charset.forName("UTF-8")));
			}
			if (files != null) {
				for (Map.Entry<String, File> item : files.entrySet()) {
					if (item.getValue() != null)
						entity.addPart(item.getKey(), new FileBody(item.getValue()));
				}
			}
			httpPost.setEntity(entity);
			HttpResponse response = null;
			// The local client is never null, so instanceof is true and the request always goes
			// through HttpInstrumentation.execute.
			if (!(httpClient instanceof HttpClient)) {
				response = httpClient.execute(httpPost);
			} else {
				response = HttpInstrumentation.execute((HttpClient) httpClient, httpPost);
			}
			
			// On status 200 the body must be valid JSON, or the catch sets code -1; the parsed
			// object is stored in the result.
			if (response.getStatusLine().getStatusCode() == 200) {
				String responseEntity = EntityUtils.toString(response.getEntity());
				JSONObject resultJson = new JSONObject(responseEntity);
				result.setCode(0);
				result.setJsonObj(resultJson);
			} else {
				// Any status other than 200 sets -1 without a message.
				result.setCode(-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setCode(-1);
			result.setMessage("请求出现问题");
		}
		// Runs after both success and failure and releases the connection; by then the body has
		// already been read into a string.
		httpPost.abort();
		return result;
	}

	/**
	 * android上传图片到服务器
	 * 
	 * @param method
	 *            请求的接口
	 * @param paras
	 *            请求参数
	 * @param imgPara
	 *            图片对应的表单字段名
	 * @param bm
	 *            需要上传的图片
	 * @return 返回响应的内容
	 */
	public static RequestResultInfo postRequest(String method, HashMap<String, String> paras,String imgPara,Bitmap bm) {
		RequestResultInfo result = new RequestResultInfo();
		// Starts as failure so that a JSONException, whose catch sets nothing, still returns code
		// -1 with no message.
		result.setCode(-1);
		// A fresh random UUID for each request; every part separator and the closing line must use
		// the same value named in the Content-Type header below.
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		String PREFIX = "--", LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型
		String url_per = getInitHttp(paras);
		String path = HttpConfig.SERVERURL + method + url_per;
		StringBuffer params = new StringBuffer();
		// Builds "&k=v" pairs to append after the signed query: {a=1} gives "&a=1&", trimmed to
		// "&a=1"; with no fields only "&" remains and the trim leaves it empty.
		params.append("&");
		if (paras != null && paras.size() > 0) {
			for (Map.Entry<String, String> item : paras.entrySet()) {
				if (item.getValue() != null) {
					params.append(item.getKey());
					params.append("=");
					params.append(item.getValue());
					params.append("&");
				}
			}
		}
		if (params.length() > 0) {
			params.deleteCharAt(params.length() - 1);
		}
		path += params;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(path);
			conn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式
			conn.setRequestProperty("Charset", CHARSET); // 设置编码
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";" + "boundary=" + BOUNDARY);
			OutputStream outputSteam = conn.getOutputStream();
			if (paras != null && paras.size() > 0) {
				// Each field part starts with its own boundary line and ends with a line break;
				// field names go unquoted.
				StringBuffer formData = new StringBuffer();
				for (Map.Entry<String, String> item : paras.entrySet()) {
					if (item.getValue() != null) {
						formData.append(PREFIX + BOUNDARY + LINE_END).append("Content-Disposition: form-data; name=").append(item.getKey()).append(
								LINE_END + LINE_END).append(item.getValue()).append(LINE_END);
					}
				}
				// Field parts are encoded as UTF-8 and written straight to the connection stream,
				// ahead of the DataOutputStream that carries the image part.
				outputSteam.write((formData.toString())
						.getBytes("utf-8"));
			}
			DataOutputStream dos = new DataOutputStream(outputSteam);
			if (bm != null) {
				StringBuffer sb = new StringBuffer();
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINE_END);
				/**
				 * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
				 * filename是文件的名字，包含后缀名的 比如:abc.png
				 */
				String fileName = new Date().getTime()+".png";
				// The form field name comes from imgPara and the file name is the current time in
				// milliseconds followed by .png.
				sb.append("Content-Disposition: form-data; name=\""+imgPara+"\"; filename=\"" + fileName + "\"" + LINE_END);
				sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END);
				sb.append(LINE_END);
				dos.write(sb.toString().getBytes());
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The bitmap is compressed as JPEG at quality 100 into memory, then copied to the
				// stream in 1024-byte chunks.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				InputStream is = new ByteArrayInputStream(baos.toByteArray());
				byte[] bytes = new byte[1024];
				int len = 0;
				while ((len = is.read(bytes)) != -1) {
					dos.write(bytes, 0, len);
				}
				is.close();
				// This line break ends the image part before the closing boundary.
				dos.write(LINE_END.getBytes());
			}else{
				// With no image, the body holds only the field parts, if any, and the closing
				// boundary.
				conn.connect();
			}
			// The closing boundary "--BOUNDARY--" follows the last part, or the server sees an
			// unterminated body.
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
			dos.write(end_data);
			dos.flush();
			// getResponseCode completes the request; for a status of 400 or above getInputStream
			// then throws, so such responses end in the IOException catch.
			int code = conn.getResponseCode(); // 响应代码

			InputStream is = conn.getInputStream();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
			String line = null;
			String content = "";
			while ((line = bufferedReader.readLine()) != null) {
				// Lines are joined without their line breaks, which JSON parsing tolerates.
				content += line;
			}
			bufferedReader.close();
			if (code == 200) {
				JSONObject jsonObj = new JSONObject(content);
				// status为200表示成功
				if (jsonObj != null) {
					// Success also needs the body's own status field to be 200, otherwise its
					// errorMsg becomes the message; a missing status or errorMsg throws
					// JSONException and leaves code -1 with no message.
					int flag = jsonObj.getInt("status");
					if (flag == 200) {
						result.setCode(0);
						result.setJsonObj(jsonObj);
						// Returning here still runs the finally block, which disconnects.
						return result;
					} else {
						result.setCode(-1);
						result.setMessage(jsonObj.getString("errorMsg"));
					}
				}
			} else {
				result.setCode(-1);
				result.setMessage("请求出现问题");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			result.setCode(-1);
			result.setMessage("请求出现问题");
		} catch (IOException e) {
			e.printStackTrace();
			result.setCode(-1);
			result.setMessage("请求出现问题");
		} finally {
			// Disconnects on every path, including the early return on success.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}
	
	/**
	 * android上传文件到服务器
	 * 
	 * @param method
	 *            请求的接口
	 * @param paras
	 *            请求参数
	 * @param file
	 *            需要上传的文件
	 * @return 返回响应的内容
	 */
	public static RequestResultInfo postRequest(String method, HashMap<String, String> paras,
			File file) {
		RequestResultInfo result = new RequestResultInfo();
		result.setCode(-1);
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		String PREFIX = "--", LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型
		// Here paras is used only for the signed query; unlike the Bitmap overload, its fields are
		// neither appended to the URL nor written as parts.
		String url_per = getInitHttp(paras);
		String path = HttpConfig.SERVERURL + method + url_per;
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式
			conn.setRequestProperty("Charset", CHARSET); // 设置编码
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";" + "boundary=" + BOUNDARY);
			OutputStream outputSteam = conn.getOutputStream();
			DataOutputStream dos = new DataOutputStream(outputSteam);
			StringBuffer sb = new StringBuffer();
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINE_END);
			/**
			 * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
			 * filename是文件的名字，包含后缀名的 比如:abc.png
			 */
			String fileName = "";
			// A null file still sends the part, with an empty file name and empty content.
			if (file != null) {
				// URL-encoded in UTF-8, so for example "a b.png" becomes "a+b.png".
				fileName = URLEncoder.encode(file.getName(), "UTF-8");
			}
			// The form field name is fixed as headImg in this overload.
			sb.append("Content-Disposition: form-data; name=\"headImg\"; filename=\"" + fileName + "\"" + LINE_END);
			sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END);
			sb.append(LINE_END);
			dos.write(sb.toString().getBytes());
			if (file != null) {
				// The finally closes the file stream even when a write fails; the IOException
				// still reaches the outer catch.
				InputStream is = new FileInputStream(file);
				try {
					byte[] bytes = new byte[1024];
					int len = 0;
					while ((len = is.read(bytes)) != -1) {
						dos.write(bytes, 0, len);
					}
				} finally {
					is.close();
				}
			}
			dos.write(LINE_END.getBytes());
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
			dos.write(end_data);
			dos.flush();
			int code = conn.getResponseCode(); // 响应代码
			// Decodes with the Content-Encoding header if it names a supported charset, otherwise
			// the platform default charset.
			String encoding = conn.getContentEncoding();
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int read = 0;
			// The body is copied byte by byte into memory before decoding.
			while ((read = is.read()) != -1) {
				baos.write(read);
			}
			byte[] data = baos.toByteArray();
			baos.close();
			String content = null;
			if (encoding != null && Charset.isSupported(encoding))
				content = new String(data, encoding);
			else
				content = new String(data);
			// Status 200 alone counts as success: if the body is not JSON, code stays 0 and
			// setJsonObj is never called.
			if (code == 200) {
				result.setCode(0);
				try {
					result.setJsonObj(new JSONObject(content));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				result.setCode(-1);
				result.setMessage("请求出现问题");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			result.setCode(-1);
			result.setMessage("请求出现问题");
		} catch (IOException e) {
			e.printStackTrace();
			result.setCode(-1);
			result.setMessage("请求出现问题");
		}
		return result;
	}

	/**
	 * 停止httpClient网络服务
	 */
	public static void shutdownHttp() {
		// Does nothing while the static client is null; the local clients made by
		// getJsonDataByPost are not shut down here.
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
