package com.calrenor.wuling.bean;

/**
 * A withdrawal record from /coinsSycee/v1/apply_cash_record; applyTime is epoch milliseconds.
 */
public class WithdrawItemBean {
	private int grain;
	private String statusName;
	private long applyTime;

	public int getGrain() {
		return grain;
	}
	public void setGrain(int grain) {
		this.grain = grain;
	}
	public String getStatusName() {
		return statusName;
	}
	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}
	public long getApplyTime() {
		return applyTime;
	}
	public void setApplyTime(long applyTime) {
		this.applyTime = applyTime;
	}
}
