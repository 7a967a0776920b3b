package com.calrenor.wuling.bean;

/**
 * Unread count of one message type, from /message/v1/message.
 */
public class MessageTypeCountBean {
	private int noRead;

	public int getNoRead() {
		return noRead;
	}
	public void setNoRead(int noRead) {
		this.noRead = noRead;
	}
}
