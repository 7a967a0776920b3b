package com.calrenor.wuling.ui.bean;

/**
 * An old customer that can be bound; createTime is epoch milliseconds.
 */
public class OldCustomer {
	private String phone;
	private long createTime;
	private int recommendNum;

	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public int getRecommendNum() {
		return recommendNum;
	}
	public void setRecommendNum(int recommendNum) {
		this.recommendNum = recommendNum;
	}
}
