package com.calrenor.wuling.bean;

/**
 * An amount that can be withdrawn, from /coinsSycee/v1/apply_cash_list; with sourceStatus 2 it
 * comes from a customer's deal, whose customer and room are given.
 */
public class WithdrawMoneyItemBean {
	private long adviserGrainCashId;
	private int grain;
	private int sourceStatus;
	private String sourceStatusName;
	private String custName;
	private String custPhone;
	private String projectName;
	private String building;
	private String unit;
	private String room;

	public long getAdviserGrainCashId() {
		return adviserGrainCashId;
	}
	public void setAdviserGrainCashId(long adviserGrainCashId) {
		this.adviserGrainCashId = adviserGrainCashId;
	}
	public int getGrain() {
		return grain;
	}
	public void setGrain(int grain) {
		this.grain = grain;
	}
	public int getSourceStatus() {
		return sourceStatus;
	}
	public void setSourceStatus(int sourceStatus) {
		this.sourceStatus = sourceStatus;
	}
	public String getSourceStatusName() {
		return sourceStatusName;
	}
	public void setSourceStatusName(String sourceStatusName) {
		this.sourceStatusName = sourceStatusName;
	}
	public String getCustName() {
		return custName;
	}
	public void setCustName(String custName) {
		this.custName = custName;
	}
	public String getCustPhone() {
		return custPhone;
	}
	public void setCustPhone(String custPhone) {
		this.custPhone = custPhone;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getBuilding() {
		return building;
	}
	public void setBuilding(String building) {
		this.building = building;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getRoom() {
		return room;
	}
	public void setRoom(String room) {
		this.room = room;
	}
}
