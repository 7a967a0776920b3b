package com.calrenor.wuling.bean;

/**
 * The extra JSON of a push notification: type picks the page, msgId is marked read.
 */
public class PushMessage {
	private int type;
	private String msgId;
	private String customerId;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
}
