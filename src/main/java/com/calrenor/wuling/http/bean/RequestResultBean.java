package com.calrenor.wuling.http.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * Result of an HttpUtil call: status is the answer's status (0 when no answer came), msg the
 * error text, jsonObj the whole answer.
 */
public class RequestResultBean {
	private int status;
	private String msg;
	private String token;
	private JSONObject jsonObj;

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public JSONObject getJsonObj() {
		return jsonObj;
	}
	public void setJsonObj(JSONObject jsonObj) {
		this.jsonObj = jsonObj;
	}

	@Override
	public String toString() {
		return "RequestResultBean [status=" + status + ", msg=" + msg + ", token=" + token
				+ ", jsonObj=" + jsonObj + "]";
	}
}
