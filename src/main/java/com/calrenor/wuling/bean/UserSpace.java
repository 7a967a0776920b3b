/*
 * Carries one user's profile and activity figures. These are a name, a head image string and an
 * Android Bitmap, four count fields, four per-activity liveness scores with an overall liveness, a
 * float defeat value, the date string of the fetch and a project name. Each field has a matching
 * getter and setter with no checks or computation, so nothing here derives the overall liveness
 * from its four parts.
 */
package com.calrenor.wuling.bean;

import android.graphics.Bitmap;

public class UserSpace extends BaseModel {
	/**
	 * 用户名
	 */
	private String name;
	private String headImg;
	/**
	 * 头像
	 */
	private Bitmap headBp;
	/**
	 * 用户客户数量
	 */
	private int customerNum;
	/**
	 * 用户抢客数量
	 */
	private int qiangkeNum;
	
	/**
	 * 用户到访数量
	 */
	private int daofangNum;
	/**
	 * 用户认购数量
	 */
	private int rengouNum;
	
	
	/**
	 * 通话活跃度
	 */
	private int callPhoneLiveness;
	/**
	 * 客户活跃度
	 */
	private int customerLiveness;
	/**
	 * 签到活跃度
	 */
	private int qiandaoLiveness;
	/**
	 * 发送短信活跃度
	 */
	private int sendMessageLiveness;
	/**
	 * 打败了多少用户
	 */
	private float defeat;
	/**
	 * 获取数据的当前日期
	 */
	private String todayDate;
	/**
	 * 总活跃度
	 */
	private int liveness;
	
	private String projectName;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public int getCustomerNum() {
		return customerNum;
	}
	public void setCustomerNum(int customerNum) {
		this.customerNum = customerNum;
	}
	public int getQiangkeNum() {
		return qiangkeNum;
	}
	public void setQiangkeNum(int qiangkeNum) {
		this.qiangkeNum = qiangkeNum;
	}
	public int getDaofangNum() {
		return daofangNum;
	}
	public void setDaofangNum(int daofangNum) {
		this.daofangNum = daofangNum;
	}
	public int getRengouNum() {
		return rengouNum;
	}
	public void setRengouNum(int rengouNum) {
		this.rengouNum = rengouNum;
	}
	public int getCallPhoneLiveness() {
		return callPhoneLiveness;
	}
	public void setCallPhoneLiveness(int callPhoneLiveness) {
		this.callPhoneLiveness = callPhoneLiveness;
	}
	public int getCustomerLiveness() {
		return customerLiveness;
	}
	public void setCustomerLiveness(int customerLiveness) {
		this.customerLiveness = customerLiveness;
	}
	public int getQiandaoLiveness() {
		return qiandaoLiveness;
	}
	public void setQiandaoLiveness(int qiandaoLiveness) {
		this.qiandaoLiveness = qiandaoLiveness;
	}
	public int getSendMessageLiveness() {
		return sendMessageLiveness;
	}
	public void setSendMessageLiveness(int sendMessageLiveness) {
		this.sendMessageLiveness = sendMessageLiveness;
	}
	public float getDefeat() {
		return defeat;
	}
	/**
	 * Takes an int although the field is a float, so values set here are whole numbers widened to
	 * float, and getDefeat returns them with a zero fraction: passing 85 reads back as 85.0.
	 */
	public void setDefeat(int defeat) {
		this.defeat = defeat;
	}
	public String getTodayDate() {
		return todayDate;
	}
	public void setTodayDate(String todayDate) {
		this.todayDate = todayDate;
	}
	public Bitmap getHeadBp() {
		return headBp;
	}
	public void setHeadBp(Bitmap headBp) {
		this.headBp = headBp;
	}
	public int getLiveness() {
		return liveness;
	}
	public void setLiveness(int liveness) {
		this.liveness = liveness;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	@Override
	public String toString() {
		// The text is prefixed with UserInfo and stops at todayDate, so liveness and projectName
		// never appear. headBp prints through Bitmap's own toString, or as null when unset.
		return "UserInfo [name=" + name + ", headImg=" + headImg + ", headBp="
				+ headBp + ", customerNum=" + customerNum + ", qiangkeNum="
				+ qiangkeNum + ", daofangNum=" + daofangNum + ", rengouNum="
				+ rengouNum + ", callPhoneLiveness=" + callPhoneLiveness
				+ ", customerLiveness=" + customerLiveness + ", qiandaoLiveness="
				+ qiandaoLiveness + ", sendMessageLiveness="
				+ sendMessageLiveness + ", defeat=" + defeat + ", todayDate="
				+ todayDate + "]";
	}

	
	
	
}
