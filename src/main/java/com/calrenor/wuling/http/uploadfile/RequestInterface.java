/*
 * Runs an image upload on a background thread and hands its result back through a Handler.
 * requestServer stores its arguments in fields, and requestWithFile passes jsonResultWithFileRun
 * to BaseRequest.request, which starts a new thread. That thread calls RequestExecute.postRequest
 * with the Bitmap and posts the result to jsonHandler. The handler dismisses the progress dialog
 * when isShowWait is set, then passes a non-null result to the listener.
 */
package com.calrenor.wuling.http.uploadfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

/**
 * 请求数据接口
 * 
 */
public class RequestInterface extends BaseRequest {
	private Context context;
	private String method;
	private HashMap<String, String> paras;
	private Bitmap file;
	private String imgPara;
	private RequestResultListener requestListener;
	private boolean isShowWait = false;
	private String waitingTip = "正在加载数据，请稍候...";

	public void requestServer(Context context, String method, HashMap<String, String> prarmMaps,String imgPara , Bitmap file,
			RequestResultListener listener) {
		this.context = context;
		this.method = method;
		this.paras = prarmMaps;
		this.file = file;
		this.requestListener = listener;
		this.imgPara = imgPara;
		requestWithFile();
	}

	/**
	 * 设置等待提示文字
	 * 
	 * @param tip
	 */
	public void setWaitingTip(String tip) {
		waitingTip = tip;
	}

	// ----------------------------------------请求文件接口----------------------------------
	private Runnable jsonResultWithFileRun = new Runnable() {
		@Override
		public void run() {
			RequestResultInfo responseObj = RequestExecute.postRequest(method, paras,imgPara, file);
			Message msg = jsonHandler.obtainMessage();
			msg.obj = responseObj;
			jsonHandler.sendMessage(msg);
		}
	};

	public void requestWithFile() {
		request(this.context, jsonResultWithFileRun);
	}

	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that
	 * constructs this object, and that thread must have one.
	 */
	public Handler jsonHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (isShowWait && progressDialog != null) {
				progressDialog.dismiss();
				isShowWait = false;
			}
			RequestResultInfo responseObj = (RequestResultInfo) msg.obj;
			if (responseObj != null) {
				requestListener.requestCallback(responseObj);
			}
		}
	};

	public interface RequestResultListener {
		public void requestCallback(RequestResultInfo resultInfo);
	}
}
