/*
 * Mutable holder of a followed building, its follow order and a remark, with a getter and setter
 * for each field.
 */
package com.calrenor.wuling.bean;

/**
 * A building that a customer follows, from /cust/v1/concern/list.
 */
public class BuildingFocusBean extends BaseModel {
	/**
	 * Kept as a String, unlike the long id of BuildingStoreBean.
	 */
	private String id;
	private int sort;
	private String projectName;
	private String remark;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
