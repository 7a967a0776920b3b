package com.calrenor.wuling.bean;

/**
 * A customer that can be claimed, from /cust/v1/qiang_ke_list; tuijianTime is epoch
 * milliseconds and may be absent.
 */
public class RobGuestCustomerBean {
	private long id;
	private String custName;
	private Long tuijianTime;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getCustName() {
		return custName;
	}
	public void setCustName(String custName) {
		this.custName = custName;
	}
	public Long getTuijianTime() {
		return tuijianTime;
	}
	public void setTuijianTime(Long tuijianTime) {
		this.tuijianTime = tuijianTime;
	}
}
