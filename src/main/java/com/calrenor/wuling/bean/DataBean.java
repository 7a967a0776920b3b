/*
 * Mutable holder of the adviser's account values: id, token, phone, city, project and the JPush
 * alias and tags. Each field has a plain getter and setter, with no checks or logic.
 */
package com.calrenor.wuling.bean;

/**
 * The signed-in adviser as the login and info calls return it and the preferences keep it.
 */
public class DataBean {
	/**
	 * The adviser id is a String, while the city id is an int and the project id a long.
	 */
	private String id;
	private String token;
	private String phone;
	private int cityId;
	private String cityName;
	/**
	 * Comma separated JPush tags.
	 */
	private String tags;
	private String alias;
	/**
	 * projectId and projectName are set separately, so a caller that changes one must also change
	 * the other.
	 */
	private long projectId;
	private String projectName;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public int getCityId() {
		return cityId;
	}
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getTags() {
		return tags;
	}
	/**
	 * Stored as given; splitting it on commas, for example "a,b" into two tags, is left to the
	 * caller.
	 */
	public void setTags(String tags) {
		this.tags = tags;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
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
}
