/*
 * Starts a given Runnable on a new background thread and shows non-cancelable alert dialogs with a
 * single OK button, either with a fixed error text or with a supplied message. Both dialog methods
 * build on the context saved by request, so request must run first. progressDialog is not assigned
 * in this class.
 */
package com.calrenor.wuling.http.uploadfile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public class BaseRequest {
	private Context context;
	private Runnable runnable;
	protected ProgressDialog progressDialog;

	protected void request(Context context, Runnable runnable) {
		this.context = context;
		this.runnable = runnable;
		new Thread(this.runnable).start();
	}

	protected void requestError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setCancelable(false);
		builder.setTitle("友情提示");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage("请求出现错误，请稍后再试");
		builder.setPositiveButton("确定", null);
		builder.show();
	}

	protected void notSuccessMessage(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setCancelable(false);
		builder.setTitle("友情提示");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(msg);
		builder.setPositiveButton("确定", null);
		builder.show();
	}
}
