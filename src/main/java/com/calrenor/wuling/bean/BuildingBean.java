/*
 * Read-only holder of one building's follow order, project, status and signed deal: each field has
 * a getter and none has a setter.
 */
package com.calrenor.wuling.bean;

/**
 * A followed building with its signed-deal details; status 0..6 indexes the adapter's labels.
 */
public class BuildingBean extends BaseModel {
	private int sort;
	private String projectName;
	private int status;
	private String qianyueHouseNum;
	private String qianyueHouseType;
	private double qianyueHouseArea;
	/**
	 * 万
	 */
	private double qianyueHousePrice;
	/**
	 * 元
	 */
	private double commission;

	public int getSort() {
		return sort;
	}
	public String getProjectName() {
		return projectName;
	}
	public int getStatus() {
		return status;
	}
	public String getQianyueHouseNum() {
		return qianyueHouseNum;
	}
	public String getQianyueHouseType() {
		return qianyueHouseType;
	}
	public double getQianyueHouseArea() {
		return qianyueHouseArea;
	}
	/**
	 * Price is in 万 and commission in 元, so a price of 150 is 1,500,000 元 and must be scaled by
	 * 10,000 before it is compared with commission.
	 */
	public double getQianyueHousePrice() {
		return qianyueHousePrice;
	}
	public double getCommission() {
		return commission;
	}
}
