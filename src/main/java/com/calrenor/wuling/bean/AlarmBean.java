package com.calrenor.wuling.bean;

/**
 * A customer reminder for AlarmUtils; id is the customer id. A new reminder is enabled, only a
 * cancelled one is set to false.
 */
public class AlarmBean {
	private int id;
	private String name;
	private String phone;
	/**
	 * "yyyy-MM-dd HH:mm"
	 */
	private String time;
	/**
	 * 打电话 / 约见面
	 */
	private String remark;
	private boolean enabled = true;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
