package com.calrenor.wuling.bean;

/**
 * Parameters of a message; type 4 is a reminder, 5 an overdue customer.
 */
public class MessageParaBean {
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
