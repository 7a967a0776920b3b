package com.calrenor.wuling.http.uploadfile;

import org.json.JSONObject;

/**
 * Result of an upload: code 0 is success with the whole answer in jsonObj, -1 a failure with
 * message.
 */
public class RequestResultInfo {
	private int code;
	private String message;
	private JSONObject jsonObj;

	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public JSONObject getJsonObj() {
		return jsonObj;
	}
	public void setJsonObj(JSONObject jsonObj) {
		this.jsonObj = jsonObj;
	}
}
