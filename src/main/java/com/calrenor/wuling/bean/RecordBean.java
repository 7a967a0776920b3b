package com.calrenor.wuling.bean;

/**
 * A follow-up record from /followRecord/v1/list; createTime is epoch milliseconds as text.
 */
public class RecordBean {
	private String remark;
	private String createTime;

	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
