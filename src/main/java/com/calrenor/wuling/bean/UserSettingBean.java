/*
 * Holds one user's settings record: a Long id, two int birthday reminder values, a daily report
 * time string, an int week report date and a week report time string. Each has a plain getter and
 * setter, and toString prints all six fields.
 */
package com.calrenor.wuling.bean;

public class UserSettingBean {
	/**
	 * Boxed Long, so the id is null until set, unlike the int fields, which start at 0. toString
	 * prints a missing id as null.
	 */
	private Long id;
	private int birthdayRemind;
	private int birthdayRemindDay;
	private String dayReportTime;
	private int weekReportDate;
	private String weekReportTime;
	public int getBirthdayRemind() {
		return birthdayRemind;
	}
	public void setBirthdayRemind(int birthdayRemind) {
		this.birthdayRemind = birthdayRemind;
	}
	public int getBirthdayRemindDay() {
		return birthdayRemindDay;
	}
	public void setBirthdayRemindDay(int birthdayRemindDay) {
		this.birthdayRemindDay = birthdayRemindDay;
	}
	public String getDayReportTime() {
		return dayReportTime;
	}
	public void setDayReportTime(String dayReportTime) {
		this.dayReportTime = dayReportTime;
	}
	public int getWeekReportDate() {
		return weekReportDate;
	}
	public void setWeekReportDate(int weekReportDate) {
		this.weekReportDate = weekReportDate;
	}
	public String getWeekReportTime() {
		return weekReportTime;
	}
	public void setWeekReportTime(String weekReportTime) {
		this.weekReportTime = weekReportTime;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	@Override
	public String toString() {
		return "UserSettingBean [id=" + id + ", birthdayRemind="
				+ birthdayRemind + ", birthdayRemindDay=" + birthdayRemindDay
				+ ", dayReportTime=" + dayReportTime + ", weekReportDate="
				+ weekReportDate + ", weekReportTime=" + weekReportTime + "]";
	}
	
	
}
