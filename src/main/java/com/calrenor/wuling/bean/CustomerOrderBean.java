package com.calrenor.wuling.bean;

import java.io.Serializable;

/**
 * One sort option of the customer list: orderFiled names the sorted field and the status its
 * direction, sent as orderType.
 */
public class CustomerOrderBean implements Serializable {
	public String orderFiled;
	public OrderStatus orderStatus;

	public enum OrderStatus {
		NORMAL(""), ASC("asc"), DESC("desc");

		private final String type;

		OrderStatus(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}
	}
}
