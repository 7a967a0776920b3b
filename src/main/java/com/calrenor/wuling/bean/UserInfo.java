package com.calrenor.wuling.bean;

import android.graphics.Bitmap;

/**
 * The adviser's profile from /adviser/v1/info; headBp caches the loaded head picture.
 */
public class UserInfo {
	private String name;
	private String nickName;
	private String phone;
	private long projectId;
	private String projectName;
	/**
	 * 实名认证：0 未认证，1 审核中，2 已认证
	 */
	private int authStatus;
	/**
	 * 楼盘挂靠：0 未绑定，1 审核中，2 审核通过，3 审核失败
	 */
	private String status;
	private String headImg;
	private Bitmap headBp;
	private int straw;
	private int grain;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public long getProjectId() {
		return projectId;
	}
	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public int getAuthStatus() {
		return authStatus;
	}
	public void setAuthStatus(int authStatus) {
		this.authStatus = authStatus;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public Bitmap getHeadBp() {
		return headBp;
	}
	public void setHeadBp(Bitmap headBp) {
		this.headBp = headBp;
	}
	public int getStraw() {
		return straw;
	}
	public void setStraw(int straw) {
		this.straw = straw;
	}
	public int getGrain() {
		return grain;
	}
	public void setGrain(int grain) {
		this.grain = grain;
	}
}
